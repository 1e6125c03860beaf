package com.solsavio.homeinspectionlistfrgoog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solsavio.homeinspectionlistfrgoog.R;
import com.solsavio.homeinspectionlistfrgoog.model.ItemList;
import com.solsavio.homeinspectionlistfrgoog.model.UserList;
import com.solsavio.homeinspectionlistfrgoog.utility.GeneralUtility;
import java.io.FileReader;
import java.util.Date;

public class DBHelper {
	private static class DBOpenHelper extends SQLiteOpenHelper {

        private Context context;

		public DBOpenHelper(Context context, String dbName,
				SQLiteDatabase.CursorFactory cursorFactory, int version) {
			super(context, dbName, cursorFactory, version);
            this.context = context;
		}

        @Override
		public void onCreate(SQLiteDatabase db) {
			 try {
                 // create all tables
                 db.execSQL("CREATE TABLE hilfr_copmov (_id INTEGER PRIMARY KEY autoincrement, CM_TY INTEGER, CM_TY_ID INTEGER, CM_TY_NAME TEXT, CM_CP_MV INTEGER);");
                 db.execSQL("CREATE TABLE hilfr_settings (_id INTEGER PRIMARY KEY autoincrement, SE_KEY TEXT NOT NULL, SE_VALUE TEXT NOT NULL);");
                 db.execSQL("CREATE TABLE hilfr_my_lists (_id INTEGER PRIMARY KEY autoincrement, ML_ID TEXT NOT NULL, ML_CURR_LATEST_CLIENT_DELTA INTEGER, ML_CLIENT_DELTA_SENT_SERVER INTEGER, ML_CLIENT_DELTA_SYNC_SERVER INTEGER, ML_SERVER_DELTA INTEGER, ML_MAX_DELTA INTEGER, O_TITLE TEXT NOT NULL, O_TITLE_DELTA INTEGER, O_TITLE_LMD INTEGER, O_STATUS INTEGER, O_STATUS_DELTA INTEGER, O_STATUS_LMD INTEGER, ML_ORDER INTEGER, ML_PERMIT INTEGER);");
                 db.execSQL("CREATE TABLE hilfr_category (_id INTEGER PRIMARY KEY autoincrement, C_ID TEXT NOT NULL, ML_ID TEXT NOT NULL, ML_ID_DELTA INTEGER, ML_ID_LMD INTEGER, C_MAX_DELTA INTEGER, O_TITLE TEXT NOT NULL, O_TITLE_DELTA INTEGER, O_TITLE_LMD INTEGER, O_STATUS INTEGER, O_STATUS_DELTA INTEGER, O_STATUS_LMD INTEGER, C_ORDER INTEGER, C_ORDER_DELTA INTEGER, C_ORDER_LMD INTEGER, CREATED_BY TEXT NOT NULL);");
                 db.execSQL("CREATE TABLE hilfr_list (_id INTEGER PRIMARY KEY autoincrement, I_ID TEXT NOT NULL, I_MAX_DELTA INTEGER, C_ID TEXT NOT NULL, C_ID_DELTA INTEGER, C_ID_LMD INTEGER, ML_ID TEXT NOT NULL, ML_ID_DELTA INTEGER, ML_ID_LMD INTEGER, O_TITLE TEXT NOT NULL, O_TITLE_DELTA INTEGER, O_TITLE_LMD INTEGER, I_NOTES TEXT, I_NOTES_DELTA INTEGER, I_NOTES_LMD INTEGER, I_ORDER INTEGER, I_ORDER_DELTA INTEGER, I_ORDER_LMD INTEGER, STATE INTEGER, STATE_DELTA INTEGER, STATE_LMD INTEGER, I_QTY REAL DEFAULT -1999999.0, I_QTY_DELTA INTEGER, I_QTY_LMD INTEGER, I_MSR_A REAL DEFAULT -1999999.0, I_MSR_A_DELTA INTEGER, I_MSR_A_LMD INTEGER, I_MSR_U TEXT, I_MSR_U_DELTA INTEGER, I_MSR_U_LMD INTEGER, I_STATUS INTEGER, I_STATUS_DELTA INTEGER, I_STATUS_LMD INTEGER, CREATED_BY TEXT NOT NULL);");
                 db.execSQL("CREATE TABLE hilfr_user_list (_id INTEGER PRIMARY KEY autoincrement, UL_EMAIL_ID TEXT NOT NULL, ML_ID TEXT NOT NULL, UL_MAX_DELTA INTEGER, UL_ORDER INTEGER, UL_ORDER_DELTA INTEGER, UL_ORDER_LMD INTEGER, UL_O_STATUS INTEGER, UL_O_STATUS_DELTA INTEGER, UL_O_STATUS_LMD INTEGER, UL_APP_ID INTEGER, UL_APP_ID_DELTA INTEGER, UL_APP_ID_LMD INTEGER, UL_STATUS INTEGER, UL_STATUS_DELTA INTEGER, UL_STATUS_LMD INTEGER);");
                 // create all indices after the tables have been created
                 db.execSQL("CREATE INDEX SETTINGS_KEY_IX ON hilfr_settings (SE_KEY ASC);");
                 db.execSQL("CREATE INDEX MY_LISTS_LINK_IX ON hilfr_my_lists (ML_ID ASC);");
                 db.execSQL("CREATE INDEX MY_LISTS_MAX_DELTA_IX ON hilfr_my_lists (ML_MAX_DELTA ASC);");
                 db.execSQL("CREATE INDEX MY_LISTS_TITLE_IX ON hilfr_my_lists (O_TITLE ASC);");
                 db.execSQL("CREATE INDEX MY_LISTS_ORDER_IX ON hilfr_my_lists (ML_ORDER ASC);");
                 db.execSQL("CREATE INDEX MY_LISTS_STATUS_IX ON hilfr_my_lists (O_STATUS ASC);");
                 db.execSQL("CREATE INDEX MY_LISTS_PERMIT_IX ON hilfr_my_lists (ML_PERMIT ASC);");
                 db.execSQL("CREATE INDEX LIST_ITEMS_CAT_LINK_IX ON hilfr_list (C_ID ASC);");
                 db.execSQL("CREATE INDEX LIST_ITEMS_MAX_DELTA_IX ON hilfr_list (I_MAX_DELTA ASC);");
                 db.execSQL("CREATE INDEX LIST_ITEMS_STATE_IX ON hilfr_list (STATE ASC);");
                 db.execSQL("CREATE INDEX LIST_ITEMS_ORDER_IX ON hilfr_list (I_ORDER ASC);");
                 db.execSQL("CREATE INDEX LIST_ITEMS_MY_LISTS_LINK_IX ON hilfr_list (ML_ID ASC);");
                 db.execSQL("CREATE INDEX LIST_ITEM_TITLE_IX ON hilfr_list (O_TITLE ASC);");
                 db.execSQL("CREATE INDEX LIST_ITEM_NOTES_IX ON hilfr_list (I_NOTES ASC);");
                 db.execSQL("CREATE INDEX LIST_ITEM_STATUS_IX ON hilfr_list (I_STATUS ASC);");
                 db.execSQL("CREATE INDEX CAT_MAX_DELTA_IX ON hilfr_category (C_MAX_DELTA ASC);");
                 db.execSQL("CREATE INDEX CAT_ORDER_IX ON hilfr_category (C_ORDER ASC);");
                 db.execSQL("CREATE INDEX CAT_MY_LISTS_LINK_IX ON hilfr_category (ML_ID ASC);");
                 db.execSQL("CREATE INDEX CATEGORY_TITLE_IX ON hilfr_category (O_TITLE ASC);");
                 db.execSQL("CREATE INDEX CATEGORY_LIST_LINK_ID_IX ON hilfr_category (C_ID ASC);");
                 db.execSQL("CREATE INDEX CATEGORY_STATUS_IX ON hilfr_category (O_STATUS ASC);");
                 db.execSQL("CREATE INDEX USER_LIST_EMAIL_ID_IX ON hilfr_user_list (UL_EMAIL_ID ASC);");
                 db.execSQL("CREATE INDEX USER_LIST_MY_LISTS_LINK_IX ON hilfr_user_list (ML_ID ASC);");
                 db.execSQL("CREATE INDEX USER_LIST_MAX_DELTA_IX ON hilfr_user_list (UL_MAX_DELTA ASC);");
                 db.execSQL("CREATE INDEX USER_LIST_ORDER_IX ON hilfr_user_list (UL_ORDER ASC);");
                 prepopulateSettingsTable(db);
                 prepopulateDb(db, R.raw.help, "Help");
                 prepopulateDb(db, R.raw.homeinspectionlist, "Home Inspection List");
			} catch (SQLException e) {
				Log.e("uc_oncreate",
						"Error while creating DB for the first time.", e);
			}
		}

    }

