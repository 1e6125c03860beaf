package com.solsavio.homeinspectionlistfrgoog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solsavio.homeinspectionlistfrgoog.R;
import com.solsavio.homeinspectionlistfrgoog.constants.Constants;
import com.solsavio.homeinspectionlistfrgoog.model.Category;
import com.solsavio.homeinspectionlistfrgoog.model.FileRow;
import com.solsavio.homeinspectionlistfrgoog.model.ItemList;
import com.solsavio.homeinspectionlistfrgoog.model.MyList;
import com.solsavio.homeinspectionlistfrgoog.utility.GeneralUtility;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DBHelper {

  private SQLiteDatabase db;

  public String getAllCategoriesAndItemsForSharing (Context ctx, String myListsLinkId, String title) {

    Cursor categoryCursor = null;
    Cursor itemCursor = null;

    StringBuilder strb = new StringBuilder();

    strb.append(title).append("\n").append("\n"); //title

    try {

      categoryCursor = getAllCategoriesCursorInSortedOrder(myListsLinkId);

      if (categoryCursor != null && categoryCursor.getCount() > 0) {
        categoryCursor.moveToFirst();

        while (categoryCursor.isAfterLast() == false) {

          String categoryTitle = categoryCursor.getString(categoryCursor.getColumnIndex("O_TITLE"));
          strb.append(categoryTitle).append("\n"); //category

          String myListsLinkIdNew = categoryCursor.getString(categoryCursor.getColumnIndex("C_ID"));
          categoryCursor.moveToNext();

          itemCursor = getAllItemsCursorInSortedOrder(myListsLinkIdNew, 3);

          if (itemCursor != null && itemCursor.getCount() > 0) { //item match found

            itemCursor.moveToFirst();

            while (itemCursor.isAfterLast() == false) {
              ItemList itemList = extractListItemFromCursor(itemCursor);
              strb.append("   ");
              if (itemCursor.getInt(itemCursor.getColumnIndex("STATE")) == 1) { //checked
                strb.append("[x]");
              } else {
                strb.append("[ ]");
              }
              strb.append(" " + itemList.getTitle()).append("\n"); //item

              boolean isQuantityMeasurementExist = false;

              if (GeneralUtility.isValid(itemList.getQuantity())) {
                strb.append("       ").append(itemList.getQuantity()).append(" ").append(ctx.getResources().getText(R.string.qtyinitemscreen)).append("    ");
                isQuantityMeasurementExist = true;
              }
              if (GeneralUtility.isValid(itemList.getMeasurementAmount())) {
                if (isQuantityMeasurementExist == false) {
                  strb.append("       ");
                  isQuantityMeasurementExist = true;
                }
                strb.append(itemList.getMeasurementAmount());

                if (GeneralUtility.isValid(itemList.getMeasurementUnit())) {
                  strb.append(" ").append(itemList.getMeasurementUnit());
                }
              }

              if (isQuantityMeasurementExist == true) {
                strb.append("\n");
              }

              if (GeneralUtility.isValid(itemList.getNotes())) {
                strb.append("       ").append(itemList.getNotes()).append("\n");
              }

              itemCursor.moveToNext();

            }

            itemCursor.close();

            strb.append("\n"); //carriage return
          }
        }
      }
    } catch (Exception ex) {
      Log.e("uc_cat_query", "Unable to query for categories and items ", ex);
      return strb.toString();
    } finally {
      if ((categoryCursor != null) && (!categoryCursor.isClosed())) {
        categoryCursor.close();
      }

      if ((itemCursor != null) && (!itemCursor.isClosed())) {
        itemCursor.close();
      }
    }

    return strb.toString();

  }

  public boolean isPasswordSet () {
    String password = null;
    boolean whetherPasswordSet = false;
    password = getPersonalPassword();
    if (GeneralUtility.isValid(password)) {
      whetherPasswordSet = true;
    }
    return whetherPasswordSet;
  }

  public boolean isAppBetaExpired () {
    boolean isExpired = false; String betaExpirationTime = null;
    betaExpirationTime = getBetaValue();

    if (GeneralUtility.isValid(betaExpirationTime)) {
      try {
          long betaExpirationTimeInMilliseconds = Long.valueOf(betaExpirationTime);
          long nowTimeInMilliseconds = Calendar.getInstance().getTimeInMillis();

          if (nowTimeInMilliseconds >= betaExpirationTimeInMilliseconds) {
            isExpired = true;

            //set expiration to two days from now

            long twoDaysInMilliseconds = 1000 * 60 * 60 * 24 * 2;
            long twoDaysFromNowInMilliseconds = nowTimeInMilliseconds + twoDaysInMilliseconds;

            updateBetaValue(twoDaysFromNowInMilliseconds);
          }

      } catch (Exception e) {
          return false;
      }
    }
    return isExpired;
  }

  public boolean isItTimeToCheckTime () {
    boolean isItTime = true; long lastCheckTime = -1; long currentTimeInMilliSec = -1;

    lastCheckTime = getLastTimeCheck();

    if (lastCheckTime != -1) {
      currentTimeInMilliSec = GeneralUtility.getCurrentTime();

      long timeIntervalInMilliSec = getTimeCheckInterval();
      long diffBetweenLastCheckAndNowInMilliSec = currentTimeInMilliSec - lastCheckTime;

      if (diffBetweenLastCheckAndNowInMilliSec < timeIntervalInMilliSec) {
        isItTime = false;
      }

    }
    return isItTime;
  }

  public String getBetaValue () {
    String betaExpiration = null;
    Cursor c = null;

    try {
      c = db.query(
          false,
          "hilfr_settings",
          null,
          "SE_KEY = 'beta'", null, null, null,
          null, null);
      if (c != null) {

        if (c.getCount() > 1 || c.getCount() < 1) {
          betaExpiration = null;
        } else {
          if (c.getCount() > 0) {
            c.moveToFirst();
          }

          if (c.getColumnIndex("SE_VALUE") == -1) {
            betaExpiration = null;
          } else {
            betaExpiration = c.getString(c.getColumnIndex("SE_VALUE"));
          }
        }
      }

    } catch (Exception ex) {
      Log.e("uc_settings_query", "Unable to query for beta value", ex);
    } finally {
      if ((c != null) && (!c.isClosed())) {
        c.close();
      }
    }
    return betaExpiration;

  }

  public long getLastTimeCheck () {
    long lastCheckTime = -1;
    Cursor c = null;

    try {
      c = db.query(
          false,
          "hilfr_settings",
          null,
          "SE_KEY = 'l_ts'", null, null, null,
          null, null);
      if (c != null) {

        if (c.getCount() > 1 || c.getCount() < 1) {
          lastCheckTime = -1;
        } else {
          if (c.getCount() > 0) {
            c.moveToFirst();
          }

          if (c.getColumnIndex("SE_VALUE") == -1) {
            lastCheckTime = -1;
          } else {
            lastCheckTime = c.getLong(c.getColumnIndex("SE_VALUE"));
          }
        }
      }

    } catch (Exception ex) {
      Log.e("uc_settings_query", "Unable to query for last time check value", ex);
    } finally {
      if ((c != null) && (!c.isClosed())) {
        c.close();
      }
    }
    return lastCheckTime;

  }

  public long getTimeCheckInterval () {
    long checkTimeInterval = -1;
    Cursor c = null;

    try {
      c = db.query(
          false,
          "hilfr_settings",
          null,
          "SE_KEY = 'ts_i'", null, null, null,
          null, null);
      if (c != null) {

        if (c.getCount() > 1 || c.getCount() < 1) {
          checkTimeInterval = -1;
        } else {
          if (c.getCount() > 0) {
            c.moveToFirst();
          }

          if (c.getColumnIndex("SE_VALUE") == -1) {
            checkTimeInterval = -1;
          } else {
            checkTimeInterval = c.getLong(c.getColumnIndex("SE_VALUE"));
          }
        }
      }

    } catch (Exception ex) {
      Log.e("uc_settings_query", "Unable to query for time check interval", ex);
    } finally {
      if ((c != null) && (!c.isClosed())) {
        c.close();
      }
    }
    return checkTimeInterval;

  }

  public void clearGoogleIAPPurchaseRecord () {

    try {
      db.delete("hilfr_settings", "SE_KEY = 'com.solsavio.homeinspectionlistfrgoog.google.unlt'", null);
    } catch (Exception ex) {
      Log.e("uc_settings_query", "Unable to clear password", ex);
    }
  }

  public void insertGoogleIAPPurchaseRecord (String purchaseRecord) {

    try {

      clearGoogleIAPPurchaseRecord();

      ContentValues values = new ContentValues();

      values.put("SE_KEY", "com.solsavio.homeinspectionlistfrgoog.google.unlt");
      values.put("SE_VALUE", purchaseRecord);

      db.insert("hilfr_settings", null, values);

    } catch (Exception ex) {

      Log.e("uc_settings_query", "Unable to insert Google IAP purchase", ex);

    }

  }

  public void populateGoogleIAPPurchaseStatus () {

    Cursor c = null;

    try {

      Constants.GOOGLE_IAP_STATUS = 3;

      c = db.query(
              false,
              "hilfr_settings",
              null,
              "SE_KEY = 'com.solsavio.homeinspectionlistfrgoog.google.unlt'", null, null, null,
              null, null);

      if (c != null) {

        if (c.getCount() > 1 || c.getCount() < 1) {

          return;

        } else {

          if (c.getCount() > 0) {
            c.moveToFirst();
          }

          if (c.getColumnIndex("SE_VALUE") != -1) {

            String googeIAPPurchaseJSONString = c.getString(c.getColumnIndex("SE_VALUE"));

            if (GeneralUtility.isValid(googeIAPPurchaseJSONString)) {

              Constants.GOOGLE_IAP_STATUS = 1;

            } else {

              clearGoogleIAPPurchaseRecord();

            }

          }
        }
      }

    } catch (Exception ex) {

      Log.e("uc_settings_query", "Unable to query for Google IAP Status = ", ex);
      Constants.GOOGLE_IAP_STATUS = 4;

    } finally {

      if ((c != null) && (!c.isClosed())) {
        c.close();
      }

    }

  }

  public String getPersonalPassword () {
    String password = null;
    Cursor c = null;

    try {
      c = db.query(
        false,
        "hilfr_settings",
        null,
        "SE_KEY = 'p_p'", null, null, null,
        null, null);
      if (c != null) {

        if (c.getCount() > 1 || c.getCount() < 1) {
          password = null;
        } else {
          if (c.getCount() > 0) {
            c.moveToFirst();
          }

          if (c.getColumnIndex("SE_VALUE") == -1) {
            password = null;
          } else {
            password = c.getString(c.getColumnIndex("SE_VALUE"));
          }
        }
      }

    } catch (Exception ex) {
      Log.e("uc_settings_query", "Unable to query for password = ", ex);
    } finally {
      if ((c != null) && (!c.isClosed())) {
        c.close();
      }
    }
    return password;

  }

  public List<FileRow> getAllCategoriesAndItems (String myListsLinkId) {

    Cursor categoryCursor = null;
    Cursor itemCursor = null;
    List<FileRow> listOfRows = new ArrayList<FileRow>();

    try {

      categoryCursor = getAllCategoriesCursorInSortedOrder(myListsLinkId);

      if (categoryCursor != null && categoryCursor.getCount() > 0) {
        categoryCursor.moveToFirst();

        while (categoryCursor.isAfterLast() == false) {

          String categoryTitle = categoryCursor.getString(categoryCursor.getColumnIndex("O_TITLE"));
          FileRow fileRow = new FileRow();
          fileRow.setCategory(categoryTitle);
          listOfRows.add(fileRow);

          String myListsLinkIdNew = categoryCursor.getString(categoryCursor.getColumnIndex("C_ID"));
          categoryCursor.moveToNext();

          itemCursor = getAllItemsCursorInSortedOrder(myListsLinkIdNew, 3);

          if (itemCursor != null && itemCursor.getCount() > 0) { //item match found

            itemCursor.moveToFirst();

            while (itemCursor.isAfterLast() == false) {
              ItemList itemList = extractListItemFromCursor(itemCursor);
              FileRow fileItemRow = new FileRow();
              fileItemRow.setItem(itemList.getTitle());
              fileItemRow.setMeasurementAmount(itemList.getMeasurementAmount());
              fileItemRow.setMeasurementUnit(itemList.getMeasurementUnit());
              fileItemRow.setNotes(itemList.getNotes());
              fileItemRow.setQuantity(itemList.getQuantity());
              if (itemList.getState() == 1) {
                fileItemRow.setChecked(true);
              } else {
                fileItemRow.setChecked(false);
              }

              listOfRows.add(fileItemRow);

              itemCursor.moveToNext();

            }

            itemCursor.close();

          }
        }
      }
    } catch (Exception ex) {
      Log.e("uc_cat_query", "Unable to query for categories and items ", ex);
      return listOfRows;
    } finally {
      if ((categoryCursor != null) && (!categoryCursor.isClosed())) {
        categoryCursor.close();
      }

      if ((itemCursor != null) && (!itemCursor.isClosed())) {
        itemCursor.close();
      }
    }

    return listOfRows;

  }

  public boolean authorizeUser(String password) {
    boolean correctPassword = false;

    if (password == null) {
      return false;
    } else {

      String dbHashedPassword = getPersonalPassword();

      if (dbHashedPassword == null) {
        correctPassword = true; //no password in database
      } else {
        //compute hash from plain text password entered by user
        String passwordFromForm = GeneralUtility.md5(password);

        if (dbHashedPassword.equals(passwordFromForm)) {
          //correct password
          updateLastAccessed();
          correctPassword = true;
        }
      }
    }

    return correctPassword;
  }

  public void updateListName(Long id, String newName) {
    db.beginTransaction();

    try {

      MyList myList = getMyList(id);

      String myListsLinkId = myList.getMyListsLinkId();

      long newCurrentLatestClientDelta = getCurrentLatestClientDelta(myListsLinkId);
      newCurrentLatestClientDelta++;

      long currentTime = GeneralUtility.getCurrentTime();

      ContentValues values = new ContentValues();
      values.put("O_TITLE", newName);
      values.put("O_TITLE_DELTA", newCurrentLatestClientDelta);
      values.put("O_TITLE_LMD", currentTime);

      values.put("ML_MAX_DELTA", newCurrentLatestClientDelta);

      db.update("hilfr_my_lists", values, "_id = " + id, null);

      updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, newCurrentLatestClientDelta);

      db.setTransactionSuccessful();

    } catch (Exception ex) {

      Log.e("uc_mylists_query", "Exception while trying to update an list name with id =" + id, ex);

    } finally {

      db.endTransaction();

    }

  }

  public void updateCurrentLatestClientDeltaWithoutTransaction (String myListsLinkId, long currentLatestClientDelta) {

    ContentValues values = new ContentValues();
    values.put("ML_CURR_LATEST_CLIENT_DELTA", currentLatestClientDelta);

    db.update("hilfr_my_lists", values, "ML_ID = '" + myListsLinkId + "'", null);

  }

  public void updateClientDeltaSyncedWithServer (String myListsLinkId, long deltaSynced) {

    ContentValues values = new ContentValues();
    values.put("ML_CLIENT_DELTA_SYNC_SERVER", deltaSynced);

    db.update("hilfr_my_lists", values, "ML_ID = '" + myListsLinkId + "'", null);

  }

  public void updateClientDeltaSentToServer (String myListsLinkId, long deltaSent) {

    ContentValues values = new ContentValues();
    values.put("ML_CLIENT_DELTA_SENT_SERVER", deltaSent);

    db.update("hilfr_my_lists", values, "ML_ID = '" + myListsLinkId + "'", null);

  }

  public boolean copyOrMoveList(Long listId, int copyOrMove) {

    MyList myList = null;

    db.beginTransaction();

    try {

      clearCopyMoveTableWithException();

      myList = getMyList(listId);

      if (myList == null) {
        return false;
      }

      ContentValues values = new ContentValues();

      values.put("CM_CP_MV", copyOrMove);
      values.put("CM_TY_NAME", myList.getTitle());
      values.put("CM_TY", 1);
      values.put("CM_TY_ID", listId);

      db.insert("hilfr_copmov", null, values);

      db.setTransactionSuccessful();

    } catch (Exception ex) {
      Log.e("uc_item_update", "Exception while trying to paste category into list = ", ex);
      return false;
    } finally {
      db.endTransaction();
    }

    return true;

  }

  public boolean copyOrMoveCategory(Long categoryId, int copyOrMove) {

    Category category = null;

    db.beginTransaction();

    try {

      clearCopyMoveTableWithException();

      category = getCategory(categoryId);

      if (category == null) {
        return false;
      }

      String categoryTitle = category.getTitle();

      ContentValues values = new ContentValues();

      values.put("CM_CP_MV", copyOrMove);
      values.put("CM_TY_NAME", categoryTitle);
      values.put("CM_TY", 2);
      values.put("CM_TY_ID", categoryId);

      db.insert("hilfr_copmov", null, values);

      db.setTransactionSuccessful();

    } catch (Exception ex) {
      Log.e("uc_item_update", "Exception while trying to paste category into list = ", ex);
      return false;
    } finally {
      db.endTransaction();
    }

    return true;

  }

  public boolean copyOrMoveItem(Long itemId, int copyOrMove) {

    ItemList item = null;

    db.beginTransaction();

    try {

      clearCopyMoveTableWithException();

      item = getItem(itemId);

      if (item == null) {
        return false;
      }

      String itemTitle = item.getTitle();

      ContentValues values = new ContentValues();

      values.put("CM_CP_MV", copyOrMove);
      values.put("CM_TY_NAME", itemTitle);
      values.put("CM_TY", 3);
      values.put("CM_TY_ID", itemId);

      db.insert("hilfr_copmov", null, values);

      db.setTransactionSuccessful();

    } catch (Exception ex) {
      Log.e("uc_item_update", "Exception while trying to paste category into list = ", ex);
      return false;
    } finally {
      db.endTransaction();
    }

    return true;

  }

  public boolean duplicateList(Long listIdToDuplicate) {

    db.beginTransaction();

    try {

      MyList fromDuplicateList = getMyList(listIdToDuplicate);

      if (fromDuplicateList == null) {
        return false;
      }

      String currentNameOfList = fromDuplicateList.getTitle();

      //we need to find a list name that doesn't already exist
      String newNameOfList = currentNameOfList + " Copy";

      while (isListNameExists(newNameOfList)) {
        newNameOfList = newNameOfList + " Copy";
      }

      String myListsLinkIdToAddTo = createNewEmptyListWithException(newNameOfList);

      MyList toMyList = getMyList(myListsLinkIdToAddTo);

      boolean isPasteSuccessful = pasteListIntoList(listIdToDuplicate,
        toMyList.getId(), 1);

      if (!isPasteSuccessful) {
        return isPasteSuccessful;
      }

      //now move duplicate list up next to its parallel

      int fromMyListOrder = fromDuplicateList.getOrder();
      int toMyListOrder = toMyList.getOrder();

      MyList nextMyList = getNextMyList(fromMyListOrder);
      int nextMyListOrderNumber = nextMyList.getOrder();

      while (toMyListOrder != nextMyListOrderNumber && toMyListOrder > 0) {
        toMyListOrder = moveUpMyList(toMyList.getId());
      }

      db.setTransactionSuccessful();

    } catch (Exception ex) {

      Log.e("uc_mylists_query", "Exception while trying to duplicate list = ", ex);
      return false;

    } finally {

      db.endTransaction();

    }

    return true;

  }

  public boolean duplicateCategory(Long categoryIdToDuplicate) {

    db.beginTransaction();

    try {

      Category fromCategory = getCategory(categoryIdToDuplicate);

      if (fromCategory == null) {
        return false;
      }

      String fromCategoryMyListsLinkId = fromCategory.getMyListsLinkId();

      String currentNameOfCategory = fromCategory.getTitle();

      String newNameOfCategory = currentNameOfCategory + " Copy";

      String categoryLinkIdToAddTo = addNewCategory(fromCategoryMyListsLinkId, newNameOfCategory);

      Category toCategory = getCategory(categoryLinkIdToAddTo);

      boolean isPasteSuccessful = pasteCategoryIntoCategory(categoryIdToDuplicate,
        toCategory.getId(), 1);

      if (!isPasteSuccessful) {
        return isPasteSuccessful;
      }

      //now move duplicate category up next to its parallel

      int fromCategoryOrder = fromCategory.getOrder();
      int toCategoryOrder = toCategory.getOrder();

      Category nextCategory = getNextCategory(fromCategoryMyListsLinkId, fromCategoryOrder);
      int nextCategoryOrderNumber = nextCategory.getOrder();

      while (toCategoryOrder != nextCategoryOrderNumber && toCategoryOrder > 0) {
        toCategoryOrder = moveUpCategory(toCategory.getId());
      }

      db.setTransactionSuccessful();

    } catch (Exception ex) {

      Log.e("uc_cat_update", "Exception while trying to duplicate category = ", ex);
      return false;

    } finally {

      db.endTransaction();

    }

    return true;

  }

}
