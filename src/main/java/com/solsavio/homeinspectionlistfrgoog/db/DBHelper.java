package com.solsavio.homeinspectionlistfrgoog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.solsavio.homeinspectionlistfrgoog.model.Category;
import com.solsavio.homeinspectionlistfrgoog.model.FileRow;
import com.solsavio.homeinspectionlistfrgoog.model.ItemList;
import com.solsavio.homeinspectionlistfrgoog.model.MyList;
import com.solsavio.homeinspectionlistfrgoog.utility.GeneralUtility;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one writable database for the whole process. Methods whose names end in WithoutTransaction
 * open no transaction of their own, so the caller must run them inside one.
 */
public class DBHelper {
    private static DBHelper dbHelper = null;
    private final DBOpenHelper dbOpenHelper;
    private Context ctx;
    private SQLiteDatabase db;

    /**
     * Lazy and unsynchronized. Only the first caller's context is used, and later contexts are
     * ignored until cleanup() resets the instance.
     */
    public static DBHelper getDBHelper(Context ctx) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(ctx);
        }
        return dbHelper;
    }

    private DBHelper (Context ctx) {
        // Opening the database here means the instance is never handed out without a database.
        this.dbOpenHelper = new DBOpenHelper(ctx, "j_hilfr_checklist", null, 5);
        establishDb();
        this.ctx = ctx;
    }

    /**
     * Empties the copy/move table before closing, so no pending copy or move outlives the
     * instance. The next getDBHelper() builds a new instance and reopens the database.
     */
    public static void cleanup() {
        if (dbHelper != null) {
            dbHelper.clearCopyMoveTable();
            dbHelper.close();
            dbHelper = null;
        }
    }

    public void clearCopyMoveTable() {
        try {
            clearCopyMoveTableWithException();
        } catch (Exception e) {
            Log.e("uc_cop_mov", "Exception while trying to delete entries in copy move table", e);
        }
    }

    public void clearCopyMoveTableWithException() {
        db.delete("hilfr_copmov", null, null);
    }


    /**
     * Setting db to null lets establishDb() open it again.
     */
    private void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * Safe to call repeatedly. It opens the database only when none is held.
     */
    public void establishDb() {
        if (db == null) {
            db = dbOpenHelper.getWritableDatabase();
        }
    }

    /**
     * Copies every category and item of the source list into the destination list, and deletes the
     * source when copyMoveToggleStatus is 2. Everything runs in one transaction. Every return
     * path, including the early ones, passes through endTransaction(), which rolls back unless
     * setTransactionSuccessful() was reached. Returns true only on commit.
     */
    public boolean pasteListIntoList(Long sourceListId, Long destinationListId, int copyMoveToggleStatus) {
        db.beginTransaction();
        boolean successful = false;
        try {
            MyList sourceMyList = getMyList(sourceListId);   // Source
            if (sourceMyList == null) {
                return successful;
            }

            MyList destinationMyList = getMyList(destinationListId);   // Destination
            if (destinationMyList == null) {
                return successful;
            }

            String sourceMyListLinkId = sourceMyList.getMyListsLinkId();
            String destinationMyListLinkId = destinationMyList.getMyListsLinkId();
            // All rows written by this paste share one delta: the destination's latest plus one.
            // For example, if the latest is 7, every new row gets 8 and the list's latest is then
            // stored as 8.
            long currentClientDelta = getCurrentLatestClientDelta(destinationMyListLinkId);
            currentClientDelta++;

            List<FileRow> popItems = getAllCategoriesAndItems(sourceMyListLinkId);
            // Rows arrive in category-then-items order. An item attaches to the most recent
            // category added before it. An item that comes before any category gets a null
            // category link id.
            String lastAddedCategoryListLinkId = null;
            for (FileRow f : popItems) {
                String category = f.getCategory();
                if (category != null) {
                    lastAddedCategoryListLinkId = addNewCategoryWithExceptionWithoutTransaction(destinationMyListLinkId, category, currentClientDelta);
                }
                String itemTitle = f.getItem();
                // Only titles that pass GeneralUtility.isValid become items. A row may carry both
                // a category and an item.
                if (GeneralUtility.isValid(itemTitle)) {
                    addNewItemWithExceptionWithoutTransaction(itemTitle, lastAddedCategoryListLinkId, destinationMyListLinkId, f.getNotes(),
                            f.getQuantity(), f.getMeasurementAmount(), f.getMeasurementUnit(), currentClientDelta);
                }
            }

            // A move advances the source list's own delta counter, separately from the
            // destination's.
            if (copyMoveToggleStatus  == 2) {
                // Delete the source list for "move" operation
                long sourceCurrentClientDelta = getCurrentLatestClientDelta(sourceMyListLinkId);
                sourceCurrentClientDelta++;
                deleteListWithoutTransaction(sourceMyListLinkId, sourceCurrentClientDelta);
                updateCurrentLatestClientDeltaWithoutTransaction(sourceMyListLinkId, sourceCurrentClientDelta);
            }

            // Clearing the copy/move table inside the transaction means it is kept if the paste
            // rolls back.
            clearCopyMoveTableWithException();
            updateCurrentLatestClientDeltaWithoutTransaction(destinationMyListLinkId, currentClientDelta);

            successful = true;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("uc_item_update", "Exception while trying to paste category into list = ", e);
        } finally {
            db.endTransaction();
        }
        return successful;
    }

    /**
     * Copies the items of one category into another category, and deletes the source category on a
     * move. Same transaction and rollback rules as pasteListIntoList.
     */
    public boolean pasteCategoryIntoCategory(Long sourceCategoryId, Long destinationCategoryId, int copyMoveToggleStatus) {
        db.beginTransaction();
        boolean successful = false;
        try {
            Category sourceCategory = getCategory(sourceCategoryId);   // Source
            if (sourceCategory == null) {
                return successful;
            }

            Category destinationCategory = getCategory(destinationCategoryId);   // Destination
            if (destinationCategory == null) {
                return successful;
            }

            String sourceCategoryListLinkId = sourceCategory.getListLinkId();
            String sourceMyListsLinkId = sourceCategory.getMyListsLinkId();
            String destinationCategoryListLinkId = destinationCategory.getListLinkId();
            String destinationMyListsLinkId = destinationCategory.getMyListsLinkId();
            long currentClientDelta = getCurrentLatestClientDelta(destinationMyListsLinkId);
            currentClientDelta++;

            List<ItemList> items = getAllItems(sourceCategoryListLinkId);
            // A null result means the items could not be read. Returning here skips
            // setTransactionSuccessful, so nothing is committed.
            if (items == null) {
                return false;
            }
            for (ItemList i : items) {
                String title = i.getTitle();
                if (title != null) {
                    addNewItemWithExceptionWithoutTransaction(title, destinationCategoryListLinkId, destinationMyListsLinkId, i.getNotes(),
                            i.getQuantity(), i.getMeasurementAmount(), i.getMeasurementUnit(), currentClientDelta);
                }
            }

            // The destination delta is stored before the source delta is read. When both
            // categories sit in the same list, the move's delete therefore gets the next higher
            // delta, e.g. 8 for the copies and 9 for the delete.
            updateCurrentLatestClientDeltaWithoutTransaction(destinationMyListsLinkId, currentClientDelta);

            if (copyMoveToggleStatus  == 2) {
                // Delete the source category for "move" operation
                long sourceCurrentClientDelta = getCurrentLatestClientDelta(sourceMyListsLinkId);
                sourceCurrentClientDelta++;
                deleteCategoryWithoutTransaction(sourceCategoryListLinkId, sourceCurrentClientDelta);
                updateCurrentLatestClientDeltaWithoutTransaction(sourceMyListsLinkId, sourceCurrentClientDelta);
            }

            clearCopyMoveTableWithException();

            successful = true;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("uc_item_update", "Exception while trying to paste category into list = ", e);
        } finally {
            db.endTransaction();
        }
        return successful;
    }

    /**
     * Copies one item into a category, and deletes the source item on a move. An item with a null
     * title is not copied, but a move still deletes it.
     */
    public boolean pasteItemIntoCategory(Long sourceItemId, Long destinationCategoryId, int copyMoveToggleStatus) {
        db.beginTransaction();
        boolean successful = false;
        try {
            ItemList sourceItem = getItem(sourceItemId);   // Source
            if (sourceItem == null) {
                return successful;
            }

            Category destinationCategory = getCategory(destinationCategoryId);   // Destination
            if (destinationCategory == null) {
                return successful;
            }

            String destinationCategoryListLinkId = destinationCategory.getListLinkId();
            String destinationMyListsLinkId = destinationCategory.getMyListsLinkId();
            long currentClientDelta = getCurrentLatestClientDelta(destinationMyListsLinkId);
            currentClientDelta++;

            String itemTitle = sourceItem.getTitle();
            if (itemTitle != null) {
                addNewItemWithExceptionWithoutTransaction(itemTitle, destinationCategoryListLinkId, destinationMyListsLinkId, sourceItem.getNotes(),
                        sourceItem.getQuantity(), sourceItem.getMeasurementAmount(), sourceItem.getMeasurementUnit(), currentClientDelta);
            }

            updateCurrentLatestClientDeltaWithoutTransaction(destinationMyListsLinkId, currentClientDelta);

            if (copyMoveToggleStatus  == 2) {
                // Delete the source item for "move" operation
                long sourceCurrentClientDelta = getCurrentLatestClientDelta(sourceItem.getMyListsLinkId());
                sourceCurrentClientDelta++;
                deleteItemWithoutTransaction(sourceItem.getId(), sourceCurrentClientDelta);
                updateCurrentLatestClientDeltaWithoutTransaction(sourceItem.getMyListsLinkId(), sourceCurrentClientDelta);
            }

            clearCopyMoveTableWithException();

            successful = true;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("uc_item_update", "Exception while trying to paste category into list = ", e);
        } finally {
            db.endTransaction();
        }
        return successful;
    }

    /**
     * Creates a new category with the source category's title in the destination list, then copies
     * the source items under the new category's link id.
     */
    public boolean pasteCategoryIntoList(Long sourceCategoryId, Long destinationListId, int copyMoveToggleStatus) {
        db.beginTransaction();
        boolean successful = false;
        try {
            MyList myList = getMyList(destinationListId);
            if (myList == null) {
                return successful;
            }
            String myListsLinkId = myList.getMyListsLinkId();

            Category sourceCategory = getCategory(sourceCategoryId);
            if (sourceCategory == null) {
                return successful;
            }
            String categoryTitle = sourceCategory.getTitle();
            String sourceCategoryListLinkId = sourceCategory.getListLinkId();

            long currentClientDelta = getCurrentLatestClientDelta(myListsLinkId);
            currentClientDelta++;

            String categoryListLinkId = addNewCategoryWithExceptionWithoutTransaction(myListsLinkId, categoryTitle, currentClientDelta);

            List<ItemList> items = getAllItems(sourceCategoryListLinkId);
            if (items == null) {
                return false;
            }
            for (ItemList i : items) {
                String title = i.getTitle();
                if (title != null) {
                    addNewItemWithExceptionWithoutTransaction(title, categoryListLinkId, myListsLinkId, i.getNotes(),
                            i.getQuantity(), i.getMeasurementAmount(), i.getMeasurementUnit(), currentClientDelta);
                }
            }

            updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, currentClientDelta);

            if (copyMoveToggleStatus  == 2) {
                // Delete the source category for "move" operation
                long sourceCurrentClientDelta = getCurrentLatestClientDelta(sourceCategory.getMyListsLinkId());
                sourceCurrentClientDelta++;
                deleteCategoryWithoutTransaction(sourceCategoryListLinkId, sourceCurrentClientDelta);
                updateCurrentLatestClientDeltaWithoutTransaction(sourceCategory.getMyListsLinkId(), sourceCurrentClientDelta);
            }

            clearCopyMoveTableWithException();

            successful = true;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("uc_item_update", "Exception while trying to paste category into list = ", e);
        } finally {
            db.endTransaction();
        }
        return successful;
    }

    /**
     * Looks the category up by link id. The id is used only in the log message. If no category
     * matches, the exception is logged and the transaction rolls back.
     */
    public void deleteCategory(Long id, String categoryLinkId) {
        db.beginTransaction();
        try {
            Category c = getCategory(categoryLinkId);
            long currentClientDelta = getCurrentLatestClientDelta(c.getMyListsLinkId());
            currentClientDelta++;

            deleteCategoryWithoutTransaction(categoryLinkId, currentClientDelta);
            updateCurrentLatestClientDeltaWithoutTransaction(c.getMyListsLinkId(), currentClientDelta);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("uc_item_update", "Exception while trying to delete category and items under it for category id = " + id, e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns an empty list when the category has no items. Returns null only if the cursor is
     * null, or if reading fails before the list is created.
     */
    public List<ItemList> getAllItems(String categoryLinkId) {
        Cursor c = getAllItemsCursorInSortedOrder(categoryLinkId, 3);
        // On a read failure the items read so far are returned
        List<ItemList> result = null;
        try {
            if (c != null) {
                result = new ArrayList<ItemList>();
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        result.add(extractListItemFromCursor(c));
                        c.moveToNext();
                    }
                }
                return result;
            }
        } catch (Exception e) {
            Log.e("uc_item_query", "Exception while trying to query items for category link id = " + categoryLinkId, e);
        } finally {
            if ((c != null) && (!c.isClosed())) {
                c.close();
            }
        }
        return result;
    }

    /**
     * The list's delta is stored only when the soft delete changed rows. Deleting an already
     * deleted or unknown name therefore leaves the counter as it is.
     */
    public void deleteListWithListName(String listName) {
        db.beginTransaction();
        try {
            String myListLinkId = getMyListsLinkId(listName);
            if (myListLinkId != null) {
                long currentClientDelta = getCurrentLatestClientDelta(myListLinkId);
                currentClientDelta++;
                int totalRows = deleteListWithoutTransaction(myListLinkId, currentClientDelta);
                if (totalRows > 0) {
                    updateCurrentLatestClientDeltaWithoutTransaction(myListLinkId, currentClientDelta);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("uc_item_update", "Exception while trying to delete category, items and lists for list name = " + listName, e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Soft delete that only touches items with I_STATUS 1. Calling it again returns 0 and leaves
     * the first delete's delta and time unchanged.
     */
    public int deleteItemWithoutTransaction(Long id, long currentClientDelta) {
        long now = GeneralUtility.getCurrentTime();
        ContentValues cv = new ContentValues();
        cv.put("I_STATUS", 2);
        cv.put("I_STATUS_DELTA", currentClientDelta);
        cv.put("I_STATUS_LMD", now);
        cv.put("I_MAX_DELTA", currentClientDelta);
        return db.update("hilfr_list", cv, "_id = " + id + " and I_STATUS = 1", null);
    }

    /**
     * Hard-deletes every list whose share row for the current user has UL_STATUS 2. Returns the
     * total number of rows removed across all tables, or 0 on failure.
     */
    public int purgeNotSharedLists() {
        int deletedEntries = 0;
        Cursor c = null;
        List<String> deletedLinkIds = new ArrayList<String>();
        // String.valueOf turns a null username into the text "null", which then becomes the query
        // argument.
        String myEmailId = getUsername();

        db.beginTransaction();
        try {
            c = db.query(false, "hilfr_user_list", null, "UL_EMAIL_ID = ? and UL_STATUS = 2",
                    new String[] {String.valueOf(myEmailId)}, null, null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    boolean more = c.moveToFirst();
                    while (more) {
                        deletedLinkIds.add(c.getString(c.getColumnIndex("ML_ID")));
                        more = c.moveToNext();
                    }
                }
            }

            // The link ids are collected first, so the rows are deleted after the cursor over
            // hilfr_user_list has been fully read.
            for (String mlId : deletedLinkIds) {
                deletedEntries += purgeMyListsWithoutTransaction(mlId);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("uc_ulist_query", "Unable to query for user lists for which access is removed ", e);
        } finally {
            db.endTransaction();
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return deletedEntries;
    }

    /**
     * Physically removes a list's rows from all four tables, so no status delta is recorded.
     * Callers must supply the transaction.
     */
    public int purgeMyListsWithoutTransaction(String myListsLinkId) {
        int deletedEntries = 0;
        String[] whereArgs = new String[] {String.valueOf(myListsLinkId)};
        deletedEntries += db.delete("hilfr_list", "ML_ID = ?", whereArgs);
        deletedEntries += db.delete("hilfr_category", "ML_ID = ?", whereArgs);
        deletedEntries += db.delete("hilfr_my_lists", "ML_ID = ?", whereArgs);
        deletedEntries += db.delete("hilfr_user_list", "ML_ID = ?", whereArgs);
        return deletedEntries;
    }

    /**
     * Soft-deletes a share by setting UL_STATUS to 2 and stamping it with the given delta.
     */
    public int deleteUserShareWithoutTransaction(String emailId, String myListLinkId, long currentClientDelta) {
        long now = GeneralUtility.getCurrentTime();
        ContentValues cv = new ContentValues();
        cv.put("UL_STATUS", 2);
        cv.put("UL_STATUS_DELTA", currentClientDelta);
        cv.put("UL_STATUS_LMD", now);
        cv.put("UL_MAX_DELTA", currentClientDelta);
        return db.update("hilfr_user_list", cv, "UL_EMAIL_ID = ? and ML_ID = ?",
                new String[] {String.valueOf(emailId), String.valueOf(myListLinkId)});
    }

    /**
     * Changes only ML_PERMIT. No delta or timestamp is written.
     */
    public int deletePermitStatusInMyListsWithoutTransaction(String myListLinkId) {
        ContentValues cv = new ContentValues();
        cv.put("ML_PERMIT", 2);
        return db.update("hilfr_my_lists", cv, "ML_ID = ?", new String[] {String.valueOf(myListLinkId)});
    }

    /**
     * Items are marked before their category. Both get the same delta and time, and only rows
     * still at status 1 change. Category rows use O_STATUS columns with C_MAX_DELTA. Returns items
     * plus categories affected.
     */
    public int deleteCategoryWithoutTransaction(String categoryLinkId, long currentClientDelta) {
        int totalRows = 0;
        long now = GeneralUtility.getCurrentTime();
        ContentValues cv = new ContentValues();
        cv.put("I_STATUS", 2);
        cv.put("I_STATUS_DELTA", currentClientDelta);
        cv.put("I_STATUS_LMD", now);
        cv.put("I_MAX_DELTA", currentClientDelta);
        totalRows += db.update("hilfr_list", cv, "C_ID = ? and I_STATUS = 1", new String[] {String.valueOf(categoryLinkId)});     // Delete all items associated with the category

        ContentValues cv2 = new ContentValues();
        cv2.put("O_STATUS", 2);
        cv2.put("O_STATUS_DELTA", currentClientDelta);
        cv2.put("O_STATUS_LMD", now);
        cv2.put("C_MAX_DELTA", currentClientDelta);
        totalRows += db.update("hilfr_category", cv2, "C_ID = ? and O_STATUS = 1", new String[] {String.valueOf(categoryLinkId)});   // Delete the category
        return totalRows;
    }

    /**
     * Soft-deletes the items, the categories and the list row with one delta and one timestamp. A
     * return of 0 means nothing live remained under that link id.
     */
    public int deleteListWithoutTransaction(String myListLinkId, long currentClientDelta) {
        int totalRows = 0;
        long now = GeneralUtility.getCurrentTime();
        ContentValues cv = new ContentValues();
        cv.put("I_STATUS", 2);
        cv.put("I_STATUS_DELTA", currentClientDelta);
        cv.put("I_STATUS_LMD", now);
        cv.put("I_MAX_DELTA", currentClientDelta);
        totalRows += db.update("hilfr_list", cv, "ML_ID = ? and I_STATUS = 1", new String[] {String.valueOf(myListLinkId)});     // Delete all items associated with the list

        ContentValues cv2 = new ContentValues();
        cv2.put("O_STATUS", 2);
        cv2.put("O_STATUS_DELTA", currentClientDelta);
        cv2.put("O_STATUS_LMD", now);
        cv2.put("C_MAX_DELTA", currentClientDelta);
        totalRows += db.update("hilfr_category", cv2, "ML_ID = ? and O_STATUS = 1", new String[] {String.valueOf(myListLinkId)});   // Delete the category in the list

        ContentValues cv3 = new ContentValues();
        cv3.put("O_STATUS", 2);
        cv3.put("O_STATUS_DELTA", currentClientDelta);
        cv3.put("O_STATUS_LMD", now);
        cv3.put("ML_MAX_DELTA", currentClientDelta);
        totalRows += db.update("hilfr_my_lists", cv3, "ML_ID = ? and O_STATUS = 1", new String[] {String.valueOf(myListLinkId)});  // Delete the list in mylist table
        return totalRows;
    }

    public void deleteList(long id) {
        db.beginTransaction();
        try {
            String myListLinkId = null;
            MyList myList = getMyList(id);
            if (myList != null) {
                myListLinkId = myList.getMyListsLinkId();
            }
            if (myListLinkId != null) {
                long currentClientDelta = getCurrentLatestClientDelta(myListLinkId);
                currentClientDelta++;
                int totalRows = deleteListWithoutTransaction(myListLinkId, currentClientDelta);
                if (totalRows > 0) {
                    updateCurrentLatestClientDeltaWithoutTransaction(myListLinkId, currentClientDelta);
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("uc_item_update", "Exception while trying to delete category, items and lists for list  = " + id, e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Swaps this list's order with the list before it. Returns the new order, or -1 when the list
     * is already at order 1 or lower, has no predecessor, or an error occurs. For example, a list
     * at 3 and its predecessor at 2 end up at 2 and 3, and 2 is returned.
     */
    public int moveUpMyList(Long myListId) {
        int out  = -1;
        db.beginTransaction();
        try {
            MyList myList = getMyList(myListId);
            int currentOrder = myList.getOrder();
            if (currentOrder <= 1) {
                return out;
            }
            MyList previousMyList = getPreviousMyList(currentOrder);
            if (previousMyList == null) {
                return out;
            }

            // Each of the two lists advances its own delta counter. A counter is stored only when
            // its order update changed a row.
            long newCurrentClientDelta = getCurrentLatestClientDelta(myList.getMyListsLinkId());
            newCurrentClientDelta++;
            int count = editMyListsOrderWithoutTransaction(myList.getMyListsLinkId(), previousMyList.getOrder(), newCurrentClientDelta);
            if (count > 0) {
                updateCurrentLatestClientDeltaWithoutTransaction(myList.getMyListsLinkId(), newCurrentClientDelta);
            }

            long newCurrentClientDelta2 = getCurrentLatestClientDelta(previousMyList.getMyListsLinkId());
            newCurrentClientDelta2++;
            count = editMyListsOrderWithoutTransaction(previousMyList.getMyListsLinkId(), currentOrder, newCurrentClientDelta2);
            if (count > 0) {
                updateCurrentLatestClientDeltaWithoutTransaction(previousMyList.getMyListsLinkId(), newCurrentClientDelta2);
            }

            db.setTransactionSuccessful();

            // This is set after the commit is marked, so any exception leaves the result at -1.
            out = previousMyList.getOrder();
        } catch (Exception e) {
            Log.e("uc_mylists_query", "Exception while trying to update order of MY LIST with id = " + myListId, e);
        } finally {
            db.endTransaction();
        }
        return out;
    }
}