    private final DBOpenHelper dbOpenHelper;
    private SQLiteDatabase db;

    public void updateItemStatus(Long id, int state) {
        db.beginTransaction();
        try {
            ItemList item = getItem(id);
            String myListsLinkId = item.getMyListsLinkId();
            long latestClientDelta = getCurrentLatestClientDelta(myListsLinkId);
            long newLatestClientDelta = latestClientDelta + 1;
            long lmd = GeneralUtility.getCurrentTime();

            ContentValues content = new ContentValues();
            content.put("STATE", state);
            content.put("STATE_DELTA", newLatestClientDelta);
            content.put("STATE_LMD", lmd);
            content.put("I_MAX_DELTA", newLatestClientDelta);
            db.update("hilfr_list", content, "_id = " + id, null);
            updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, newLatestClientDelta);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("uc_item_update", "Exception while trying to update an item with id =" + id, e);
        } finally {
            db.endTransaction();
        }
    }

    public boolean populateFactoryList(int listResourceId, String listName) {
        boolean retVal;
        try {
            boolean listNameExists = isListNameExists(listName);
            if (listNameExists) {
                // remove existing list here
                deleteListWithListName(listName);
            }
            dbOpenHelper.prepopulateDb(db, listResourceId, listName);
            retVal = true;
        } catch (Exception e) {
            Log.e("uc_cat_update", "Unable to import list ", e);
            retVal = false;
        }
        return retVal;
    }

    public boolean isListNameExists(String listName) {
        Cursor cursor = null;
        try {
            cursor = db.query(false, "hilfr_my_lists",
                    null,
                    "O_TITLE = ? COLLATE NOCASE  and O_STATUS = 1 and ML_PERMIT = 1",
                    new String[] { String.valueOf(listName) }, null, null, null, null);

            return cursor != null && cursor.getCount() >= 1;
        } catch (Exception e) {
            Log.e("uc_mylists_query", "Unable to query for list name =" + listName, e);
            return true;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public boolean amIListOwner(String myListsLinkId) {
        String username = getUsername();
        UserList userList = getUserList(username, myListsLinkId);
        return userList != null && userList.getOwnerStatus() == 1;
    }

    public boolean populatePersonalList(String fileName, String listName) {
        boolean retVal;
        boolean listNameExists = isListNameExists(listName);
        if (listNameExists) {
            // remove existing list here
            deleteListWithListName(listName);
        }
        try {
            FileReader fileReader = new FileReader(fileName);
            retVal = dbOpenHelper.insertListFromReader(fileReader, listName, db);
        } catch (Exception e) {
            Log.e("uc_fileio", "Error while reading the input file", e);
            retVal = false;
        }
        return retVal;
    }

    public static String getDefaultExternalStorageDirectory() {
        return DBOpenHelper.getDefaultExternalStorageDirectory();
    }

    public boolean duplicateItem(Long idOfItemToDuplicate) {
        db.beginTransaction();
        try {
            ItemList itemToDuplicate = getItem(idOfItemToDuplicate);
            if (itemToDuplicate == null) {
                return false;
            }
            String fromCategoryLinkId = itemToDuplicate.getCategoryLinkId();
            String myListsLinkId = itemToDuplicate.getMyListsLinkId();
            String oldItemName = itemToDuplicate.getTitle();
            String itemNewTitle = oldItemName + " Copy";
            long itemId = addNewItem(itemNewTitle, fromCategoryLinkId, myListsLinkId,
                    itemToDuplicate.getNotes(), itemToDuplicate.getQuantity(), itemToDuplicate.getMeasurementAmount(),
                    itemToDuplicate.getMeasurementUnit());
            ItemList dupedItem = getItem(Long.valueOf(itemId));
            int itemToDuplicateOrder = itemToDuplicate.getOrder();
            int dupedItemOrder = dupedItem.getOrder();

            /*
			 * The new item is added at the bottom, so move it up until it sits
			 * right after the item from which duplication is being performed
			 */

            ItemList nextItem = getNextItemList(itemToDuplicateOrder, fromCategoryLinkId);
            int nextCategoryOrder = nextItem.getOrder();
            long latestDeltaForMyLists = getCurrentLatestClientDelta(nextItem.getMyListsLinkId());
            long newLatestDeltaForMyLists = latestDeltaForMyLists + 1;
            while (dupedItemOrder != nextCategoryOrder && dupedItemOrder > 0) {
                dupedItemOrder = moveUpItemListWithoutTransaction(dupedItem.getId(),
                        newLatestDeltaForMyLists);
            }
            updateCurrentLatestClientDeltaWithoutTransaction(nextItem.getMyListsLinkId(),
                    newLatestDeltaForMyLists);
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e("uc_cat_update", "Exception while trying to duplicate category = ", e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public void insertPersonalPassword(String password) {
        try {
            ContentValues content = new ContentValues();
            content.put("SE_KEY", "p_p");
            content.put("SE_VALUE", password);
            db.insert("hilfr_settings", null, content);

            content = new ContentValues();
            content.put("SE_KEY", "l_a");
            content.put("SE_VALUE", new Date().getTime());
            db.insert("hilfr_settings", null, content);
        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to insert password", e);
        }
    }

    public void updateCloudSettings(String timeCheckInterval, String timeCheckUrl,
                                    String syncUrl, String changePasswordUrl,
                                    String createAccountUrl, String forgotPasswordUrl, String loginUrl) {
        db.beginTransaction();
        try {
            ContentValues content = new ContentValues();
            if (GeneralUtility.isValid(timeCheckInterval)) {
                content.put("SE_VALUE", timeCheckInterval.trim());
                db.update("hilfr_settings", content,
                        "SE_KEY = 'ts_i'", null);
            }

            if (GeneralUtility.isValid(timeCheckUrl)) {
                content = new ContentValues();
                content.put("SE_VALUE", timeCheckUrl);
                db.update("hilfr_settings", content,
                        "SE_KEY = 'tsu'", null);
            }

            if (GeneralUtility.isValid(syncUrl)) {
                content = new ContentValues();
                content.put("SE_VALUE", syncUrl);
                db.update("hilfr_settings", content,
                        "SE_KEY = 'ssu'", null);
            }

            if (GeneralUtility.isValid(changePasswordUrl)) {
                content = new ContentValues();
                content.put("SE_VALUE", changePasswordUrl);
                db.update("hilfr_settings", content,
                        "SE_KEY = 'scp'", null);
            }

            if (GeneralUtility.isValid(createAccountUrl)) {
                content = new ContentValues();
                content.put("SE_VALUE", createAccountUrl);
                db.update("hilfr_settings", content,
                        "SE_KEY = 'scu'", null);
            }

            if (GeneralUtility.isValid(forgotPasswordUrl)) {
                content = new ContentValues();
                content.put("SE_VALUE", forgotPasswordUrl);
                db.update("hilfr_settings", content,
                        "SE_KEY = 'sfu'", null);
            }

            if (GeneralUtility.isValid(loginUrl)) {
                content = new ContentValues();
                content.put("SE_VALUE", loginUrl);
                db.update("hilfr_settings", content,
                        "SE_KEY = 'slu'", null);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to update cloud settings",
                    e);
        } finally {
            db.endTransaction();
        }
    }

    public void updateLastAccessed() {
        String password = getPersonalPassword();
        if (password != null) {
            try {
                ContentValues content = new ContentValues();
                content.put("SE_VALUE", new Date().getTime());
                db.update(
                        "hilfr_settings",
                        content,
                        "SE_KEY = 'l_a'", null);
            } catch (Exception e) {
                Log.e("uc_settings_query", "Unable to update last accessed",
                        e);
            }
        }
    }

    public void updateMyListsSortType(int selectedItem) {
        updateSortType("myl_s", selectedItem);
    }

    public void updateCategorySortType(int selectedItem) {
        updateSortType("c_s", selectedItem);
    }

    public void updateItemSortType(int selectedItem) {
        updateSortType("i_s", selectedItem);
    }

    public void updateDefaultMeasurementUnitIndex(int selectedIndex) {
        try {
            ContentValues contentValue = new ContentValues();
            contentValue.put("SE_VALUE", selectedIndex);
            db.update(
                    "hilfr_settings",
                    contentValue,
                    "SE_KEY = 'l_mu'", null);
        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to update sort type", e);
        }
    }

    public void updateBetaValue(long value) {
        try {
            ContentValues contentValue = new ContentValues();
            contentValue.put("SE_VALUE", value);
            db.update("hilfr_settings", contentValue,
                    "SE_KEY = 'beta'", null);
        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to update beta value", e);
        }
    }

    public void updateSortType(String sortType, int selectedItem) {
        try {
            ContentValues contentValue = new ContentValues();
            contentValue.put("SE_VALUE", selectedItem);
            db.update("hilfr_settings", contentValue,
                    "SE_KEY = '" + sortType + "'", null);

        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to update sort type", e);
        }
    }

    public void updateUsernamePassword(String username, String password) {
        db.beginTransaction();
        try {
            ContentValues contentValue = new ContentValues();
            contentValue.put("SE_VALUE", username);
            db.update(
                    "hilfr_settings",
                    contentValue,
                    "SE_KEY = 'u'", null);

            contentValue = new ContentValues();
            contentValue.put("SE_VALUE", password);
            db.update(
                    "hilfr_settings",
                    contentValue,
                    "SE_KEY = 'p'", null);

            contentValue = new ContentValues();
            contentValue.put("UL_EMAIL_ID", username);
            db.update("hilfr_user_list", contentValue, null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to update sort type", e);
        } finally {
            db.endTransaction();
        }
    }

    public void updateCloudPassword(String password) {
        db.beginTransaction();
        try {
            ContentValues contentValue = new ContentValues();
            contentValue = new ContentValues();
            contentValue.put("SE_VALUE", password);
            db.update(
                    "hilfr_settings",
                    contentValue,
                    "SE_KEY = 'p'", null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to update sort type", e);
        } finally {
            db.endTransaction();
        }
    }

    public void updateCheckedBehavior(int selectedIndex) {
        try {
            ContentValues contentValue = new ContentValues();
            contentValue.put("SE_VALUE", selectedIndex);
            db.update(
                    "hilfr_settings",
                    contentValue,
                    "SE_KEY = 'i_cb'", null);
        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to update sort type", e);
        }
    }

    public void updateLastBackup() {
        try {
            ContentValues content = new ContentValues();
            content.put("SE_VALUE", new Date().getTime());
            db.update(
                    "hilfr_settings",
                    content,
                    "SE_KEY = 'l_b'", null);
        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to update last backup",
                    e);
        }
    }

    public void updateLastTimeCheck(long currentTime) {
        try {
            ContentValues content = new ContentValues();
            content.put("SE_VALUE", currentTime);
            db.update(
                    "hilfr_settings",
                    content,
                    "SE_KEY = 'l_ts'", null);
        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to update last time check",
                    e);
        }
    }


    public void updatePersonalPassword(String password) {
        try {
            ContentValues content = new ContentValues();
            content.put("SE_VALUE", password);
            db.update("hilfr_settings", content,
                    "SE_KEY = 'p_p'", null);
        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to update password", e);
        }
    }

    public void updateExportPath(String newPath) {
        try {
            ContentValues content = new ContentValues();
            content.put("SE_VALUE", newPath);
            db.update("hilfr_settings", content,
                    "SE_KEY = 'ex_p'", null);
        } catch (Exception e) {
            Log.e("uc_settings_query", "Exception while trying to update new export path in settings " + newPath, e);
        }
    }

    public void clearPersonalPassword() {
        try {
            db.delete("hilfr_settings", "SE_KEY = 'p_p'", null);
            db.delete("hilfr_settings", "SE_KEY = 'l_a'", null);
        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to clear password", e);
        }
    }

    public void createNewEmptyList(String listName) {
        try {
            createNewEmptyListWithException(listName);
        } catch (Exception e) {
            Log.e("uc_mylists_query", "Exception while trying to create an empty list name with name =" + listName, e);
        }
    }

    public String createNewEmptyListWithException(String listName) {
        String listId = dbOpenHelper.addNewListWithoutTransaction(listName, db);
        return listId;
    }

    public long getLastAccessed() {
        Cursor cursor = null;
        try {
            cursor = db.query(false,
                    "hilfr_settings", null,
                    "SE_KEY = 'l_a'", null, null, null, null, null);
            if (cursor == null) {
                return -1;
            }
            if (cursor.getCount() > 1 || cursor.getCount() < 1) {
                return -1;
            }

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
            int columnIndex = cursor.getColumnIndex("SE_VALUE");
            if (columnIndex == -1) {
                return -1;
            }
            return cursor.getLong(cursor
                    .getColumnIndex("SE_VALUE"));

        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to query for last accessed = ",
                    e);
            return -1;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /*
	 * If the user has set a password, then the access to the application needs to be
	 * granted only if the password has been entered in the last x minutes
	 */

    public boolean isAccessGranted() {
        boolean retVal = true;
        String password = getPersonalPassword();
        if (password != null) {
            long lastLogin = getLastAccessed();
            if (lastLogin == -1) {
                retVal = false;
            } else {
                long currentTime = new Date().getTime();

                // lastLogin should not lag by any more than 5 minutes (5 x 60 x 1000 milliseconds)
                if ((currentTime - lastLogin) >= (5 * 60 * 1000)) {
                    retVal = false;
                }
            }
        }
        return retVal;
    }
}
