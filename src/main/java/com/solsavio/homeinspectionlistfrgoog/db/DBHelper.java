package com.solsavio.homeinspectionlistfrgoog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.solsavio.homeinspectionlistfrgoog.R;
import com.solsavio.homeinspectionlistfrgoog.constants.Constants;
import com.solsavio.homeinspectionlistfrgoog.dto.CategoryDto;
import com.solsavio.homeinspectionlistfrgoog.dto.ItemDto;
import com.solsavio.homeinspectionlistfrgoog.dto.ListDto;
import com.solsavio.homeinspectionlistfrgoog.dto.SyncDto;
import com.solsavio.homeinspectionlistfrgoog.dto.UserListDto;
import com.solsavio.homeinspectionlistfrgoog.model.Category;
import com.solsavio.homeinspectionlistfrgoog.model.FileRow;
import com.solsavio.homeinspectionlistfrgoog.model.IPasteable;
import com.solsavio.homeinspectionlistfrgoog.model.ItemList;
import com.solsavio.homeinspectionlistfrgoog.model.MyList;
import com.solsavio.homeinspectionlistfrgoog.model.PasteableCategory;
import com.solsavio.homeinspectionlistfrgoog.model.PasteableItem;
import com.solsavio.homeinspectionlistfrgoog.model.PasteableList;
import com.solsavio.homeinspectionlistfrgoog.model.UserList;
import com.solsavio.homeinspectionlistfrgoog.utility.CsvReader;
import com.solsavio.homeinspectionlistfrgoog.utility.GeneralUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Facade over the database used by the rest of the app; it is obtained through getDBHelper rather
 * than constructed, and its methods assume the db field is open, so they cannot be used after
 * cleanup until getDBHelper builds a new instance.
 */
public class DBHelper {
    /**
     * The shared instance; getDBHelper creates it on demand and cleanup sets it back to null so
     * the next getDBHelper call opens the database again.
     */
    private static DBHelper dbHelper = null;
    /**
     * Owns schema creation, upgrades, seeding and CSV import; it is also consulted for the
     * username and for creating empty lists, which is why it outlives the constructor.
     */
    private final DBOpenHelper dbOpenHelper;
    /**
     * Context given to the first getDBHelper call; getPasteable hands it to each IPasteable it
     * builds.
     */
    private Context ctx;
    /**
     * Writable handle set by establishDb and cleared by close; every query and update in this
     * class goes through it, including the begin/end transaction pairs.
     */
    private SQLiteDatabase db;

    /**
     * Creates the instance on the first call only; on later calls the ctx argument is ignored, so
     * the context kept in ctx is the one from the first call.
     */
    public static DBHelper getDBHelper(Context ctx) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(ctx);
        }
        return dbHelper;
    }

    /**
     * getWritableDatabase inside establishDb runs DBOpenHelper.onCreate or onUpgrade when needed,
     * before ctx is assigned; those callbacks use the helper's own context field, not this one.
     */
    private DBHelper (Context ctx) {
        this.dbOpenHelper = new DBOpenHelper(ctx, "j_hilfr_checklist", null, Constants.DB_VERSION);
        establishDb();
        this.ctx = ctx;
    }

    /**
     * Empties the clipboard before closing so a pending copy or move does not carry over, then
     * drops the shared reference so getDBHelper will reopen the database.
     */
    public static void cleanup() {
        if (dbHelper != null) {
            dbHelper.clearCopyMoveTable();
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * Logging wrapper for callers that cannot handle an exception; the paste and copyOrMove
     * methods call the throwing variant instead so that a failed delete rolls back their whole
     * transaction.
     */
    public void clearCopyMoveTable() {
        try {
            clearCopyMoveTableWithException();
        } catch (Exception e) {
            Log.e("uc_cop_mov", "Exception while trying to delete entries in copy move table", e);
        }
    }

    public void clearCopyMoveTableWithException() {
        // A null where clause matches every row, so the whole clipboard table is emptied.
        db.delete("hilfr_copmov", null, null);
    }


    /**
     * Safe to call twice in the sense that a null db is skipped; after this, the instance has no
     * handle until establishDb is called again.
     */
    private void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * Does nothing when a handle is already open; otherwise obtaining the writable database may
     * first create or upgrade the file.
     */
    public void establishDb() {
        if (db == null) {
            db = dbOpenHelper.getWritableDatabase();
        }
    }

    /**
     * Copies every category and item of the source list into the destination list inside one
     * transaction, then soft-deletes the source when copyMoveToggleStatus is Constants.MOVE. An
     * unknown source or destination id, or an unreadable source, returns false; these early
     * returns skip setTransactionSuccessful, so endTransaction rolls back whatever was written.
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
            // One stamp serves the whole paste: for a destination whose counter is 7, every
            // inserted category and item is stamped 8 and 8 is written back as the counter after
            // the loop.
            long currentClientDelta = getCurrentLatestClientDelta(destinationMyListLinkId);
            currentClientDelta++;

            // Rows come back in display order as a category row followed by its item rows, taken
            // from the sorted category and item cursors with checked items included.
            List<FileRow> sourceRows = getAllCategoriesAndItems(sourceMyListLinkId);
            // Null means the rows could not all be read: nothing is committed.
            if (sourceRows == null) {
                return false;
            }
            // Carries the C_ID of the category just recreated in the destination forward to the
            // item rows that follow it, so items land in the new copy of their own category.
            String lastAddedCategoryListLinkId = null;
            for (FileRow f : sourceRows) {
                String category = f.getCategory();
                // Category rows create a new category at the end of the destination's category
                // order; item rows fall through to the item branch below.
                if (category != null) {
                    lastAddedCategoryListLinkId = addNewCategoryWithExceptionWithoutTransaction(destinationMyListLinkId, category, currentClientDelta);
                }
                String itemTitle = f.getItem();
                // Items whose title fails GeneralUtility.isValid are not copied; copied items get
                // new I_IDs, an unchecked state and orders after the category's current highest.
                if (GeneralUtility.isValid(itemTitle)) {
                    addNewItemWithExceptionWithoutTransaction(itemTitle, lastAddedCategoryListLinkId, destinationMyListLinkId, f.getNotes(),
                            f.getQuantity(), f.getMeasurementAmount(), f.getMeasurementUnit(), currentClientDelta);
                }
            }

            // For a move, items, categories and the list row of the source are soft-deleted with
            // the source list's own next stamp, and that stamp becomes the source counter.
            if (copyMoveToggleStatus  == Constants.MOVE) {
                // Delete the source list for "move" operation
                long sourceCurrentClientDelta = getCurrentLatestClientDelta(sourceMyListLinkId);
                sourceCurrentClientDelta++;
                deleteListWithoutTransaction(sourceMyListLinkId, sourceCurrentClientDelta);
                updateCurrentLatestClientDeltaWithoutTransaction(sourceMyListLinkId, sourceCurrentClientDelta);
            }

            // Consuming the clipboard inside the transaction means a failed paste rolls the delete
            // back and the pending entry stays available for another attempt.
            clearCopyMoveTableWithException();
            updateCurrentLatestClientDeltaWithoutTransaction(destinationMyListLinkId, currentClientDelta);

            // Set before the commit flag so the method reports success exactly when the
            // transaction will be committed.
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
     * Appends the source category's items to the destination category in one transaction; with
     * Constants.MOVE the source category and its active items are then soft-deleted. Unknown ids
     * or an unreadable source return false and roll back.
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

            // The source and destination may sit in different lists, so both list link ids are
            // kept: the destination's counter stamps the copies and the source's counter stamps
            // the move delete.
            String sourceCategoryListLinkId = sourceCategory.getListLinkId();
            String sourceMyListsLinkId = sourceCategory.getMyListsLinkId();
            String destinationCategoryListLinkId = destinationCategory.getListLinkId();
            String destinationMyListsLinkId = destinationCategory.getMyListsLinkId();
            long currentClientDelta = getCurrentLatestClientDelta(destinationMyListsLinkId);
            currentClientDelta++;

            // getAllItems reads with the show-all checked behaviour, so checked items are copied
            // too, in the order set by the item sort setting.
            List<ItemList> items = getAllItems(sourceCategoryListLinkId);
            if (items == null) {
                return false;
            }
            for (ItemList i : items) {
                String title = i.getTitle();
                if (title != null) {
                    // Each copy gets a fresh I_ID, an unchecked state and the next order after the
                    // destination category's current maximum, while title, notes, quantity and
                    // measurements are carried over.
                    addNewItemWithExceptionWithoutTransaction(title, destinationCategoryListLinkId, destinationMyListsLinkId, i.getNotes(),
                            i.getQuantity(), i.getMeasurementAmount(), i.getMeasurementUnit(), currentClientDelta);
                }
            }

            // The destination counter is stored before the move step; when both categories share a
            // list at counter 4, the copies get 5, 5 is stored, the source read below returns 5
            // and the delete is stamped 6.
            updateCurrentLatestClientDeltaWithoutTransaction(destinationMyListsLinkId, currentClientDelta);

            if (copyMoveToggleStatus  == Constants.MOVE) {
                // Delete the source category for "move" operation
                long sourceCurrentClientDelta = getCurrentLatestClientDelta(sourceMyListsLinkId);
                sourceCurrentClientDelta++;
                deleteCategoryWithoutTransaction(sourceCategoryListLinkId, sourceCurrentClientDelta);
                updateCurrentLatestClientDeltaWithoutTransaction(sourceMyListsLinkId, sourceCurrentClientDelta);
            }

            // Clearing the clipboard in the same transaction ties it to the paste: a rollback
            // restores the entry.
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
     * Pastes one item into a category, moving it when requested, with the same
     * rollback-on-early-return behaviour as the other paste methods.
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

            // The destination category supplies both the C_ID and the list of the copy, so an item
            // pasted into another list gets that list's link id and counter.
            String destinationCategoryListLinkId = destinationCategory.getListLinkId();
            String destinationMyListsLinkId = destinationCategory.getMyListsLinkId();
            long currentClientDelta = getCurrentLatestClientDelta(destinationMyListsLinkId);
            currentClientDelta++;

            String itemTitle = sourceItem.getTitle();
            // A null title inserts nothing, yet the destination counter is still advanced and
            // stored below.
            if (itemTitle != null) {
                addNewItemWithExceptionWithoutTransaction(itemTitle, destinationCategoryListLinkId, destinationMyListsLinkId, sourceItem.getNotes(),
                        sourceItem.getQuantity(), sourceItem.getMeasurementAmount(), sourceItem.getMeasurementUnit(), currentClientDelta);
            }

            updateCurrentLatestClientDeltaWithoutTransaction(destinationMyListsLinkId, currentClientDelta);

            // The move deletes the original by _id through deleteItemWithoutTransaction, which
            // changes nothing if the item is already soft-deleted, and stamps it from the source
            // item's own list counter.
            if (copyMoveToggleStatus  == Constants.MOVE) {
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
     * Recreates the source category, title only, as the last category of the destination list and
     * copies its items under the new C_ID; with Constants.MOVE the source category is then
     * soft-deleted.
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

            // The new category's order is one above the highest C_ORDER in the destination list,
            // deleted categories included, and it is stamped with the same delta as the copied
            // items.
            String categoryListLinkId = addNewCategoryWithExceptionWithoutTransaction(myListsLinkId, categoryTitle, currentClientDelta);

            List<ItemList> items = getAllItems(sourceCategoryListLinkId);
            // Returning here after the category insert still undoes it, because the transaction
            // has not been marked successful.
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

            // The source counter is read after the destination counter was stored, so pasting into
            // the category's own list stamps the delete one higher than the copies.
            if (copyMoveToggleStatus  == Constants.MOVE) {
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
     * Looks the category up by categoryLinkId; id appears only in the log message. If no category
     * matches, getCategory returns null, the NullPointerException is logged and the empty
     * transaction rolls back.
     */
    public void deleteCategory(Long id, String categoryLinkId) {
        db.beginTransaction();
        try {
            Category c = getCategory(categoryLinkId);
            long currentClientDelta = getCurrentLatestClientDelta(c.getMyListsLinkId());
            currentClientDelta++;

            // Unlike deleteList, the list counter is advanced here even when no row changed, for
            // example when the category was already deleted.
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
     * Returns an empty list when the category has no items. Returns null if the cursor is null,
     * or if reading fails.
     */
    public List<ItemList> getAllItems(String categoryLinkId) {
        // The show-all override keeps checked items in the result whatever the stored
        // checked-behaviour setting is; the item sort setting still decides the order.
        Cursor c = getAllItemsCursorInSortedOrder(categoryLinkId, Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_SHOW_ALL);
        // On a read failure null is returned, not the items read so far
        List<ItemList> result = null;
        try {
            if (c != null) {
                result = new ArrayList<ItemList>();
                // A cursor with no rows yields an empty list rather than null, which lets callers
                // tell an empty category from a failed read.
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        result.add(extractListItemFromCursor(c));
                        c.moveToNext();
                    }
                }
                // Returning inside the try still runs the finally block, so the cursor is closed
                // on the normal path too.
                return result;
            }
        } catch (Exception e) {
            Log.e("uc_item_query", "Exception while trying to query items for category link id = " + categoryLinkId, e);
            // A failure part-way through discards the rows already read, so callers never act on a
            // partial set.
            result = null;
        } finally {
            if ((c != null) && (!c.isClosed())) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Deletes the list whose title matches exactly (case-sensitive) among active permitted lists;
     * when no list or several lists carry the name, getMyListsLinkId returns null and nothing is
     * changed, though the empty transaction still commits.
     */
    public void deleteListWithListName(String listName) {
        db.beginTransaction();
        try {
            String myListLinkId = getMyListsLinkId(listName);
            if (myListLinkId != null) {
                long currentClientDelta = getCurrentLatestClientDelta(myListLinkId);
                currentClientDelta++;
                int totalRows = deleteListWithoutTransaction(myListLinkId, currentClientDelta);
                // The counter moves only when at least one row changed, so deleting an already
                // deleted list leaves the list's sync state alone.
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
     * Soft-deletes one item by _id; the I_STATUS = 1 guard makes a repeat call change no rows and
     * return 0. Raising I_MAX_DELTA along with the status delta is what lets
     * getAllItemsCursorForSync find the row for the next sync.
     */
    public int deleteItemWithoutTransaction(Long id, long currentClientDelta) {
        long now = GeneralUtility.getCurrentTime();
        ContentValues cv = new ContentValues();
        cv.put("I_STATUS", Constants.STATUS_DELETED);
        cv.put("I_STATUS_DELTA", currentClientDelta);
        cv.put("I_STATUS_LMD", now);
        cv.put("I_MAX_DELTA", currentClientDelta);
        return db.update("hilfr_list", cv, "_id = " + id + " and I_STATUS = 1", null);
    }

    /**
     * Removes the local copies of lists for which the current user's share row has UL_STATUS = 2,
     * and returns the total number of rows deleted across the four tables.
     */
    public int purgeNotSharedLists() {
        int deletedEntries = 0;
        Cursor c = null;
        List<String> deletedLinkIds = new ArrayList<String>();
        // Read before the transaction; if the username setting is missing this is null and
        // String.valueOf turns it into the text "null" for the query.
        String myEmailId = getUsername();

        db.beginTransaction();
        try {
            c = db.query(false, "hilfr_user_list", null, "UL_EMAIL_ID = ? and UL_STATUS = 2",
                    new String[] {String.valueOf(myEmailId)}, null, null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    // The link ids are collected first and the purges run afterwards, so no row is
                    // deleted while this loop is still reading its cursor.
                    boolean more = c.moveToFirst();
                    while (more) {
                        deletedLinkIds.add(c.getString(c.getColumnIndex("ML_ID")));
                        more = c.moveToNext();
                    }
                }
            }

            for (String mlId : deletedLinkIds) {
                deletedEntries += purgeMyListsWithoutTransaction(mlId);
            }
            // All purges commit together; an exception in any of them rolls back every list purged
            // in this call and returns the count reached so far.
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
     * Physically deletes the list's rows from four tables, unlike the soft deletes elsewhere, so
     * nothing about the list remains to sync. The return value sums the counts: 5 items, 2
     * categories, 1 list row and 2 share rows give 10.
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
     * Soft-deletes the share row for one email and list; stamping UL_MAX_DELTA lets
     * getAllUserListsCursorForSync report the change on the next sync. Returns the rows changed, 0
     * when no such share exists.
     */
    public int deleteUserShareWithoutTransaction(String emailId, String myListLinkId, long currentClientDelta) {
        long now = GeneralUtility.getCurrentTime();
        ContentValues cv = new ContentValues();
        cv.put("UL_STATUS", Constants.STATUS_DELETED);
        cv.put("UL_STATUS_DELTA", currentClientDelta);
        cv.put("UL_STATUS_LMD", now);
        cv.put("UL_MAX_DELTA", currentClientDelta);
        return db.update("hilfr_user_list", cv, "UL_EMAIL_ID = ? and ML_ID = ?",
                new String[] {String.valueOf(emailId), String.valueOf(myListLinkId)});
    }

    /**
     * Sets ML_PERMIT to PERMIT_STATUS_NO, which hides the list from the queries that filter on
     * ML_PERMIT = 1; no delta is written, and ML_PERMIT is not among the list fields
     * getSyncableContent sends.
     */
    public int deletePermitStatusInMyListsWithoutTransaction(String myListLinkId) {
        ContentValues cv = new ContentValues();
        cv.put("ML_PERMIT", Constants.PERMIT_STATUS_NO);
        return db.update("hilfr_my_lists", cv, "ML_ID = ?", new String[] {String.valueOf(myListLinkId)});
    }

    /**
     * Soft-deletes a category's active items and then the category itself, with one delta and one
     * timestamp for both. The result adds the two counts, so a category with 3 active items
     * returns 4.
     */
    public int deleteCategoryWithoutTransaction(String categoryLinkId, long currentClientDelta) {
        int totalRows = 0;
        long now = GeneralUtility.getCurrentTime();
        ContentValues cv = new ContentValues();
        cv.put("I_STATUS", Constants.STATUS_DELETED);
        cv.put("I_STATUS_DELTA", currentClientDelta);
        cv.put("I_STATUS_LMD", now);
        cv.put("I_MAX_DELTA", currentClientDelta);
        // Items go first so they are matched by the category link id while the category row is
        // still active; the I_STATUS = 1 guard leaves already deleted items with their old stamps.
        totalRows += db.update("hilfr_list", cv, "C_ID = ? and I_STATUS = 1", new String[] {String.valueOf(categoryLinkId)});     // Delete all items associated with the category

        ContentValues cv2 = new ContentValues();
        cv2.put("O_STATUS", Constants.STATUS_DELETED);
        cv2.put("O_STATUS_DELTA", currentClientDelta);
        cv2.put("O_STATUS_LMD", now);
        // C_MAX_DELTA is raised with the status delta so getAllCategoriesCursorForSync reports the
        // deleted category.
        cv2.put("C_MAX_DELTA", currentClientDelta);
        totalRows += db.update("hilfr_category", cv2, "C_ID = ? and O_STATUS = 1", new String[] {String.valueOf(categoryLinkId)});   // Delete the category
        return totalRows;
    }

    /**
     * Soft-deletes a whole list in three updates, items, categories, then the list row, each
     * limited to rows still active; share rows are not touched. Returns the sum, for example 10
     * items, 3 categories and the list row give 14.
     */
    public int deleteListWithoutTransaction(String myListLinkId, long currentClientDelta) {
        int totalRows = 0;
        long now = GeneralUtility.getCurrentTime();
        ContentValues cv = new ContentValues();
        cv.put("I_STATUS", Constants.STATUS_DELETED);
        cv.put("I_STATUS_DELTA", currentClientDelta);
        cv.put("I_STATUS_LMD", now);
        cv.put("I_MAX_DELTA", currentClientDelta);
        totalRows += db.update("hilfr_list", cv, "ML_ID = ? and I_STATUS = 1", new String[] {String.valueOf(myListLinkId)});     // Delete all items associated with the list

        ContentValues cv2 = new ContentValues();
        cv2.put("O_STATUS", Constants.STATUS_DELETED);
        cv2.put("O_STATUS_DELTA", currentClientDelta);
        cv2.put("O_STATUS_LMD", now);
        cv2.put("C_MAX_DELTA", currentClientDelta);
        totalRows += db.update("hilfr_category", cv2, "ML_ID = ? and O_STATUS = 1", new String[] {String.valueOf(myListLinkId)});   // Delete the category in the list

        ContentValues cv3 = new ContentValues();
        cv3.put("O_STATUS", Constants.STATUS_DELETED);
        cv3.put("O_STATUS_DELTA", currentClientDelta);
        cv3.put("O_STATUS_LMD", now);
        // ML_MAX_DELTA is raised because getSyncableContent only looks at the list's title and
        // status deltas when ML_MAX_DELTA exceeds the last synced delta.
        cv3.put("ML_MAX_DELTA", currentClientDelta);
        totalRows += db.update("hilfr_my_lists", cv3, "ML_ID = ? and O_STATUS = 1", new String[] {String.valueOf(myListLinkId)});  // Delete the list in mylist table
        return totalRows;
    }

    /**
     * Soft-deletes the list with this _id inside its own transaction; an unknown id leaves
     * myListLinkId null and the transaction commits without changes.
     */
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
     * Swaps ML_ORDER with the closest active permitted list below this one and returns this list's
     * new order, or -1 when the order is already 1 or lower, no earlier list exists, or an error
     * occurs. Example: orders 5 and 3 become 3 and 5, and 3 is returned.
     */
    public int moveUpMyList(Long myListId) {
        int out  = -1;
        db.beginTransaction();
        try {
            MyList myList = getMyList(myListId);
            // An unknown id makes getMyList return null; the resulting NullPointerException is
            // caught below and -1 is returned.
            int currentOrder = myList.getOrder();
            if (currentOrder <= 1) {
                return out;
            }
            MyList previousMyList = getPreviousMyList(currentOrder);
            if (previousMyList == null) {
                return out;
            }

            // Each list has its own counter, so the two lists are stamped separately, each with
            // its own counter plus one.
            long newCurrentClientDelta = getCurrentLatestClientDelta(myList.getMyListsLinkId());
            newCurrentClientDelta++;
            // editMyListsOrderWithoutTransaction writes the local ML_ORDER and the current user's
            // UL_ORDER, and only the UL_ORDER change carries the delta.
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

            // previousMyList still holds its order from before the swap, which is the order this
            // list now has.
            out = previousMyList.getOrder();
        } catch (Exception e) {
            Log.e("uc_mylists_query", "Exception while trying to update order of MY LIST with id = " + myListId, e);
        } finally {
            db.endTransaction();
        }
        return out;
    }

    /**
     * Reads and reorders categories, items and lists, reads settings, and deletes items and shares.
     * Each public write runs in its own transaction. Each change stamps its rows with the owning
     * list's latest client delta plus one, and the list's delta only advances when rows actually
     * changed. Methods ending in WithoutTransaction leave the transaction to the caller.
     */
    //moves a category up and returns the new order number if successful, else returns -1
    public int moveUpCategory(Long categoryId) {
        // An unknown id gives a null category and a NullPointerException, which the catch turns
        // into -1 with a rollback.
        db.beginTransaction();
        try {
            Category category = getCategory(categoryId);
            int currentOrder = category.getOrder();

            // Order 1 is the top, so nothing can move above it; returning inside the try ends the
            // transaction without changes.
            if (currentOrder <= 1) {
                return -1;
            }

            // The previous category is the one with the highest C_ORDER below this one among
            // active categories of the same list, so gaps in the numbering are skipped.
            Category previousCategory = getPreviousCategory(category.getMyListsLinkId(), currentOrder);

            if (previousCategory != null) {
                // Both rows share a list, so one stamp serves both: with the counter at 9, both
                // rows get 10 and 10 is stored.
                long newCurrentLatestClientDeltaForCategory = getCurrentLatestClientDelta(category.getMyListsLinkId()) + 1;
                int totalRowsAffected = editCategoryOrderWithoutTransaction(category.getId(), previousCategory.getOrder(), newCurrentLatestClientDeltaForCategory);
                totalRowsAffected += editCategoryOrderWithoutTransaction(previousCategory.getId(), currentOrder, newCurrentLatestClientDeltaForCategory);

                if (totalRowsAffected > 0) {
                    updateCurrentLatestClientDeltaWithoutTransaction(category.getMyListsLinkId(), newCurrentLatestClientDeltaForCategory);
                }

                db.setTransactionSuccessful();
                return previousCategory.getOrder();
            }
        } catch (Exception e) {
            Log.e("uc_cat_update", "Exception while trying to update order of category with id = " + categoryId, e);
            return -1;
        } finally {
            db.endTransaction();
        }
        // Reached when there is no earlier active category; the transaction ends unmarked, which
        // changes nothing.
        return -1;
    }

    /**
     * Mirror of moveUpCategory toward the next larger C_ORDER; at the bottom of the list
     * getNextCategory returns null and the transaction ends with nothing written. Nothing is
     * returned, so callers cannot tell whether a swap happened.
     */
    public void moveDownCategory(Long categoryId) {
        db.beginTransaction();
        try {
            Category category = getCategory(categoryId);
            int currentOrder = category.getOrder();

            Category nextCategory = getNextCategory(category.getMyListsLinkId(), currentOrder);

            if (nextCategory != null) {
                long newCurrentLatestClientDeltaForCategory = getCurrentLatestClientDelta(category.getMyListsLinkId()) + 1;
                int totalRowsAffected = editCategoryOrderWithoutTransaction(category.getId(), nextCategory.getOrder(), newCurrentLatestClientDeltaForCategory);
                totalRowsAffected += editCategoryOrderWithoutTransaction(nextCategory.getId(), currentOrder, newCurrentLatestClientDeltaForCategory);


                if (totalRowsAffected > 0) {
                    updateCurrentLatestClientDeltaWithoutTransaction(category.getMyListsLinkId(), newCurrentLatestClientDeltaForCategory);
                }

                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e("uc_cat_update", "Exception while trying to update order of category with id = " + categoryId, e);
            return;
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Finds the active permitted list with the highest ML_ORDER below currentOrder across all
     * lists, not within any group. The order is quoted as a text literal, and SQLite converts it
     * to a number because ML_ORDER has INTEGER affinity, so '5' compares as 5.
     */
    private MyList getPreviousMyList(int currentOrder) {
        Cursor c = null;
        MyList myList = null;
        try {
            c = db.query(false, "hilfr_my_lists", null,
                    "ML_ORDER < '" + currentOrder + "' and O_STATUS = 1 and ML_PERMIT = 1",
                    null,
                    null,
                    null,
                    "ML_ORDER DESC ",
                    "1");

            // With LIMIT 1 the count is 0 or 1, so in practice this returns null only when no
            // earlier list exists or the query failed.
            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return null;
            }

            if (c.getCount() > 0) {
                c.moveToFirst();
            }

            myList = extractMyListFromCursor(c);

        } catch (Exception e) {
            Log.e("uc_mylists_query", "Unable to query for previous my list with current order as =" + currentOrder, e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return myList;
    }

    /**
     * Same lookup as getPreviousMyList but limited to active categories of one list, compared on
     * C_ORDER.
     */
    private Category getPreviousCategory(String myListsLinkId, int currentOrder) {
        Cursor c = null;
        Category category = null;
        try {
            c = db.query(false, "hilfr_category", null,
                    "C_ORDER < '" + currentOrder + "' and ML_ID = ? and O_STATUS = 1",
                    new String[]{myListsLinkId},
                    null,
                    null,
                    "C_ORDER DESC ",
                    "1");

            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return null;
            }

            if (c.getCount() > 0) {
                c.moveToFirst();
            }

            category = extractCategoryFromCursor(c);

        } catch (Exception e) {
            Log.e("uc_cat_query", "Unable to query for previous category with current order as =" + currentOrder, e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return category;
    }

    /**
     * Maps the current row by column name; the cursor must already be positioned and must come
     * from a query with a null projection on hilfr_category, otherwise getColumnIndex returns -1
     * and the read fails.
     */
    private static Category extractCategoryFromCursor(Cursor c) {
        Category category = new Category();
        category.setId(c.getLong(c.getColumnIndex("_id")));
        category.setListLinkId(c.getString(c.getColumnIndex("C_ID")));
        category.setMyListsLinkId(c.getString(c.getColumnIndex("ML_ID")));
        category.setMyListsLinkIdDelta(c.getLong(c.getColumnIndex("ML_ID_DELTA")));
        category.setMyListsLinkIdLmd(c.getLong(c.getColumnIndex("ML_ID_LMD")));
        category.setMaxDelta(c.getLong(c.getColumnIndex("C_MAX_DELTA")));
        category.setTitle(c.getString(c.getColumnIndex("O_TITLE")));
        category.setTitleDelta(c.getLong(c.getColumnIndex("O_TITLE_DELTA")));
        category.setTitleLmd(c.getLong(c.getColumnIndex("O_TITLE_LMD")));
        category.setStatus(c.getInt(c.getColumnIndex("O_STATUS")));
        category.setStatusDelta(c.getLong(c.getColumnIndex("O_STATUS_DELTA")));
        category.setStatusLmd(c.getLong(c.getColumnIndex("O_STATUS_LMD")));
        category.setOrder(c.getInt(c.getColumnIndex("C_ORDER")));
        category.setOrderDelta(c.getLong(c.getColumnIndex("C_ORDER_DELTA")));
        category.setOrderLmd(c.getLong(c.getColumnIndex("C_ORDER_LMD")));
        return category;
    }

    /**
     * Finds the active permitted list with the lowest ML_ORDER above currentOrder; duplicateList
     * uses it to find where a copied list should end up.
     */
    private MyList getNextMyList(int currentOrder) {
        Cursor c = null;
        MyList myList = null;
        try {
            c = db.query(false, "hilfr_my_lists", null,
                    "ML_ORDER > '" + currentOrder + "' and O_STATUS = 1 and ML_PERMIT = 1",
                    null,
                    null,
                    null,
                    "ML_ORDER ASC ",
                    "1");

            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return null;
            }

            if (c.getCount() > 0) {
                c.moveToFirst();
            }

            myList = extractMyListFromCursor(c);

        } catch (Exception e) {
            Log.e("uc_mylists_query", "Unable to query for previous my list with current order as =" + currentOrder, e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return myList;
    }

    /**
     * Finds the active category with the lowest C_ORDER above currentOrder in the given list; null
     * at the bottom of the list.
     */
    private Category getNextCategory(String myListsLinkId, int currentOrder) {
        Cursor c = null;
        Category category = null;
        try {
            c = db.query(false, "hilfr_category", null,
                    "C_ORDER > '" + currentOrder + "' and ML_ID = ? and O_STATUS = 1",
                    new String[]{myListsLinkId},
                    null,
                    null,
                    "C_ORDER ASC ",
                    "1");

            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return null;
            }

            if (c.getCount() > 0) {
                c.moveToFirst();
            }

            category = extractCategoryFromCursor(c);

        } catch (Exception e) {
            Log.e("uc_cat_query", "Unable to query for next category with current order as =" + currentOrder, e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return category;
    }

    // 1 for the temporary (not signed in) user, 2 otherwise
    public int getCloudSyncStatus() {
        // The comparison ignores case; if the username setting is missing, getUsername returns
        // null and this call throws a NullPointerException.
        return getUsername().equalsIgnoreCase("TEMP") ? Constants.CLOUD_SYNC_NOT_INITIALIZED : Constants.CLOUD_SYNC_INITIALIZED;
    }

    public int getMyListsSortType() {
        // Sort setting for the list of lists; -1 when unreadable, which
        // getAllListsCursorInSortedOrder treats like manual order.
        return getSortType("myl_s");
    }

    public int getCategorySortType() {
        // Sort setting for categories; -1 when unreadable, which
        // getAllCategoriesCursorInSortedOrder treats like manual order.
        return getSortType("c_s");
    }

    public int getItemSortType() {
        // Sort setting for items; -1 when unreadable, which getAllItemsCursorInSortedOrder treats
        // like manual order.
        return getSortType("i_s");
    }

    /**
     * Reads the stored default unit index from the l_mu setting; SE_VALUE is TEXT and getInt
     * converts it. Zero or several rows, or an error, give -1.
     */
    public int getDefaultMeasurementUnitIndex() {
        Cursor c = null;
        try {
            c = db.query(false, "hilfr_settings", null,
                    "SE_KEY = 'l_mu'",
                    null,
                    null,
                    null,
                    null,
                    null);

            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return -1;
            }

            if (c.getCount() > 0) {
                c.moveToFirst();
            }

            return c.getInt(c.getColumnIndex("SE_VALUE"));

        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to query for sort type ", e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return -1;
    }

    /**
     * Returns the integer in SE_VALUE for the single row with this key; no row, several rows or an
     * error give -1. The key is bound as a parameter here, unlike in updateSortType.
     */
    public int getSortType(String key) {
        Cursor c = null;
        try {
            c = db.query(false, "hilfr_settings", null,
                    "SE_KEY = ?",
                    new String[]{key},
                    null,
                    null,
                    null,
                    null);

            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return -1;
            }

            if (c.getCount() > 0) {
                c.moveToFirst();
            }

            return c.getInt(c.getColumnIndex("SE_VALUE"));

        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to query for sort type ", e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return -1;
    }

    /**
     * Reads the checked-behaviour setting (i_cb); -1 when unreadable, in which case
     * getAllItemsCursorInSortedOrder falls to its show-all branch.
     */
    public int getCheckedBehavior() {
        Cursor c = null;
        try {
            c = db.query(false, "hilfr_settings", null,
                    "SE_KEY = 'i_cb'",
                    null,
                    null,
                    null,
                    null,
                    null);

            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return -1;
            }

            if (c.getCount() > 0) {
                c.moveToFirst();
            }

            return c.getInt(c.getColumnIndex("SE_VALUE"));

        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to query for checked behavior type ", e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return -1;
    }

    /**
     * Returns the stored export folder (ex_p), or null when the row is missing, duplicated or
     * unreadable.
     */
    public String getCurrentExportPath() {
        Cursor c = null;
        try {
            c = db.query(false, "hilfr_settings", null,
                    "SE_KEY = 'ex_p'",
                    null,
                    null,
                    null,
                    null,
                    null);

            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return null;
            }

            if (c.getCount() > 0) {
                c.moveToFirst();
            }

            return c.getString(c.getColumnIndex("SE_VALUE"));

        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to query for export path ", e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return null;
    }

    /**
     * Returns the l_b setting as the stored text, or null on a missing, duplicated or unreadable
     * row; updateLastBackup writes it as milliseconds.
     */
    public String getLastBackupTime() {
        Cursor c = null;
        try {
            c = db.query(false, "hilfr_settings", null,
                    "SE_KEY = 'l_b'",
                    null,
                    null,
                    null,
                    null,
                    null);

            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return null;
            }

            if (c.getCount() > 0) {
                c.moveToFirst();
            }

            return c.getString(c.getColumnIndex("SE_VALUE"));

        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to query for last backup ", e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return null;
    }

    // caller is responsible for the transaction and for updating the list's latest client delta
    public int moveUpItemListWithoutTransaction(Long itemListId, long delta) {
        // Swaps I_ORDER with the closest active item above in the same category and returns the
        // item's new order, or -1 at the top or when nothing is above. The insert and duplicate
        // methods call it in a loop until the item reaches a target order, stopping on -1.
        ItemList itemList = getItem(itemListId);

        // A missing item makes getItem return null and the NullPointerException propagates, so the
        // caller's transaction is rolled back.
        int currentOrder = itemList.getOrder();

        if (currentOrder <= 1) {
            return -1;
        }

        ItemList previousItemList = getPreviousItemList(currentOrder, itemList.getCategoryLinkId());

        if (previousItemList != null) {
            // Both rows get the caller's delta, so a loop of several swaps stamps every moved row
            // with the same value.
            editItemOrderWithoutTransaction(itemList.getId(), previousItemList.getOrder(), delta);
            editItemOrderWithoutTransaction(previousItemList.getId(), currentOrder, delta);

            // Returned regardless of how many rows the updates changed.
            return previousItemList.getOrder();
        }

        return -1;
    }

    /**
     * Swaps the item with the next active item below it in its category; at the bottom nothing is
     * written and the unmarked transaction ends without changes.
     */
    public void moveDownItemList(Long itemListId) {
        db.beginTransaction();
        try {
            ItemList itemList = getItem(itemListId);

            int currentOrder = itemList.getOrder();

            ItemList nextItemList = getNextItemList(currentOrder, itemList.getCategoryLinkId());

            if (nextItemList != null) {
                // Both swapped items are in one list and share one stamp, the list counter plus
                // one.
                long newCurrentLatestClientDeltaForItem = getCurrentLatestClientDelta(itemList.getMyListsLinkId()) + 1;
                int totalRowsAffected = editItemOrderWithoutTransaction(itemList.getId(), nextItemList.getOrder(), newCurrentLatestClientDeltaForItem);
                totalRowsAffected += editItemOrderWithoutTransaction(nextItemList.getId(), currentOrder, newCurrentLatestClientDeltaForItem);

                if (totalRowsAffected > 0) {
                    updateCurrentLatestClientDeltaWithoutTransaction(itemList.getMyListsLinkId(), newCurrentLatestClientDeltaForItem);
                }

                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e("uc_item_update", "Exception while trying to update order of item with id = " + itemListId, e);
            return;
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Finds the active item with the highest I_ORDER below currentOrder in the category; deleted
     * items are skipped.
     */
    private ItemList getPreviousItemList(int currentOrder, String catLinkId) {
        Cursor c = null;
        ItemList listItem = null;
        try {
            c = db.query(false, "hilfr_list", null,
                    "I_ORDER < '" + currentOrder + "' and C_ID = ? and I_STATUS = 1",
                    new String[]{catLinkId},
                    null,
                    null,
                    "I_ORDER DESC ",
                    "1");

            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return null;
            }

            if (c.getCount() > 0) {
                c.moveToFirst();
            }

            listItem = extractListItemFromCursor(c);

        } catch (Exception e) {
            Log.e("uc_item_query", "Unable to query for previous item list with current order as =" + currentOrder, e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return listItem;
    }

    /**
     * Finds the active item with the lowest I_ORDER above currentOrder in the category; the
     * insert-after and duplicate methods use its order as the position to reach.
     */
    private ItemList getNextItemList(int currentOrder, String catLinkId) {
        Cursor c = null;
        ItemList listItem = null;
        try {
            c = db.query(false, "hilfr_list", null,
                    "I_ORDER > '" + currentOrder + "' and C_ID = ? and I_STATUS = 1",
                    new String[]{catLinkId},
                    null,
                    null,
                    "I_ORDER ASC ",
                    "1");

            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return null;
            }

            if (c.getCount() > 0) {
                c.moveToFirst();
            }

            listItem = extractListItemFromCursor(c);

        } catch (Exception e) {
            Log.e("uc_item_query", "Unable to query for next item list with current order as =" + currentOrder, e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return listItem;
    }

    /**
     * Maps the current row of a hilfr_list cursor into an ItemList; the cursor must be positioned
     * and must include every column read here.
     */
    public static ItemList extractListItemFromCursor(Cursor c) {
        ItemList listItem = new ItemList();
        listItem.setId(c.getLong(c.getColumnIndex("_id")));
        listItem.setItemId(c.getString(c.getColumnIndex("I_ID")));
        listItem.setMaxDelta(c.getLong(c.getColumnIndex("I_MAX_DELTA")));
        listItem.setCategoryLinkId(c.getString(c.getColumnIndex("C_ID")));
        listItem.setCategoryLinkIdDelta(c.getLong(c.getColumnIndex("C_ID_DELTA")));
        listItem.setCategoryLinkIdLmd(c.getLong(c.getColumnIndex("C_ID_LMD")));
        listItem.setMyListsLinkId(c.getString(c.getColumnIndex("ML_ID")));
        listItem.setMyListsLinkIdDelta(c.getLong(c.getColumnIndex("ML_ID_DELTA")));
        listItem.setMyListsLinkIdLmd(c.getLong(c.getColumnIndex("ML_ID_LMD")));
        listItem.setTitle(c.getString(c.getColumnIndex("O_TITLE")));
        listItem.setTitleDelta(c.getLong(c.getColumnIndex("O_TITLE_DELTA")));
        listItem.setTitleLmd(c.getLong(c.getColumnIndex("O_TITLE_LMD")));
        listItem.setState(c.getInt(c.getColumnIndex("STATE")));
        listItem.setStateDelta(c.getLong(c.getColumnIndex("STATE_DELTA")));
        listItem.setStateLmd(c.getLong(c.getColumnIndex("STATE_LMD")));
        listItem.setOrder(c.getInt(c.getColumnIndex("I_ORDER")));
        listItem.setOrderDelta(c.getLong(c.getColumnIndex("I_ORDER_DELTA")));
        listItem.setOrderLmd(c.getLong(c.getColumnIndex("I_ORDER_LMD")));
        listItem.setNotes(c.getString(c.getColumnIndex("I_NOTES")));
        listItem.setNotesDelta(c.getLong(c.getColumnIndex("I_NOTES_DELTA")));
        listItem.setNotesLmd(c.getLong(c.getColumnIndex("I_NOTES_LMD")));

        // I_QTY and I_MSR_A are REAL columns with a schema default, so rows inserted without them
        // read back that default rather than zero.
        listItem.setQuantity(c.getFloat(c.getColumnIndex("I_QTY")));
        listItem.setQuantityDelta(c.getLong(c.getColumnIndex("I_QTY_DELTA")));
        listItem.setQuantityLmd(c.getLong(c.getColumnIndex("I_QTY_LMD")));

        listItem.setMeasurementAmount(c.getFloat(c.getColumnIndex("I_MSR_A")));
        listItem.setMeasurementAmountDelta(c.getLong(c.getColumnIndex("I_MSR_A_DELTA")));
        listItem.setMeasurementAmountLmd(c.getLong(c.getColumnIndex("I_MSR_A_LMD")));

        listItem.setMeasurementUnit(c.getString(c.getColumnIndex("I_MSR_U")));
        listItem.setMeasurementUnitDelta(c.getLong(c.getColumnIndex("I_MSR_U_DELTA")));
        listItem.setMeasurementUnitLmd(c.getLong(c.getColumnIndex("I_MSR_U_LMD")));

        listItem.setStatus(c.getInt(c.getColumnIndex("I_STATUS")));
        listItem.setStatusDelta(c.getLong(c.getColumnIndex("I_STATUS_DELTA")));
        listItem.setStatusLmd(c.getLong(c.getColumnIndex("I_STATUS_LMD")));
        return listItem;
    }

    /**
     * Soft-deletes one item; the list counter advances only when the row was still active. An
     * unknown id causes a NullPointerException, which is logged and rolled back.
     */
    public void deleteItem(Long id) {
        db.beginTransaction();
        try {
            ItemList item = getItem(id);
            long newCurrentLatestClientDelta = getCurrentLatestClientDelta(item.getMyListsLinkId()) + 1;
            int totalRowsAffected = deleteItemWithoutTransaction(id, newCurrentLatestClientDelta);

            if(totalRowsAffected > 0) {
                updateCurrentLatestClientDeltaWithoutTransaction(item.getMyListsLinkId(), newCurrentLatestClientDelta);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("uc_item_update", "Exception while trying to delete an item with id =" + id, e);
            return;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Marks one share row deleted and advances the list counter when a row changed; a null list id
     * commits an empty transaction.
     */
    public void deleteUserShare(String emailId, String myListsLinkId) {
        db.beginTransaction();
        try {
            if(myListsLinkId != null) {
                long newCurrentLatestClientDelta = getCurrentLatestClientDelta(myListsLinkId) + 1;
                int totalRowsAffected = deleteUserShareWithoutTransaction(emailId, myListsLinkId, newCurrentLatestClientDelta);

                if(totalRowsAffected > 0) {
                    updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, newCurrentLatestClientDelta);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("uc_ulist_query", "Exception while trying to delete user share =" + emailId + " and myListsLinkId =" + myListsLinkId, e);
            return;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Like deleteUserShare, but when the share row changed it also clears ML_PERMIT, which removes
     * the list from the permitted-list queries on this device.
     */
    public void deleteMyUserShare(String emailId, String myListsLinkId) {
        db.beginTransaction();
        try {
            if(myListsLinkId != null) {
                long newCurrentLatestClientDelta = getCurrentLatestClientDelta(myListsLinkId) + 1;
                int totalRowsAffected = deleteUserShareWithoutTransaction(emailId, myListsLinkId, newCurrentLatestClientDelta);

                if(totalRowsAffected > 0) {
                    deletePermitStatusInMyListsWithoutTransaction(myListsLinkId);
                    updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, newCurrentLatestClientDelta);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("uc_ulist_query", "Exception while trying to delete user share =" + emailId + " and myListsLinkId =" + myListsLinkId, e);
            return;
        } finally {
            db.endTransaction();
        }
    }

	
	/**
	 * The scope follows the arguments: a category link id takes precedence, then a list link id,
	 * and with both null every active permitted list is processed. Items matched have STATE = 1
	 * and I_STATUS = 1, and each list's counter advances only when it lost rows.
	 */
	public void deleteAllCheckedItems(String myListsLinkId, String categoryLinkId) {
		db.beginTransaction();
		try {
			if(categoryLinkId != null){
				Category category = getCategory(categoryLinkId);
				// The category is looked up only to find its list; an unknown link id gives a
				// NullPointerException, logged and rolled back.
				long currentClientDelta = getCurrentLatestClientDelta(category.getMyListsLinkId());
				long nextClientDelta = ++currentClientDelta;
				long currentTime = GeneralUtility.getCurrentTime();
				ContentValues itemValues = new ContentValues();
				itemValues.put("I_STATUS", Constants.STATUS_DELETED);
				itemValues.put("I_STATUS_DELTA", nextClientDelta);
				itemValues.put("I_STATUS_LMD", currentTime);
				itemValues.put("I_MAX_DELTA", nextClientDelta);
				
				int rowsAffected = db
						.update("hilfr_list",
								itemValues,
								"C_ID = ? AND STATE = 1 AND I_STATUS = 1",
								new String[] { categoryLinkId });
				if (rowsAffected > 0) {
					updateCurrentLatestClientDeltaWithoutTransaction(category.getMyListsLinkId(), nextClientDelta);				
				}
			} else if(myListsLinkId != null){
				long currentClientDelta = getCurrentLatestClientDelta(myListsLinkId);
				long nextClientDelta = ++currentClientDelta;
				long currentTime = GeneralUtility.getCurrentTime();
				ContentValues itemValues = new ContentValues();
				itemValues.put("I_STATUS", Constants.STATUS_DELETED);
				itemValues.put("I_STATUS_DELTA", nextClientDelta);
				itemValues.put("I_STATUS_LMD", currentTime);
				itemValues.put("I_MAX_DELTA", nextClientDelta);
				
				int rowsAffected = db
						.update("hilfr_list",
								itemValues,
								"ML_ID = ? AND STATE = 1 AND I_STATUS = 1",
								new String[] { myListsLinkId });
				if (rowsAffected > 0) {
					updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, nextClientDelta);				
				}
			} else if(myListsLinkId == null && categoryLinkId == null){
				// getAllLists applies the ML_PERMIT and status filters, so lists hidden from this
				// user keep their checked items.
				List<MyList> myLists = getAllLists();
				for(MyList myList : myLists){
					// Each list has its own counter, so each gets its own stamp: lists at 3 and 8
					// stamp their deleted items 4 and 9.
					long currentClientDelta = getCurrentLatestClientDelta(myList.getMyListsLinkId());
					long nextClientDelta = ++currentClientDelta;
					long currentTime = GeneralUtility.getCurrentTime();
					ContentValues itemValues = new ContentValues();
					itemValues.put("I_STATUS", Constants.STATUS_DELETED);
					itemValues.put("I_STATUS_DELTA", nextClientDelta);
					itemValues.put("I_STATUS_LMD", currentTime);
					itemValues.put("I_MAX_DELTA", nextClientDelta);
					
					int rowsAffected = db
							.update("hilfr_list",
									itemValues,
									"ML_ID = ? AND STATE = 1 AND I_STATUS = 1",
									new String[] { String.valueOf(myList.getMyListsLinkId()) });
					if (rowsAffected > 0) {
						updateCurrentLatestClientDeltaWithoutTransaction(myList.getMyListsLinkId(), nextClientDelta);				
					}
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e("uc_item_update", "Exception while trying to delete all checked items ", ex);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Map keys are item _ids and values their new I_ORDER. The list and stamp come from whichever
	 * key the key set yields first, and every item gets that stamp while only that list's counter
	 * advances, so all keys must belong to one list. An empty map commits nothing and returns
	 * true.
	 */
	public boolean updateOrderForAllItems(Map<Integer, Integer> updatedItemOrderMap) {
		db.beginTransaction();
		try {
			Set<Integer> itemIdSet = updatedItemOrderMap.keySet();
			int rowsAffected = 0;
			Long updatedClientDelta = null;
			String myListsLinkId = null;
			for(int key : itemIdSet){
				int updatedItemOrder = updatedItemOrderMap.get(key);
				if(updatedClientDelta == null){
					// A key with no item row gives a null item and a NullPointerException, which
					// makes the method return false after a rollback.
					ItemList item = getItem(Long.valueOf(key));
					myListsLinkId = item.getMyListsLinkId();
					updatedClientDelta = getCurrentLatestClientDelta(myListsLinkId);
					updatedClientDelta = ++updatedClientDelta;
				}
				rowsAffected += editItemOrderWithoutTransaction((long) key,
						updatedItemOrder, updatedClientDelta);
			}
			// The counter moves once for the whole batch, and only if some row changed.
			if (updatedClientDelta != null && myListsLinkId != null && rowsAffected > 0) {
				updateCurrentLatestClientDeltaWithoutTransaction(
						myListsLinkId, updatedClientDelta);
			}

			db.setTransactionSuccessful();
			return true;
		} catch (Exception ex) {
			Log.e("uc_item_update", "Exception while updating order", ex);
			return false;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Category counterpart of updateOrderForAllItems: keys are category _ids from one list, values
	 * new C_ORDER values, and one stamp serves the batch.
	 */
	public boolean updateOrderForAllCategories(
			Map<Integer, Integer> updatedCategoryOrderMap) {
		db.beginTransaction();
		try {
			Set<Integer> categoryIdSet = updatedCategoryOrderMap.keySet();
			int rowsAffected = 0;
			Long updatedClientDelta = null;
			String myListsLinkId = null;
			for (int key : categoryIdSet) {
				int updatedCategoryOrder = updatedCategoryOrderMap.get(key);
				if (updatedClientDelta == null) {
					Category category = getCategory(Long.valueOf(key));
					myListsLinkId = category.getMyListsLinkId();
					updatedClientDelta = getCurrentLatestClientDelta(myListsLinkId);
					updatedClientDelta = ++updatedClientDelta;
				}
				rowsAffected += editCategoryOrderWithoutTransaction((long) key,
						updatedCategoryOrder, updatedClientDelta);
			}
			if (updatedClientDelta != null && myListsLinkId != null && rowsAffected > 0) {
				updateCurrentLatestClientDeltaWithoutTransaction(
						myListsLinkId, updatedClientDelta);
			}
			

			db.setTransactionSuccessful();
			return true;
		} catch (Exception ex) {
			Log.e("uc_cat_update", "Exception while updating order", ex);
			return false;
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Lists each have their own counter, so unlike the item and category variants every key is
	 * looked up and stamped separately; an unknown _id throws and the whole batch rolls back.
	 */
	public boolean updateOrderForAllMyLists(
			Map<Integer, Integer> updatedMyListsOrderMap) {
		db.beginTransaction();
		try {
			Set<Integer> myListIdSet = updatedMyListsOrderMap.keySet();
			for (int key : myListIdSet) {
				int updatedMyListOrder = updatedMyListsOrderMap.get(key);
				MyList list = getMyList(Long.valueOf(key));
	
				String myListsLinkId = list.getMyListsLinkId();
				Long updatedClientDelta = getCurrentLatestClientDelta(myListsLinkId);
				updatedClientDelta = ++updatedClientDelta;

				// Writes ML_ORDER locally and the synced UL_ORDER on the current user's share row.
				int rowsAffected = editMyListsOrderWithoutTransaction(
						myListsLinkId, updatedMyListOrder, updatedClientDelta);
				if (rowsAffected > 0) {
					updateCurrentLatestClientDeltaWithoutTransaction(
							myListsLinkId, updatedClientDelta);
				}
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception ex) {
			Log.e("uc_mylists_query", "Exception while updating order", ex);
			return false;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Sets STATE on active items of one category whose STATE differs from the target, so items
	 * already in that state keep their old stamps; the counter advances only when something
	 * changed. The state is concatenated into the where clause as an int.
	 */
	public void updateAllActiveItems(String categoryLinkId, int state) {
		db.beginTransaction();
		try{
			// An unknown category link id gives a NullPointerException, logged and rolled back.
			Category category = getCategory(categoryLinkId);
			String myListsLinkId = category.getMyListsLinkId();
			long currentClientDelta = getCurrentLatestClientDelta(myListsLinkId);
			long nextClientDelta = ++currentClientDelta;
			long currentTime = GeneralUtility.getCurrentTime();
			ContentValues itemValues = new ContentValues();
			itemValues.put("STATE", state);
			itemValues.put("STATE_DELTA", nextClientDelta);
			itemValues.put("STATE_LMD", currentTime);
			itemValues.put("I_MAX_DELTA", nextClientDelta);
			int rowsAffected = db.update(
					"hilfr_list",
					itemValues,
					"C_ID = ? and STATE != " + state + " and I_STATUS = 1",
					new String[] { categoryLinkId });

			if (rowsAffected > 0) {
				updateCurrentLatestClientDeltaWithoutTransaction(
						myListsLinkId,
						nextClientDelta);
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e("uc_item_update", "Exception while trying to update items with category link id =" + categoryLinkId, ex);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * List-wide version of updateAllActiveItems; the list link id is used directly, so no category
	 * lookup can fail.
	 */
	public void updateAllActiveItemsInList(String myListsLinkId, int state) {
		db.beginTransaction();
		try{
			long currentClientDelta = getCurrentLatestClientDelta(myListsLinkId);
			long nextClientDelta = ++currentClientDelta;
			long currentTime = GeneralUtility.getCurrentTime();
			ContentValues itemValues = new ContentValues();
			itemValues.put("STATE", state);
			itemValues.put("STATE_DELTA", nextClientDelta);
			itemValues.put("STATE_LMD", currentTime);
			itemValues.put("I_MAX_DELTA", nextClientDelta);
			int rowsAffected = db.update(
					"hilfr_list",
					itemValues,
					"ML_ID = ? and STATE != " + state + " and I_STATUS = 1",
					new String[] { String.valueOf(myListsLinkId) });

			if (rowsAffected > 0) {
				updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, nextClientDelta);
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e("uc_item_update", "Exception while trying to update all items with state =" + state, ex);
		} finally {
			db.endTransaction();
		}
	}

	public void checkAllItems(String categoryLinkId) {
		updateAllActiveItems(categoryLinkId, Constants.LIST_ITEM_CHECKED);
	}

	public void checkAllItemsInList(String myListsLinkId) {
		updateAllActiveItemsInList(myListsLinkId, Constants.LIST_ITEM_CHECKED);
	}

	public void unCheckAllItemsInList(String myListsLinkId) {
		updateAllActiveItemsInList(myListsLinkId, Constants.LIST_ITEM_UNCHECKED);
	}

	public void unCheckAllItems(String categoryLinkId) {
		updateAllActiveItems(categoryLinkId, Constants.LIST_ITEM_UNCHECKED);

	}

	/**
	 * Counts active items of a category by fetching the matching rows and reading the cursor
	 * count; a null cursor or an error gives 0.
	 */
	public int getNumberOfItems(String categoryLinkId) {
		Cursor itemCursor = null;
		String selection = null;
		try {
			selection = "C_ID = ? and I_STATUS = 1";
			itemCursor = db.query(false,
					"hilfr_list", null,
					selection, new String[] { String.valueOf(categoryLinkId) }, null,
					null, null, null);
			if (itemCursor == null) {
				return 0;
			} else {
				return itemCursor.getCount();
			}
		} catch (Exception ex) {
			Log.e("uc_item_query", "Unable to query for number of items for categoryid " + categoryLinkId, ex);
		} finally {
			if (itemCursor != null && !itemCursor.isClosed()) {
				itemCursor.close();
				itemCursor = null;
			}
		}
		return 0;
	}

	/**
	 * Counts active items across a list, whatever their checked state.
	 */
	public int getNumberOfItemsInList(String myListsLinkId) {
		Cursor itemCursor = null;
		String selection = null;
		try {
			selection = "ML_ID = ? and I_STATUS = 1";
			itemCursor = db.query(false,
					"hilfr_list", null,
					selection, new String[] { String.valueOf(myListsLinkId) }, null,
					null, null, null);
			if (itemCursor == null) {
				return 0;
			} else {
				return itemCursor.getCount();
			}
		} catch (Exception ex) {
			Log.e("uc_item_query", "Unable to query for number of items for list link id "
					+ myListsLinkId, ex);
		} finally {
			if (itemCursor != null && !itemCursor.isClosed()) {
				itemCursor.close();
				itemCursor = null;
			}
		}
		return 0;
	}

	/**
	 * Counts active items with STATE = 0 in one category.
	 */
	public int getNumberOfUnCheckedItems(String categoryLinkId) {
		Cursor itemCursor = null;
		String selection = null;
		try {
			selection = "C_ID = ? and STATE = 0 and I_STATUS = 1";
			itemCursor = db.query(false,
					"hilfr_list", null,
					selection, new String[] { String.valueOf(categoryLinkId) }, null,
					null, null, null);
			if (itemCursor == null) {
				return 0;
			} else {
				return itemCursor.getCount();
			}
		} catch (Exception ex) {
			Log.e("uc_item_query", "Unable to query for categoryid "
					+ categoryLinkId, ex);
		} finally {
			if (itemCursor != null && !itemCursor.isClosed()) {
				itemCursor.close();
				itemCursor = null;
			}
		}
		return 0;
	}

	/**
	 * Counts active items with STATE = 0 across a list.
	 */
	public int getNumberOfUnCheckedItemsInMyList(String myListLinkId) {
		Cursor itemCursor = null;
		String selection = null;
		try {
			selection = "ML_ID = ? and STATE = 0 and I_STATUS = 1";
			itemCursor = db.query(false,
					"hilfr_list", null,
					selection, new String[] { String.valueOf(myListLinkId) }, null,
					null, null, null);
			if (itemCursor == null) {
				return 0;
			} else {
				return itemCursor.getCount();
			}
		} catch (Exception ex) {
			Log.e("uc_item_query", "Unable to query for my list link id " + myListLinkId, ex);
		} finally {
			if (itemCursor != null && !itemCursor.isClosed()) {
				itemCursor.close();
				itemCursor = null;
			}
		}
		return 0;
	}
	
	/**
	 * Rebuilds the clipboard row as a PasteableList, PasteableCategory or PasteableItem according
	 * to CM_TY; an unknown type, an empty table, several rows or an error give null. CM_TY_ID
	 * holds the source row's _id, which the paste methods look up again when the user pastes.
	 */
	public IPasteable getPasteable() {
		Cursor pasteableCursor = null;
		try {
			pasteableCursor = db.query(false, "hilfr_copmov", null, null, null, null,
					null, null, null);
			// exactly one copy/move entry is expected
			if(pasteableCursor != null && pasteableCursor.getCount() >=1 && pasteableCursor.getCount()<=1){
				IPasteable pasteable = null;
				pasteableCursor.moveToFirst();
				int pasteableType = pasteableCursor.getInt(pasteableCursor.getColumnIndex("CM_TY"));
				long pasteableId = pasteableCursor.getLong(pasteableCursor.getColumnIndex("CM_TY_ID"));
				String pasteableName = pasteableCursor.getString(pasteableCursor.getColumnIndex("CM_TY_NAME"));
				int copyOrMove = pasteableCursor.getInt(pasteableCursor.getColumnIndex("CM_CP_MV"));
				switch(pasteableType){
				case Constants.TYPE_LIST:
					pasteable = new PasteableList();
					break;
				case Constants.TYPE_CATEGORY:
					pasteable = new PasteableCategory();
					break;
				case Constants.TYPE_ITEM:
					pasteable = new PasteableItem();
					break;
				default:
					return null;
				}
				pasteable.setCopyOrMove(copyOrMove);
				pasteable.setId(pasteableId);
				pasteable.setName(pasteableName);
				// The context is the one stored from the first getDBHelper call.
				pasteable.setContext(ctx);
				return pasteable;
			} else{
				return null;
			}
		} catch(Exception ex){
			Log.e("uc_cop_mov", "Unable to query for copy move items", ex);
		} finally {
			if (pasteableCursor != null && !pasteableCursor.isClosed()) {
				pasteableCursor.close();
				pasteableCursor = null;
			}
		}
		return null;
	}
	
	/**
	 * Counts lists that are active and permitted for this user; soft-deleted and hidden lists are
	 * not counted.
	 */
	public int getTotalNumberOfLists() {
		Cursor listCursor = null;
		String selection = null;
		try {
			selection = "O_STATUS = 1 and ML_PERMIT = 1";
			listCursor = db.query(false,
					"hilfr_my_lists", null,
					selection, null, null,
					null, null, null);
			if (listCursor == null) {
				return 0;
			} else {
				return listCursor.getCount();
			}
		} catch (Exception ex) {
			Log.e("uc_mylists_query", "Unable to query for total number of lists", ex);
		} finally {
			if (listCursor != null && !listCursor.isClosed()) {
				listCursor.close();
				listCursor = null;
			}
		}
		return 0;
	}

	/**
	 * Counts active items in a list; same query as getNumberOfItemsInList.
	 */
	public int getTotalNumberOfItemsInList(String myListsLinkId) {
		Cursor itemCursor = null;
		String selection = null;
		try {
			selection = "ML_ID = ? and I_STATUS = 1";
			itemCursor = db.query(false,
					"hilfr_list", null,
					selection, new String[] { String.valueOf(myListsLinkId) }, null,
					null, null, null);
			if (itemCursor == null) {
				return 0;
			} else {
				return itemCursor.getCount();
			}
		} catch (Exception ex) {
			Log.e("uc_item_query", "Unable to query for total number of items", ex);
		} finally {
			if (itemCursor != null && !itemCursor.isClosed()) {
				itemCursor.close();
				itemCursor = null;
			}
		}
		return 0;
	}

	/**
	 * Counts active items with STATE = 0 in a list; same query as
	 * getNumberOfUnCheckedItemsInMyList with the conditions in another order.
	 */
	public int getTotalNumberOfUnCheckedItemsInList(String myListsLinkId) {
		Cursor itemCursor = null;
		String selection = null;
		try {
			selection = "STATE = 0 and ML_ID = ? and I_STATUS = 1";
			itemCursor = db.query(false,
					"hilfr_list", null,
					selection, new String[] { String.valueOf(myListsLinkId) }, null,
					null, null, null);
			if (itemCursor == null) {
				return 0;
			} else {
				return itemCursor.getCount();
			}
		} catch (Exception ex) {
			Log.e("uc_item_query", "Unable to query for total number of unchecked items ", ex);
		} finally {
			if (itemCursor != null && !itemCursor.isClosed()) {
				itemCursor.close();
				itemCursor = null;
			}
		}
		return 0;
	}

	/**
	 * Returns an open cursor over a list's active categories in the order chosen by the c_s
	 * setting, or null when the query throws; the caller must close it. Title orders use COLLATE
	 * NOCASE, so "apple" sorts before "Banana".
	 */
	public Cursor getAllCategoriesCursorInSortedOrder(String myListsLinkId) {
		Cursor categoryCursor = null;
		String selection = null;
		try {
			int categorySortType = getCategorySortType();
			selection = "ML_ID = ? and O_STATUS = 1";
			String[] selectionArgs = new String[] { String.valueOf(myListsLinkId) };
			// 0: title ascending, 1: title descending, otherwise manual order
			switch(categorySortType){
			case Constants.SETTINGS_VALUE_SORT_ASC:
				categoryCursor = db
						.query(false,
								"hilfr_category",
								null, selection, selectionArgs, null, null,
								"O_TITLE COLLATE NOCASE ASC ", null);
				break;
			case Constants.SETTINGS_VALUE_SORT_DESC:
				categoryCursor = db
						.query(false,
								"hilfr_category",
								null, selection, selectionArgs, null, null,
								"O_TITLE COLLATE NOCASE DESC ", null);
				break;
			default:
				categoryCursor = db
						.query(false,
								"hilfr_category",
								null, selection, selectionArgs, null, null,
								"C_ORDER ASC ", null);
				break;
			}
		} catch (Exception ex) {
			Log.e("uc_cat_query", "Unable to query for all active categories ", ex);
		} finally {
			if (categoryCursor == null) { // do not close cursor if not null
											// because we are returning it
				if (categoryCursor != null && !categoryCursor.isClosed()) {
					categoryCursor.close();
					categoryCursor = null;
				}
			}
		}
		return categoryCursor;
	}
	
	/**
	 * Returns an open cursor over active permitted lists in the order chosen by the myl_s setting,
	 * or null when the query throws; the caller closes it.
	 */
	public Cursor getAllListsCursorInSortedOrder() {
		Cursor listsCursor = null;
		String selection = null;
		try {
			int myListsSortType = getMyListsSortType();
			selection = "O_STATUS = 1 and ML_PERMIT = 1";
			// 0: title ascending, 1: title descending, otherwise manual order
			switch(myListsSortType){
			case Constants.SETTINGS_VALUE_SORT_ASC:
				listsCursor = db
						.query(false,
								"hilfr_my_lists",
								null, selection, null, null, null,
								"O_TITLE COLLATE NOCASE ASC ", null);
				break;
			case Constants.SETTINGS_VALUE_SORT_DESC:
				listsCursor = db
						.query(false,
								"hilfr_my_lists",
								null, selection, null, null, null,
								"O_TITLE COLLATE NOCASE DESC ", null);
				break;
			default:
				listsCursor = db
						.query(false,
								"hilfr_my_lists",
								null, selection, null, null, null,
								"ML_ORDER ASC ", null);
				break;
			}
		} catch (Exception ex) {
			Log.e("uc_cat_query", "Unable to query for all active my lists ", ex);
		} finally {
			if (listsCursor == null) { // do not close cursor if not null
											// because we are returning it
				if (listsCursor != null && !listsCursor.isClosed()) {
					listsCursor.close();
					listsCursor = null;
				}
			}
		}
		return listsCursor;
	}
	
	/**
	 * No filter: deleted and hidden lists are included, so getSyncableContent also visits lists
	 * whose deletion still has to reach the server.
	 */
	public Cursor getAllListsCursorForSync(){
		Cursor listsForSyncCursor = null;
		try {
			listsForSyncCursor = db
					.query(false,
							"hilfr_my_lists",
							null, null, null, null, null,
							null, null);
		} catch (Exception ex) {
			Log.e("uc_mylists_query", "Unable to query for all lists ", ex);
		} finally {
			if (listsForSyncCursor == null) { // do not close cursor if not null
											// because we are returning it
				if (listsForSyncCursor != null && !listsForSyncCursor.isClosed()) {
					listsForSyncCursor.close();
					listsForSyncCursor = null;
				}
			}
		}
		return listsForSyncCursor;
	}

	/**
	 * Categories of one list whose C_MAX_DELTA exceeds sinceDelta, deleted ones included; with
	 * sinceDelta 12, rows stamped 13 or later come back. The caller closes the cursor.
	 */
	public Cursor getAllCategoriesCursorForSync(long sinceDelta, String myListsLinkId) {
		Cursor categoriesForSyncCursor = null;
		try {
			categoriesForSyncCursor = db
					.query(false,
							"hilfr_category",
							null, "ML_ID = ? and C_MAX_DELTA > "
									+ sinceDelta, new String[] { String.valueOf(myListsLinkId) }, null, null,
							null, null);
		} catch (Exception ex) {
			Log.e("uc_cat_query", "Unable to query for all categories ", ex);
		} finally {
			if (categoriesForSyncCursor == null) { // do not close cursor if not null
											// because we are returning it
				if (categoriesForSyncCursor != null && !categoriesForSyncCursor.isClosed()) {
					categoriesForSyncCursor.close();
					categoriesForSyncCursor = null;
				}
			}
		}
		return categoriesForSyncCursor;
	}

	/**
	 * Items of one list whose I_MAX_DELTA exceeds sinceDelta, deleted and checked ones included;
	 * the caller closes the cursor.
	 */
	public Cursor getAllItemsCursorForSync(long sinceDelta, String myListsLinkId) {
		Cursor itemsForSyncCursor = null;
		try {
			itemsForSyncCursor = db.query(false,
					"hilfr_list", null,
					"ML_ID = ? and I_MAX_DELTA > " + sinceDelta,
					new String[] { String.valueOf(myListsLinkId) }, null, null, null,
					null);
		} catch (Exception ex) {
			Log.e("uc_item_query", "Unable to query for all items ", ex);
		} finally {
			if (itemsForSyncCursor == null) { // do not close cursor if not null
												// because we are returning it
				if (itemsForSyncCursor != null && !itemsForSyncCursor.isClosed()) {
					itemsForSyncCursor.close();
					itemsForSyncCursor = null;
				}
			}
		}
		return itemsForSyncCursor;
	}
	
	/**
	 * Share rows of one list whose UL_MAX_DELTA exceeds sinceDelta; the caller closes the cursor.
	 */
	public Cursor getAllUserListsCursorForSync(long sinceDelta, String myListsLinkId) {
		Cursor userListsForSyncCursor = null;
		try {
			userListsForSyncCursor = db.query(false,
					"hilfr_user_list", null,
					"ML_ID = ? and UL_MAX_DELTA > " + sinceDelta,
					new String[] { String.valueOf(myListsLinkId) }, null, null, null,
					null);
		} catch (Exception ex) {
			Log.e("uc_ulist_query", "Unable to query for all User Lists ", ex);
		} finally {
			if (userListsForSyncCursor == null) { // do not close cursor if not null
												// because we are returning it
				if (userListsForSyncCursor != null && !userListsForSyncCursor.isClosed()) {
					userListsForSyncCursor.close();
					userListsForSyncCursor = null;
				}
			}
		}
		return userListsForSyncCursor;
	}
	
	/**
	 * Share rows of one list with UL_STATUS = 1, whatever their delta; isListShared counts them.
	 */
	public Cursor getAllUndeletedUserListsCursorForSync(String myListsLinkId) {
		Cursor userListsForSyncCursor = null;
		try {
			userListsForSyncCursor = db.query(false,
					"hilfr_user_list", null,
					"ML_ID = ? and UL_STATUS = 1",
					new String[] { String.valueOf(myListsLinkId) }, null, null, null,
					null);
		} catch (Exception ex) {
			Log.e("uc_ulist_query", "Unable to query for all User Lists ", ex);
		} finally {
			if (userListsForSyncCursor == null) { // do not close cursor if not null
												// because we are returning it
				if (userListsForSyncCursor != null && !userListsForSyncCursor.isClosed()) {
					userListsForSyncCursor.close();
					userListsForSyncCursor = null;
				}
			}
		}
		return userListsForSyncCursor;
	}

    /**
	 * Gets All Items in Sorted order for a category in the list.
	 * 
	 * @param catLinkid
	 *            category link id of the category
	 * @param checkedBehaviourOverride
	 *            checked behaviour to use, or -1 for the stored setting
	 * @return cursor over the active items of the category in sorted order
	 */
	public Cursor getAllItemsCursorInSortedOrder(String catLinkid,
			int checkedBehaviourOverride) {
		Cursor c = null;
		try {
			int sortType = getItemSortType();

			int checkedBehaviour;
			// -1 means use the stored i_cb setting; getCheckedBehavior itself returns -1 when the
			// setting is unreadable, which then lands in the inner default branch and shows every
			// active item.
			if (checkedBehaviourOverride == -1) {
 				checkedBehaviour = getCheckedBehavior();
			} else {
				checkedBehaviour = checkedBehaviourOverride;
			}
			String[] selectionArgs = new String[] { String.valueOf(catLinkid) };
			
			// The outer switch picks the title sort (ascending or descending) or, for any other
			// sort type, I_ORDER; the inner switch applies the checked behaviour: hide-checked
			// adds STATE = 0, move-to-bottom sorts STATE ascending first, move-to-top STATE
			// descending, anything else adds nothing.
			switch (sortType) {
			// The default label comes first but still only catches sort types that match none of
			// the later case labels, which includes manual order and an unreadable setting.
			default:
				switch (checkedBehaviour) {
				case Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_HIDE_CHECKED:
					c = db.query(false, "hilfr_list", null,
							"C_ID = ? and STATE = 0 and I_STATUS = 1", selectionArgs, null, null,
							"I_ORDER ASC ", null);

					break;
				case Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_MOVE_CHECKED_BOTTOM:
					c = db.query(
							false,
							"hilfr_list",
							null,
							"C_ID = ? and I_STATUS = 1", selectionArgs, null, null,
							"STATE ASC, I_ORDER ASC ", null);
					break;

				case Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_MOVE_CHECKED_TOP:
					c = db.query(
							false,
							"hilfr_list",
							null,
							"C_ID = ? and I_STATUS = 1", selectionArgs, null, null,
							"STATE DESC, I_ORDER ASC ", null);
					break;
				default:
					c = db.query(false, "hilfr_list", null,
							"C_ID = ? and I_STATUS = 1", selectionArgs, null,
							null, "I_ORDER ASC ", null);
					break;
				}
				break;

			case Constants.SETTINGS_VALUE_SORT_ASC:
				switch (checkedBehaviour) {
					case Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_HIDE_CHECKED:
						c = db.query(false, "hilfr_list", null,
								"C_ID = ? and STATE = 0 and I_STATUS = 1", selectionArgs, null, null,
								"O_TITLE COLLATE NOCASE ASC ", null);
						break;
					case Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_MOVE_CHECKED_BOTTOM:
						c = db.query(
								false,
								"hilfr_list",
								null,
								"C_ID = ? and I_STATUS = 1", selectionArgs, null, null,
								"STATE ASC, O_TITLE COLLATE NOCASE ASC ", null);
						break;

					case Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_MOVE_CHECKED_TOP:
						c = db.query(
								false,
								"hilfr_list",
								null,
								"C_ID = ? and I_STATUS = 1", selectionArgs, null, null,
								"STATE DESC, O_TITLE COLLATE NOCASE ASC ", null);
						break;
					default:
						c = db.query(false, "hilfr_list", null,
								"C_ID = ? and I_STATUS = 1", selectionArgs, null,
								null, "O_TITLE COLLATE NOCASE ASC ", null);
						break;
				}
				break;

				case Constants.SETTINGS_VALUE_SORT_DESC:
					switch (checkedBehaviour) {
						case Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_HIDE_CHECKED:
							c = db.query(false, "hilfr_list", null,
									"C_ID = ? and STATE = 0 and I_STATUS = 1", selectionArgs, null, null,
									"O_TITLE COLLATE NOCASE DESC ", null);
							break;
						case Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_MOVE_CHECKED_BOTTOM:
							c = db.query(
									false,
									"hilfr_list",
									null,
									"C_ID = ? and I_STATUS = 1", selectionArgs, null, null,
									"STATE ASC, O_TITLE COLLATE NOCASE DESC ", null);
							break;

						case Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_MOVE_CHECKED_TOP:
							c = db.query(
									false,
									"hilfr_list",
									null,
									"C_ID = ? and I_STATUS = 1", selectionArgs, null, null,
									"STATE DESC, O_TITLE COLLATE NOCASE DESC ", null);
							break;
						default:
							c = db.query(false, "hilfr_list", null,
									"C_ID = ? and I_STATUS = 1", selectionArgs, null,
									null, "O_TITLE COLLATE NOCASE DESC ", null);
							break;
					}
					break;
			}
		} catch (Exception e) {
			// On failure the cursor, if any, is closed and null returned; on success the caller
			// owns the open cursor.
			Log.e("uc_item_query", "Unable to query for all active items",
					e);
			if (c!=null && !c.isClosed()) {
				c.close();
				c = null;
			}
		}
		return c;
	}

    /**
     * Gets My List with id
     *
     * @param listId
     *            id of the list
     * @return The corresponding list
     */
    public MyList getMyList(Long listId) {
        // Looks the list up by _id with no status or permit filter, so deleted lists are found
        // too. The id is concatenated; a null id gives the clause "_id = null", which matches no
        // rows, so null is returned.
        Cursor c = null;
        MyList list = null;
        try {
            c = db.query(false, "hilfr_my_lists", null,
                    "_id = " + listId, null, null, null, null, null);
            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return null;
            }

            if (c.getCount() > 0) {
                c.moveToFirst();
            }
            list = extractMyListFromCursor(c);

        } catch (Exception e) {
            Log.e("uc_mylists_query",
                    "Unable to query for mylist id " + listId, e);
        } finally {
            if (c!=null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
        return list;
    }

    /**
     * Gets My List with listLinkid
     *
     * @param listLinkid
     *            list link id of the list
     * @return The corresponding list
     */
    public MyList getMyList(String listLinkid) {
        // Looks the list up by ML_ID with no status or permit filter; a null link id is bound as
        // the text "null".
        Cursor c = null;
        MyList list = null;
        try {
            c = db.query(false, "hilfr_my_lists", null,
                    "ML_ID = ?", new String[] { String.valueOf(listLinkid) },
                    null, null, null, null);
            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return null;
            }

            if (c.getCount() > 0) {
                c.moveToFirst();
            }
            list = extractMyListFromCursor(c);

        } catch (Exception e) {
            Log.e("uc_mylists_query",
                    "Unable to query for mylist link id " + listLinkid, e);
        } finally {
            if (c!=null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
        return list;
    }

    /**
     * Extract My Lists from Cursor
     *
     * @param c
     *            cursor object
     * @return list items
     */
    private static MyList extractMyListFromCursor(Cursor c) {
        // Maps a positioned hilfr_my_lists row, including the four sync markers that
        // getSyncableContent and updateServerSyncUpdates compare.
        MyList list = new MyList();
        list.setId(c.getLong(c.getColumnIndex("_id")));
        list.setMyListsLinkId(c.getString(c
                .getColumnIndex("ML_ID")));
        list.setOrder(c.getInt(c
                .getColumnIndex("ML_ORDER")));
        list.setMaxDelta(c.getLong(c
                .getColumnIndex("ML_MAX_DELTA")));
        list.setTitle(c.getString(c
                .getColumnIndex("O_TITLE")));
        list.setTitleDelta(c.getLong(c
                .getColumnIndex("O_TITLE_DELTA")));
        list.setTitleLmd(c.getLong(c
                .getColumnIndex("O_TITLE_LMD")));
        list.setStatus(c.getInt(c
                .getColumnIndex("O_STATUS")));
        list.setStatusDelta(c.getLong(c
                .getColumnIndex("O_STATUS_DELTA")));
        list.setStatusLmd(c.getLong(c
                .getColumnIndex("O_STATUS_LMD")));
        list.setCurrentLatestClientDelta(c.getLong(c
                .getColumnIndex("ML_CURR_LATEST_CLIENT_DELTA")));
        list.setClientDeltaSentToServer(c.getLong(c
                .getColumnIndex("ML_CLIENT_DELTA_SENT_SERVER")));
        list.setClientDeltaSyncedWithServer(c.getLong(c
                .getColumnIndex("ML_CLIENT_DELTA_SYNC_SERVER")));
        list.setServerDeltaAlreadySyncedWithClient(c.getLong(c
                .getColumnIndex("ML_SERVER_DELTA")));
        return list;
    }

    /**
     * Gets Category with category link id
     *
     * @param catLinkId
     *            category link id of the category
     * @return The corresponding category
     */
    public Category getCategory(String catLinkId) {
        // Looks a category up by C_ID with no status filter; the server-merge code uses it to
        // decide between update and insert.
        Cursor c = null;
        Category cat = null;
        try {
            c = db.query(false, "hilfr_category", null,
                    "C_ID = ?", new String[] { String.valueOf(catLinkId) },
                    null, null, null, null);
            if (c == null || c.getCount() > 1 || c.getCount() < 1) {
                return null;
            }

            if (c.getCount() > 0) {
                c.moveToFirst();
            }
            cat = extractCategoryFromCursor(c);

        } catch (Exception e) {
            Log.e("uc_cat_query",
                    "Unable to query for categoryListLinkId " + catLinkId, e);
        } finally {
            if (c!=null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
        return cat;
    }

	/**
	 * Gets Category with id
	 * 
	 * @param categoryId
	 *            category id of the category
	 * @return The corresponding category
	 */
	public Category getCategory(Long categoryId) {
		// Looks a category up by _id with no status filter, so a soft-deleted category can still
		// be edited or pasted from.
		Cursor c = null;
		Category cat = null;
		try {
			c = db.query(false, "hilfr_category", null,
					"_id = " + categoryId, null, null, null,
					null, null);
			if (c == null || c.getCount() > 1 || c.getCount() < 1) {
				return null;
			}

			if (c.getCount() > 0) {
				c.moveToFirst();
			}
			cat = extractCategoryFromCursor(c);

		} catch (Exception e) {
			Log.e("uc_cat_query", "Unable to query for categoryid " + categoryId, e);
		} finally {
			if (c!=null && !c.isClosed()) {
				c.close();
				c = null;
			}
			
		}
		return cat;
	}

	/**
	 * Gets User List with userid and listlinkid.
	 * 
	 * @param emailId
	 *            email id of user
	 * @param listLinkId 
	 * 				list link id of list
	 * @return The corresponding userlist
	 */
	public UserList getUserList(String emailId, String listLinkId) {
		// Looks up the share row for one email and list, deleted or not; zero or several rows give
		// null, which addNewUserList takes as "insert a new row".
		Cursor c = null;
		UserList ul = null;
		try {

			c = db.query(
					false,
					"hilfr_user_list",
					null,
					"UL_EMAIL_ID = ? and ML_ID = ?",
					new String[] { String.valueOf(emailId), String.valueOf(listLinkId) }, null,
					null, null, null);
			if (c == null || c.getCount() > 1 || c.getCount() < 1) {
				return null;
			}

			if (c.getCount() > 0) {
				c.moveToFirst();
			}
			ul = extractUserListFromCursor(c);

		} catch (Exception e) {
			Log.e("uc_ulist_query", "Unable to query for userlist for email id ="+emailId, e);
		} finally {
			if (c!=null && !c.isClosed()) {
				c.close();
				c = null;
			}
		}
		return ul;
	}

    /**
     * Gets all lists.
     *
     * @return All lists in the order of the sorted lists cursor
     */
    public List<MyList> getAllLists() {
        // Unlike getAllListsForSync, this follows the myl_s sort setting and keeps only active
        // permitted lists; a read failure part-way returns the lists read so far.
        Cursor c = null;
        List<MyList> lists = new ArrayList<MyList>();
        MyList myList;
        try {
            c = getAllListsCursorInSortedOrder();
            if (c == null || c.getCount() < 1) {
                return lists;
            }

            if (c.getCount() > 0) {
                for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c
                        .moveToNext()) {
                    myList = extractMyListFromCursor(c);
                    lists.add(myList);
                }
            }
        } catch (Exception e) {
            Log.e("uc_mylists_query", "Unable to query for all lists ",
                    e);
        } finally {
            if (c!=null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
        return lists;
    }

    /**
     * Gets all lists for sync.
     *
     * @return All lists from the sync cursor
     */
    public List<MyList> getAllListsForSync() {
        // Returns every list row regardless of status or permission, in table order; on a read
        // failure, the lists read so far.
        Cursor c = null;
        List<MyList> lists = new ArrayList<MyList>();
        MyList myList;
        try {
            c = getAllListsCursorForSync();
            if (c == null || c.getCount() < 1) {
                return lists;
            }

            if (c.getCount() > 0) {
                for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c
                        .moveToNext()) {
                    myList = extractMyListFromCursor(c);
                    lists.add(myList);
                }
            }
        } catch (Exception e) {
            Log.e("uc_mylists_query", "Unable to query for all lists ",
                    e);
        } finally {
            if (c!=null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
        return lists;
    }

    /**
     * Gets all categories for sync.
     *
     * @return All categories from the sync cursor for the given delta and list
     */
    public List<Category> getAllCategoriesForSync(long delta, String myListLinkId) {
        // Materialises getAllCategoriesCursorForSync into Category objects; an empty or failed
        // query gives an empty list, never null.
        Cursor c = null;
        List<Category> cats = new ArrayList<Category>();
        Category cat;
        try {
            c = getAllCategoriesCursorForSync(delta, myListLinkId);
            if (c == null || c.getCount() < 1) {
                return cats;
            }

            if (c.getCount() > 0) {
                for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c
                        .moveToNext()) {
                    cat = extractCategoryFromCursor(c);
                    cats.add(cat);
                }
            }
        } catch (Exception e) {
            Log.e("uc_cat_query", "Unable to query for all categories ",
                    e);
        } finally {
            if (c!=null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
        return cats;
    }

    /**
     * Gets all items for sync.
     *
     * @return All items from the sync cursor for the given delta and list
     */
    public List<ItemList> getAllItemsForSync(long delta, String myListLinkId) {
        // Materialises getAllItemsCursorForSync into ItemList objects; an empty or failed query
        // gives an empty list.
        Cursor c = null;
        List<ItemList> items = new ArrayList<ItemList>();
        ItemList item;
        try {
            c = getAllItemsCursorForSync(delta, myListLinkId);
            if (c == null || c.getCount() < 1) {
                return items;
            }

            if (c.getCount() > 0) {
                for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c
                        .moveToNext()) {
                    item = extractListItemFromCursor(c);
                    items.add(item);
                }
            }
        } catch (Exception e) {
            Log.e("uc_item_query", "Unable to query for all items ", e);
        } finally {
            if (c!=null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
        return items;
    }

    /**
     * Gets the status of a list whether it is shared.
     *
     * @param listLinkId
     *            link id of list
     * @return boolean true or false
     */
    public boolean isListShared(String listLinkId) {
        // The owner's own share row is counted as one of the undeleted rows, so a list counts as
        // shared from two rows up: owner plus one invitee gives 2 and true.
        List<UserList> list = getAllUnDeletedUserListsForSync(listLinkId);
        if (list == null || list.size() <= 1)
            return false;
        return true;
    }

    /**
     * Gets all un-deleted user lists for sync. For list with listLinkId.
     *
     * @return All un-deleted user lists of the list
     */
    public List<UserList> getAllUnDeletedUserListsForSync(String listLinkId) {
        // Materialises the undeleted share rows of a list; an empty or failed query gives an empty
        // list.
        Cursor c = null;
        List<UserList> userLists = new ArrayList<UserList>();
        UserList ul;
        try {
            c = getAllUndeletedUserListsCursorForSync(listLinkId);
            if (c == null || c.getCount() < 1) {
                return userLists;
            }

            if (c.getCount() > 0) {
                for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c
                        .moveToNext()) {
                    ul = extractUserListFromCursor(c);
                    userLists.add(ul);
                }
            }
        } catch (Exception e) {
            Log.e("uc_ulist_query", "Unable to query for all user lists ", e);
        } finally {
            if (c!=null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
        return userLists;
    }

    /**
     * Gets user lists for sync.
     *
     * @return All user lists from the sync cursor for the given delta and list
     */
    public List<UserList> getAllUserListsForSync(long delta, String myListLinkId) {
        // Materialises getAllUserListsCursorForSync into UserList objects; an empty or failed
        // query gives an empty list.
        Cursor c = null;
        List<UserList> uls = new ArrayList<UserList>();
        UserList ul;
        try {
            c = getAllUserListsCursorForSync(delta, myListLinkId);
            if (c == null || c.getCount() < 1) {
                return uls;
            }

            if (c.getCount() > 0) {
                for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c
                        .moveToNext()) {
                    ul = extractUserListFromCursor(c);
                    uls.add(ul);
                }
            }
        } catch (Exception e) {
            Log.e("uc_ulist_query", "Unable to query for all user lists ", e);
        } finally {
            if (c!=null && !c.isClosed()) {
                c.close();
                c = null;
            }
        }
        return uls;
    }

	/**
	 * Extract User List from Cursor
	 * 
	 * @param c
	 *            cursor object
	 * @return user list
	 */
	public static UserList extractUserListFromCursor(Cursor c) {
		// Maps a positioned hilfr_user_list row, including the owner-status, status and app-id
		// triples that sync compares.
		UserList ul = new UserList();
		ul.setId(c.getLong(c.getColumnIndex("_id")));
		ul.setEmailId(c.getString(c.getColumnIndex("UL_EMAIL_ID")));
		ul.setMyListsLinkId(c.getString(c.getColumnIndex("ML_ID")));
		ul.setMaxDelta(c.getLong(c.getColumnIndex("UL_MAX_DELTA")));
		ul.setOrder(c.getInt(c.getColumnIndex("UL_ORDER")));
		ul.setOrderDelta(c.getLong(c.getColumnIndex("UL_ORDER_DELTA")));
		ul.setOrderLmd(c.getLong(c.getColumnIndex("UL_ORDER_LMD")));
		ul.setOwnerStatus(c.getInt(c.getColumnIndex("UL_O_STATUS")));
		ul.setOwnerStatusDelta(c.getLong(c.getColumnIndex("UL_O_STATUS_DELTA")));
		ul.setOwnerStatusLmd(c.getLong(c.getColumnIndex("UL_O_STATUS_LMD")));
		ul.setStatus(c.getInt(c.getColumnIndex("UL_STATUS")));
		ul.setStatusDelta(c.getLong(c.getColumnIndex("UL_STATUS_DELTA")));
		ul.setStatusLmd(c.getLong(c.getColumnIndex("UL_STATUS_LMD")));
		ul.setAppId(c.getInt(c.getColumnIndex("UL_APP_ID")));
		ul.setAppIdDelta(c.getLong(c.getColumnIndex("UL_APP_ID_DELTA")));
		ul.setAppIdLmd(c.getLong(c.getColumnIndex("UL_APP_ID_LMD")));
		return ul;
	}

	/**
	 * Looks an item up by _id with no status filter; the id is concatenated, and a null id matches
	 * no rows.
	 */
	public ItemList getItem(Long itemId) {
		Cursor c = null;
		ItemList item = null;
		try {
			c = db.query(false, "hilfr_list", null,
					"_id = " + itemId, null, null, null,
					null, null);
			if (c == null || c.getCount() > 1 || c.getCount() < 1) {
				return null;
			}

			if (c.getCount() > 0) {
				c.moveToFirst();
			}
			item = extractListItemFromCursor(c);

		} catch (Exception e) {
			Log.e("uc_item_query", "Unable to query for itemid " + itemId, e);
		} finally {
			if (c!=null && !c.isClosed()) {
				c.close();
				c = null;
			}
		}
		return item;
	}

	/**
	 * Looks an item up by its synced I_ID; updateServerSyncUpdates uses a null result to insert
	 * the server's item.
	 */
	public ItemList getItem(String itemId) {
		Cursor c = null;
		ItemList item = null;
		try {
			c = db.query(false, "hilfr_list", null,
					"I_ID = ?", new String[] { String.valueOf(itemId) }, null, null,
					null, null);
			if (c == null || c.getCount() > 1 || c.getCount() < 1) {
				return null;
			}

			if (c.getCount() > 0) {
				c.moveToFirst();
			}
			item = extractListItemFromCursor(c);

		} catch (Exception e) {
			Log.e("uc_item_query", "Unable to query for itemid " + itemId, e);
		} finally {
			if (c!=null && !c.isClosed()) {
				c.close();
				c = null;
			}
		}
		return item;
	}


    /**
     * Edits order of a list and of the current user's user list entry,
     * without a transaction, using update delta
     * @param listLinkId - list link id of list to be edited for order
     * @param order - order passed in to adjust
     * @param delta
     * @return number of rows affected in mylists and user list tables
     */
    private int editMyListsOrderWithoutTransaction(String listLinkId, int order,
                                                   long delta) {
        // ML_ORDER on the list row is local and carries no delta; the synced copy of the order is
        // UL_ORDER on the current user's share row, which receives the delta and timestamp. With
        // both rows present the count is 2.
        int numrows = 0;
        ContentValues values = new ContentValues();
        values.put("ML_ORDER", order);
        numrows += db.update("hilfr_my_lists", values,
                "ML_ID = ?", new String[] { String.valueOf(listLinkId) });

        ContentValues values1 = new ContentValues();
        // The username is read on each call; a missing setting binds "null" and the share update
        // matches nothing.
        String currentUser = getUsername();
        long lmd = GeneralUtility.getCurrentTime();
        values1.put("UL_MAX_DELTA", delta);
        values1.put("UL_ORDER", order);
        values1.put("UL_ORDER_DELTA", delta);
        values1.put("UL_ORDER_LMD", lmd);
        numrows += db.update("hilfr_user_list", values1,
                "ML_ID = ? and UL_EMAIL_ID = ?",
                new String[] { String.valueOf(listLinkId), String.valueOf(currentUser) });

        return numrows;
    }

    /**
     * Edit category in transaction ensuring current latest client delta is
     * updated correctly.
     * @param catId
     *            id of the category
     * @param categoryTitle
     *            new title of the category
     */
    public void editCategory(Long catId, String categoryTitle) {
        db.beginTransaction();
        try {
            // An unknown id gives a null category and a NullPointerException, logged and rolled
            // back.
            Category cat = getCategory(catId);
            String listLinkId = cat.getMyListsLinkId();
            long currLatestClientDelta = getCurrentLatestClientDelta(listLinkId);
            currLatestClientDelta += 1;
            long lmd = GeneralUtility.getCurrentTime();
            ContentValues values = new ContentValues();
            values.put("O_TITLE", categoryTitle);
            values.put("O_TITLE_DELTA", currLatestClientDelta);
            values.put("O_TITLE_LMD", lmd);
            values.put("C_MAX_DELTA", currLatestClientDelta);
            // Matched by _id with no status check, so a soft-deleted category can also be renamed;
            // the counter moves only if a row changed.
            int numRows = db.update("hilfr_category", values,
                    "_id = " + catId, null);
            if (numRows > 0) {
                updateCurrentLatestClientDeltaWithoutTransaction(listLinkId, currLatestClientDelta);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("uc_cat_update", "Unable to update category with id ="+catId, e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Edit order of category.
     *
     * @param catId
     * @param order
     * @param delta
     * @return number of rows affected
     */
    private int editCategoryOrderWithoutTransaction(Long catId, int order,
                                                    long delta) {
        // Stamps order, order delta, LMD and C_MAX_DELTA but leaves the list counter to the
        // caller, which advances it when the returned count is positive.
        long lmd            = GeneralUtility.getCurrentTime();
        ContentValues values = new ContentValues();
        values.put("C_ORDER", order);
        values.put("C_ORDER_DELTA", delta);
        values.put("C_ORDER_LMD", lmd);
        values.put("C_MAX_DELTA", delta);
        return db.update("hilfr_category",
                values,
                "_id = " + catId,
                null);
    }

    /**
     * Edit item in transaction ensuring current latest client delta is
     * updated correctly.
     * @param id
     *            id of item
     * @param itemTitle
     *            new title of the item
     * @param quantity
     *            amount of item
     * @param measurementAmount
     *            measurement amount of item
     * @param measurementUnit
     *            measurement unit of item
     * @param notes
     * 			  optional notes for item
     */
    public void editItem(Long id, String itemTitle, String notes, float quantity,
                         float measurementAmount, String measurementUnit) {
        db.beginTransaction();
        try {
            // An unknown id gives a null item and a NullPointerException, logged and rolled back.
            ItemList item = getItem(id);
            String myListLinkId = item.getMyListsLinkId();
            long currLatestDelta = getCurrentLatestClientDelta(myListLinkId);
            currLatestDelta += 1;
            long lmd = GeneralUtility.getCurrentTime();
            ContentValues values = new ContentValues();
            // All five editable fields get the same new delta whether or not their value changed,
            // so the next sync sends all of them.
            values.put("O_TITLE", itemTitle);
            values.put("O_TITLE_DELTA", currLatestDelta);
            values.put("O_TITLE_LMD", lmd);
            values.put("I_NOTES", notes);
            values.put("I_NOTES_DELTA", currLatestDelta);
            values.put("I_NOTES_LMD", lmd);
            values.put("I_QTY", quantity);
            values.put("I_QTY_DELTA", currLatestDelta);
            values.put("I_QTY_LMD", lmd);
            values.put("I_MSR_A", measurementAmount);
            values.put("I_MSR_A_DELTA", currLatestDelta);
            values.put("I_MSR_A_LMD", lmd);
            values.put("I_MSR_U", measurementUnit);
            values.put("I_MSR_U_DELTA", currLatestDelta);
            values.put("I_MSR_U_LMD", lmd);
            values.put("I_MAX_DELTA", currLatestDelta);
            int numRows = db.update("hilfr_list", values,
                    "_id = " + id, null);
            if (numRows > 0) {
                updateCurrentLatestClientDeltaWithoutTransaction(myListLinkId, currLatestDelta);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("uc_item_update", "Unable to update item with id ="+id, e);
        } finally {
            db.endTransaction();
        }
    }

    /*
    Updates the sort order of an item and stamps it with the given delta.
     */
	private int editItemOrderWithoutTransaction(Long id, int itemOrder, long newDeltaValue){

		// Stamps the order, its delta and LMD, and I_MAX_DELTA; the list counter is left to the
		// caller.
		long itemNewLmd = GeneralUtility.getCurrentTime();
		ContentValues values = new ContentValues();
        values.put("I_ORDER", itemOrder);
        values.put("I_ORDER_DELTA", newDeltaValue);
        values.put("I_ORDER_LMD", itemNewLmd);
        values.put("I_MAX_DELTA", newDeltaValue);

        return db.update("hilfr_list", values, "_id = " + id, null);
	}

    /**
     * Highest C_ORDER in the list, deleted categories included, so a new category's order exceeds
     * every existing one; an empty list or an error gives 0, so the first category gets 1.
     */
    private int getMaxCategoryOrder(String myListsLinkId){
        String whereClause = "ML_ID = ?";

        Cursor cursor = null;
        try {
            cursor = db.query(false, "hilfr_category", null, whereClause, new String[]{myListsLinkId}, null, null, "C_ORDER DESC ", "1");

            if (cursor == null || cursor.getCount() < 1){
                //Empty provider represent order 0
                return 0;
            }else if (cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
            return cursor.getInt(cursor.getColumnIndex("C_ORDER"));
        } catch (Exception e) {
            Log.e("uc_cat_query", "Unable to query for maximum category order ", e);
        } finally {
            if (cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Reads the list's counter; an unknown list or an error gives 0, so a write for it is stamped
     * 1. Callers add one to get the stamp for their change.
     */
    private long getCurrentLatestClientDelta(String myListsLinkId){
        String whereClause = "ML_ID = ?";

        Cursor cursor = null;
        try {
            cursor = db.query(false, "hilfr_my_lists", null, whereClause, new String[]{myListsLinkId}, null, null, null, null);
            if (cursor == null || cursor.getCount() < 1){
                //No list record represents delta 0
                return 0;
            }else if (cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
            return cursor.getLong(cursor.getColumnIndex("ML_CURR_LATEST_CLIENT_DELTA"));
        } catch (Exception e) {
            Log.e("uc_mylists_query", "Unable to query for current latest client delta ", e);
        } finally {
            if (cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }

        return 0;
    }

    /*
    Account data
     */
	public String getUsername(){
		// Reads the u setting through the open helper so list creation there and here use the same
		// lookup.
		return dbOpenHelper.getUsername(db);
	}

    /**
     * Returns SE_VALUE for key p, or null when the row is missing, duplicated or unreadable.
     */
    public String getCloudPassword(){
        Cursor cursor = null;
        try {
            //There should be only one record, no limits are needed
            cursor = db.query(false, "hilfr_settings", null, "SE_KEY = 'p'",
                    null, null, null, null, null);

            if (cursor == null || cursor.getCount() > 1 || cursor.getCount() < 1){
                return null;
            }else if (cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
            return cursor.getString(cursor.getColumnIndex("SE_VALUE"));

        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to query for cloud password ", e);
        } finally {
            if (cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }

        return null;
    }


    /*
    Return a string JSON containing the contents of the database that need to be sent to the online service
    Based on the current latest client delta and max delta for each of the users list ids in that table
     */
    public String getSyncableContent(){
        // For each list the baseline is ML_CLIENT_DELTA_SYNC_SERVER: title and status are sent
        // when their own deltas exceed it, and categories, items and share rows come from the sync
        // queries above that baseline. The markers are updated outside any transaction as each
        // list is processed.
        SyncDto sync = new SyncDto();
        List<ListDto> myLists = new ArrayList<ListDto>();
        sync.setMyLists(myLists);

        //Retrieve all lists for adding the associated categories to the list before sending to server
        List<MyList> dbMyLists = getAllListsForSync();
        for (MyList dbMyList : dbMyLists){
            ListDto myList = new ListDto();
            myLists.add(myList);
            myList.setListGuid(dbMyList.getMyListsLinkId());
            // Sent for each list whether or not it has local changes.
            myList.setClientsServerDeltaBeforeSync(dbMyList.getServerDeltaAlreadySyncedWithClient() + "");
            boolean changesAvailableToBeSynced = false;


            long clientDeltaSyncedWithServerLast = dbMyList.getClientDeltaSyncedWithServer();

            //If matches, no changes to be synced since last sync
            if (dbMyList.getCurrentLatestClientDelta() > clientDeltaSyncedWithServerLast)
            {
                // ML_MAX_DELTA acts as a quick filter before the title and status deltas are
                // checked one by one.
                if (dbMyList.getMaxDelta() > clientDeltaSyncedWithServerLast){
                    if (dbMyList.getTitleDelta() > clientDeltaSyncedWithServerLast){
                        changesAvailableToBeSynced = true;
                        myList.setTitle(dbMyList.getTitle());
                        myList.setTitleLmd(dbMyList.getTitleLmd() + "");
                    }
                    if (dbMyList.getStatusDelta() > clientDeltaSyncedWithServerLast){
                        changesAvailableToBeSynced = true;
                        myList.setStatus(dbMyList.getStatus() + "");
                        myList.setStatusLmd(dbMyList.getStatusLmd() + "");
                    }
                }

                //For each of the mylists, send categories that are to be updated
                List<CategoryDto> myListCats = getSyncableCategoryUpdates(clientDeltaSyncedWithServerLast, dbMyList.getMyListsLinkId());
                if (myListCats != null && myListCats.size() > 0){
                    changesAvailableToBeSynced = true;
                    myList.setCategories(myListCats);
                }

                //For each of the mylists, add items that are to be updated
                List<ItemDto> myListItems = getSyncableItemUpdates(clientDeltaSyncedWithServerLast, dbMyList.getMyListsLinkId());
                if (myListItems != null && myListItems.size() > 0){
                    changesAvailableToBeSynced = true;
                    myList.setItems(myListItems);
                }

                //For each of the mylists, add userlists that are to be updated
                List<UserListDto> myListUserLists = getSyncableUserListUpdates(clientDeltaSyncedWithServerLast, dbMyList.getMyListsLinkId());
                if (myListUserLists != null && myListUserLists.size() > 0){
                    changesAvailableToBeSynced = true;
                    myList.setUserLists(myListUserLists);
                }
            }

            if (!changesAvailableToBeSynced){
                //Nothing to send: mark the current client delta as already synced with the server
                this.updateClientDeltaSyncedWithServer(dbMyList.getMyListsLinkId(), dbMyList.getCurrentLatestClientDelta());
            }
            else{
                // When changes are sent only the sent marker moves; ML_CLIENT_DELTA_SYNC_SERVER is
                // updated from the server's reply in updateServerSyncUpdates.
                myList.setClientsClientDeltaSentToServer(dbMyList.getCurrentLatestClientDelta() + "");
                this.updateClientDeltaSentToServer(dbMyList.getMyListsLinkId(), dbMyList.getCurrentLatestClientDelta());
            }

        }//for (MyList dbMyList: dbMyLists)

        return sync.toJson();
    }

    /**
     * Builds one DTO per category returned by the sync query; the GUID is always set and every
     * other field only when its own delta exceeds the baseline, so unchanged fields stay empty in
     * the DTO.
     */
    private List<CategoryDto> getSyncableCategoryUpdates(long clientDeltaSyncedWithServerLast, String myListLinkId){
        List<CategoryDto> catsForSync = new ArrayList<CategoryDto>();

        List<Category> dbCategories = getAllCategoriesForSync(clientDeltaSyncedWithServerLast, myListLinkId);
        for (Category dbCategory : dbCategories){
            CategoryDto syncCat = new CategoryDto();
            syncCat.setCategoryGuid(dbCategory.getListLinkId());
            if (dbCategory.getMyListsLinkIdDelta() > clientDeltaSyncedWithServerLast){
                // Only the LMD of the list link is sent; the list GUID itself comes from the
                // enclosing ListDto.
                syncCat.setListGuidLmd(dbCategory.getMyListsLinkIdLmd() + "");
            }
            if (dbCategory.getTitleDelta() > clientDeltaSyncedWithServerLast) {
                syncCat.setTitle(dbCategory.getTitle());
                syncCat.setTitleLmd(dbCategory.getTitleLmd() + "");
            }
            if (dbCategory.getOrderDelta() > clientDeltaSyncedWithServerLast) {
                syncCat.setSortOrder(dbCategory.getOrder() + "");
                syncCat.setSortOrderLmd(dbCategory.getOrderLmd() + "");
            }
            if (dbCategory.getStatusDelta() > clientDeltaSyncedWithServerLast) {
                syncCat.setStatus(dbCategory.getStatus() + "");
                syncCat.setStatusLmd(dbCategory.getStatusLmd() + "");
            }
            catsForSync.add(syncCat);
        }

        return catsForSync;
    }

    /**
     * Builds one DTO per item returned by the sync query; the GUID is always set and each field
     * only when its own delta exceeds the baseline, with numbers turned into strings.
     */
    private List<ItemDto> getSyncableItemUpdates(long clientDeltaSyncedWithServerLast, String myListLinkId){
        List<ItemDto> itemsForSync = new ArrayList<ItemDto>();

        List<ItemList> dbItems = getAllItemsForSync(clientDeltaSyncedWithServerLast, myListLinkId);

        for (ItemList dbItem : dbItems){
            ItemDto syncItem = new ItemDto();
            syncItem.setItemGuid(dbItem.getItemId());

            if (dbItem.getCategoryLinkIdDelta() > clientDeltaSyncedWithServerLast){
                syncItem.setCategoryGuid(dbItem.getCategoryLinkId());
                syncItem.setCategoryGuidLmd(dbItem.getCategoryLinkIdLmd() + "");
            }

            if (dbItem.getMyListsLinkIdDelta() > clientDeltaSyncedWithServerLast){
                syncItem.setListGuidLmd(dbItem.getMyListsLinkIdLmd() + "");
            }

            if (dbItem.getTitleDelta() > clientDeltaSyncedWithServerLast) {
                syncItem.setTitle(dbItem.getTitle());
                syncItem.setTitleLmd(dbItem.getTitleLmd() + "");
            }
            if (dbItem.getOrderDelta() > clientDeltaSyncedWithServerLast) {
                syncItem.setSortOrder(dbItem.getOrder() + "");
                syncItem.setSortOrderLmd(dbItem.getOrderLmd() + "");
            }
            if (dbItem.getNotesDelta() > clientDeltaSyncedWithServerLast) {
                syncItem.setNotes(dbItem.getNotes());
                syncItem.setNotesLmd(dbItem.getNotesLmd() + "");
            }
            if (dbItem.getStateDelta() > clientDeltaSyncedWithServerLast) {
                syncItem.setState(dbItem.getState() + "");
                syncItem.setStateLmd(dbItem.getStateLmd() + "");
            }
            if (dbItem.getQuantityDelta() > clientDeltaSyncedWithServerLast) {
                syncItem.setQuantity(dbItem.getQuantity() + "");
                syncItem.setQuantityLmd(dbItem.getQuantityLmd() + "");
            }
            if (dbItem.getMeasurementAmountDelta() > clientDeltaSyncedWithServerLast) {
                syncItem.setMeasurementAmount(dbItem.getMeasurementAmount() + "");
                syncItem.setMeasurementAmountLmd(dbItem.getMeasurementAmountLmd() + "");
            }
            if (dbItem.getMeasurementUnitDelta() > clientDeltaSyncedWithServerLast) {
                syncItem.setMeasurementUnit(dbItem.getMeasurementUnit());
                syncItem.setMeasurementUnitLmd(dbItem.getMeasurementUnitLmd() + "");
            }
            if (dbItem.getStatusDelta() > clientDeltaSyncedWithServerLast) {
                syncItem.setStatus(dbItem.getStatus() + "");
                syncItem.setStatusLmd(dbItem.getStatusLmd() + "");
            }

            itemsForSync.add(syncItem);
        }
        return itemsForSync;
    }

    /**
     * Builds one DTO per share row returned by the sync query, keyed by email; order, owner
     * status, status and app id each go out only when their delta exceeds the baseline.
     */
    private List<UserListDto> getSyncableUserListUpdates(long clientDeltaSyncedWithServerLast, String myListLinkId){
        List<UserListDto> userListsForSync = new ArrayList<UserListDto>();

        List<UserList> dbUserLists = getAllUserListsForSync(clientDeltaSyncedWithServerLast, myListLinkId);
        for (UserList dbUserList : dbUserLists){
            UserListDto syncUserList = new UserListDto();
            syncUserList.setEmailId(dbUserList.getEmailId());
            if (dbUserList.getOrderDelta() > clientDeltaSyncedWithServerLast){
                syncUserList.setSortOrder(dbUserList.getOrder() + "");
                syncUserList.setSortOrderLmd(dbUserList.getOrderLmd() + "");
            }
            if (dbUserList.getOwnerStatusDelta() > clientDeltaSyncedWithServerLast) {
                syncUserList.setOwnerStatus(dbUserList.getOwnerStatus() + "");
                syncUserList.setOwnerStatusLmd(dbUserList.getOwnerStatusLmd() + "");
            }
            if (dbUserList.getStatusDelta() > clientDeltaSyncedWithServerLast) {
                syncUserList.setStatus(dbUserList.getStatus() + "");
                syncUserList.setStatusLmd(dbUserList.getStatusLmd() + "");
            }
            if (dbUserList.getAppIdDelta() > clientDeltaSyncedWithServerLast) {
                syncUserList.setAppId(dbUserList.getAppId() + "");
                syncUserList.setAppIdLmd(dbUserList.getAppIdLmd() + "");
            }
            userListsForSync.add(syncUserList);
        }
        return userListsForSync;
    }

    /*
    Process the updates accordingly and return result
     */
    public int applyCloudSyncChanges(String updatesJson){
        // Parses the server reply, then, if the overall status is success, applies each list. A
        // non-numeric status string makes parseInt throw out of this method.
        SyncDto sync = new SyncDto();
        sync.fromJson(updatesJson);
        int syncStatus = Integer.parseInt(sync.getSyncStatus());
        // 55: successful sync status
        if (syncStatus == Constants.SYNC_RESPONSE_SUCCESS) {
            List<ListDto> myListDtos = sync.getMyLists();
            if (myListDtos != null){
                //Just traverse through the items and process accordingly. Exceptions handled.
                for (ListDto serverListDto: myListDtos){
                    // A list whose own status is not success is still applied; its status is only
                    // folded into the result through getConsolidatedSyncStatus.
                    int currentStatus = Integer.parseInt(serverListDto.getSyncStatus());
                    if (currentStatus != Constants.SYNC_RESPONSE_SUCCESS){
                        //Consolidate the current status
                        syncStatus = DBHelper.getConsolidatedSyncStatus(syncStatus, currentStatus);
                    }
                    try{
                        // Each list is applied in its own transaction, so a failure rolls back
                        // that list only; lists applied before it stay committed and the loop
                        // continues.
                        updateServerSyncUpdates(serverListDto);
                    }catch (Exception ex){
                        // 57: failure status for a list that could not be applied
                        syncStatus = DBHelper.getConsolidatedSyncStatus(syncStatus, Constants.SYNC_RESPONSE_LIST_SYNC_FAILURE);
                    }
                }
            }
        }

        return syncStatus;
    }

	
	/*
	 * Applies the changes the server sent for one list (the list itself, its
	 * categories, items and user lists) to the local tables in one transaction.
	 * A field is only overwritten when the server's last-modified date is newer.
	 */
	private void updateServerSyncUpdates (ListDto serverListDto) throws Exception
	{
		if (serverListDto != null)
		{
			db.beginTransaction();
			
			try
			{
				String myListsLinkId;
				
				myListsLinkId = serverListDto.getListGuid();
				
				MyList tempMyList = getMyList(myListsLinkId);
				
				// 1 is the stamp used for a list first seen from the server.
				long clientDelta = 1;
				
				if (tempMyList != null)
				{
					// The stamp for server-sourced fields is the server's reported client delta
					// when present, else the stored synced delta. Because the baseline becomes
					// this same value, fields stamped with it are not greater than the baseline
					// and are not sent back on the next sync.
					clientDelta = tempMyList.getClientDeltaSyncedWithServer();
					
					ContentValues myListsCvOld = new ContentValues ();
					
					if (GeneralUtility.isValid(serverListDto.getClientDeltaSyncedWithServer()) == true)
					{
						clientDelta = Long.parseLong(serverListDto.getClientDeltaSyncedWithServer());
						
						// Only differing markers are put, so an unchanged list adds nothing to the
						// update.
						if (tempMyList.getClientDeltaSyncedWithServer() != clientDelta)
						{
							myListsCvOld.put("ML_CLIENT_DELTA_SYNC_SERVER", clientDelta);
						}
					}
					
					if (GeneralUtility.isValid(serverListDto.getServerDeltaAfterSync()) == true)
					{
						long serverDelta = 0;
						serverDelta = Long.parseLong(serverListDto.getServerDeltaAfterSync());
						
						if (tempMyList.getServerDeltaAlreadySyncedWithClient() != serverDelta)
						{
							myListsCvOld.put("ML_SERVER_DELTA", serverDelta);
						}
					}
					
					boolean shouldIUpdateMaxDelta = false;

					if (GeneralUtility.isValid(serverListDto.getTitleLmd()) == true)
					{
						long serverLmd = 1;
						serverLmd = Long.parseLong(serverListDto.getTitleLmd());
						
						// Per field, the later timestamp wins: the server value replaces the local
						// one only when the server LMD is strictly later, so equal timestamps keep
						// the local value.
						if (tempMyList.getTitleLmd() < serverLmd)
						{
							shouldIUpdateMaxDelta = true;
							
							myListsCvOld.put("O_TITLE", serverListDto.getTitle());
							myListsCvOld.put("O_TITLE_DELTA", clientDelta);
							myListsCvOld.put("O_TITLE_LMD", serverLmd);
						}
					}
					
					if (GeneralUtility.isValid(serverListDto.getStatusLmd()) == true)
					{
						long statusLmd = 1;
						statusLmd = Long.parseLong(serverListDto.getStatusLmd());
						
						if (tempMyList.getStatusLmd() < statusLmd)
						{
							shouldIUpdateMaxDelta = true;
							
							myListsCvOld.put("O_STATUS", Integer.parseInt(serverListDto.getStatus()));
							myListsCvOld.put("O_STATUS_DELTA", clientDelta);
							myListsCvOld.put("O_STATUS_LMD", statusLmd);
						}
					}

					// ML_MAX_DELTA is raised only when a title or status was taken and the stored
					// value is lower, so it never moves backwards.
					if ((shouldIUpdateMaxDelta == true) && (tempMyList.getMaxDelta() < clientDelta))
					{
						myListsCvOld.put("ML_MAX_DELTA", clientDelta);
					}
					
					// An empty ContentValues would make update fail, so the update runs only when
					// something was put.
					if (myListsCvOld.size() > 0)
					{
						db.update("hilfr_my_lists", myListsCvOld, "ML_ID = ?", new String[] { String.valueOf(myListsLinkId) });
					}					
				}
				else
				{
					// New list rows get counter, sent and synced markers all equal to 1, so
					// nothing is pending to send; ML_ORDER 1 may be replaced below by a sort order
					// in the current user's share DTO.
					ContentValues myListsCvNew = new ContentValues ();
					
					myListsCvNew.put("ML_ID", myListsLinkId);
					myListsCvNew.put("ML_CURR_LATEST_CLIENT_DELTA", clientDelta);
					myListsCvNew.put("ML_CLIENT_DELTA_SENT_SERVER", clientDelta);
					myListsCvNew.put("ML_CLIENT_DELTA_SYNC_SERVER", clientDelta);
					
					if (GeneralUtility.isValid(serverListDto.getServerDeltaAfterSync()) == true)
					{
						long serverDelta = 0;
						serverDelta = Long.parseLong(serverListDto.getServerDeltaAfterSync());
						
						myListsCvNew.put("ML_SERVER_DELTA", serverDelta);
					}

					myListsCvNew.put("ML_MAX_DELTA", clientDelta);

					if (GeneralUtility.isValid(serverListDto.getTitleLmd()) == true)
					{
						myListsCvNew.put("O_TITLE", serverListDto.getTitle());
						myListsCvNew.put("O_TITLE_DELTA", clientDelta);
						myListsCvNew.put("O_TITLE_LMD", Long.parseLong(serverListDto.getTitleLmd()));
					}
					
					if (GeneralUtility.isValid(serverListDto.getStatusLmd()) == true)
					{
						myListsCvNew.put("O_STATUS", Integer.parseInt(serverListDto.getStatus()));
						myListsCvNew.put("O_STATUS_DELTA", clientDelta);
						myListsCvNew.put("O_STATUS_LMD", Long.parseLong(serverListDto.getStatusLmd()));
					}
					
					myListsCvNew.put("ML_ORDER", 1);
					
					// Permitted by default; a share DTO for the current user later in this method
					// can clear it.
					myListsCvNew.put("ML_PERMIT", Constants.PERMIT_STATUS_YES);

					db.insert("hilfr_my_lists", null, myListsCvNew);
				}
				
				
				List <CategoryDto> categoryDtos = serverListDto.getCategories();
				
				if (categoryDtos != null)
				{
					for (CategoryDto categoryDto : categoryDtos)
					{
						String categoryListId = categoryDto.getCategoryGuid();
						
						Category tempCategory = getCategory(categoryListId);
														
						// An existing category is updated field by field with the same later-LMD
						// rule as the list.
						if (tempCategory != null)
						{
							ContentValues catCvOld = new ContentValues ();
							
							
							if (GeneralUtility.isValid(categoryDto.getListGuidLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(categoryDto.getListGuidLmd());
								
								// A newer list-link LMD moves the category under this list.
								if (tempCategory.getMyListsLinkIdLmd() < serverLmd)
								{
									catCvOld.put("ML_ID", myListsLinkId);
									catCvOld.put("ML_ID_DELTA", clientDelta);
									catCvOld.put("ML_ID_LMD", serverLmd);
								}
							}

							if (GeneralUtility.isValid(categoryDto.getTitleLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(categoryDto.getTitleLmd());
								
								if (tempCategory.getTitleLmd() < serverLmd)
								{
									catCvOld.put("O_TITLE", categoryDto.getTitle());
									catCvOld.put("O_TITLE_DELTA", clientDelta);
									catCvOld.put("O_TITLE_LMD", serverLmd);
								}
							}
							
							if (GeneralUtility.isValid(categoryDto.getStatusLmd()) == true)
							{
								long statusLmd = 1;
								statusLmd = Long.parseLong(categoryDto.getStatusLmd());
								
								if (tempCategory.getStatusLmd() < statusLmd)
								{
									catCvOld.put("O_STATUS", Integer.parseInt(categoryDto.getStatus()));
									catCvOld.put("O_STATUS_DELTA", clientDelta);
									catCvOld.put("O_STATUS_LMD", statusLmd);
								}
							}
							
							if (GeneralUtility.isValid(categoryDto.getSortOrderLmd()) == true)
							{
								long orderLmd = 1;
								orderLmd = Long.parseLong(categoryDto.getSortOrderLmd());
								
								if (tempCategory.getOrderLmd() < orderLmd)
								{
									catCvOld.put("C_ORDER", Integer.parseInt(categoryDto.getSortOrder()));
									catCvOld.put("C_ORDER_DELTA", clientDelta);
									catCvOld.put("C_ORDER_LMD", orderLmd);
								}
							}
							
							// C_MAX_DELTA is raised only when some field was taken and the stored
							// value is lower.
							if ((catCvOld.size() > 0) && (tempCategory.getMaxDelta() < clientDelta))
							{
								catCvOld.put("C_MAX_DELTA", clientDelta);
							}
							
							if (catCvOld.size() > 0)
							{
								db.update("hilfr_category", catCvOld, "C_ID = ?", new String[] { String.valueOf(categoryListId) });
							}
						}
						else
						{
							// Fields without a valid LMD are left out; the table declares ML_ID
							// and O_TITLE NOT NULL, so a DTO without them makes
							// SQLiteDatabase.insert return -1 and skip the row without throwing.
							ContentValues catCvNew = new ContentValues ();
							
							catCvNew.put("C_ID", categoryListId);
							
							if (GeneralUtility.isValid(categoryDto.getListGuidLmd()) == true)
							{
								catCvNew.put("ML_ID", myListsLinkId);
								catCvNew.put("ML_ID_DELTA", clientDelta);
								catCvNew.put("ML_ID_LMD", Long.parseLong(categoryDto.getListGuidLmd()));
							}

							catCvNew.put("C_MAX_DELTA", clientDelta);

							if (GeneralUtility.isValid(categoryDto.getTitleLmd()) == true)
							{
								catCvNew.put("O_TITLE", categoryDto.getTitle());
								catCvNew.put("O_TITLE_DELTA", clientDelta);
								catCvNew.put("O_TITLE_LMD", Long.parseLong(categoryDto.getTitleLmd()));
							}
							
							if (GeneralUtility.isValid(categoryDto.getStatusLmd()) == true)
							{
								catCvNew.put("O_STATUS", Integer.parseInt(categoryDto.getStatus()));
								catCvNew.put("O_STATUS_DELTA", clientDelta);
								catCvNew.put("O_STATUS_LMD", Long.parseLong(categoryDto.getStatusLmd()));
							}
							
							if (GeneralUtility.isValid(categoryDto.getSortOrderLmd()) == true)
							{
								catCvNew.put("C_ORDER", Integer.parseInt(categoryDto.getSortOrder()));
								catCvNew.put("C_ORDER_DELTA", clientDelta);
								catCvNew.put("C_ORDER_LMD", categoryDto.getSortOrderLmd());
							}
							
							// CREATED_BY is NOT NULL in the schema, so a value is always supplied
							// for server-created rows.
							catCvNew.put("CREATED_BY", "_guest");
							
							db.insert("hilfr_category", null, catCvNew);
						}
					}
				}
				
				List <ItemDto> itemDtos = serverListDto.getItems();
				
				if (itemDtos != null)
				{
					for (ItemDto itemDto : itemDtos)
					{
						String itemId = itemDto.getItemGuid();
						
						ItemList tempItemList = getItem(itemId);
						
						// An existing item is merged field by field with the later-LMD rule.
						if (tempItemList != null)
						{
							ContentValues itemCvOld = new ContentValues ();
							
							if (GeneralUtility.isValid(itemDto.getCategoryGuidLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(itemDto.getCategoryGuidLmd());
								
								if (tempItemList.getCategoryLinkIdLmd() < serverLmd)
								{
									// The category GUID comes from the DTO, while the list link is
									// set to the list being applied.
									itemCvOld.put("C_ID", itemDto.getCategoryGuid());
									itemCvOld.put("C_ID_DELTA", clientDelta);
									itemCvOld.put("C_ID_LMD", serverLmd);
								}
							}

							if (GeneralUtility.isValid(itemDto.getListGuidLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(itemDto.getListGuidLmd());
								
								if (tempItemList.getMyListsLinkIdLmd() < serverLmd)
								{
									itemCvOld.put("ML_ID", myListsLinkId);
									itemCvOld.put("ML_ID_DELTA", clientDelta);
									itemCvOld.put("ML_ID_LMD", serverLmd);
								}
							}

							if (GeneralUtility.isValid(itemDto.getTitleLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(itemDto.getTitleLmd());
								
								if (tempItemList.getTitleLmd() < serverLmd)
								{
									itemCvOld.put("O_TITLE", itemDto.getTitle());
									itemCvOld.put("O_TITLE_DELTA", clientDelta);
									itemCvOld.put("O_TITLE_LMD", serverLmd);
								}
							}

							if (GeneralUtility.isValid(itemDto.getSortOrderLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(itemDto.getSortOrderLmd());
								
								if (tempItemList.getOrderLmd() < serverLmd)
								{
									itemCvOld.put("I_ORDER", Integer.parseInt(itemDto.getSortOrder()));
									itemCvOld.put("I_ORDER_DELTA", clientDelta);
									itemCvOld.put("I_ORDER_LMD", serverLmd);
								}
							}

							if (GeneralUtility.isValid(itemDto.getNotesLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(itemDto.getNotesLmd());
								
								if (tempItemList.getNotesLmd() < serverLmd)
								{
									itemCvOld.put("I_NOTES", itemDto.getNotes());
									itemCvOld.put("I_NOTES_DELTA", clientDelta);
									itemCvOld.put("I_NOTES_LMD", serverLmd);
								}
							}
							
							if (GeneralUtility.isValid(itemDto.getStateLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(itemDto.getStateLmd());
								
								if (tempItemList.getStateLmd() < serverLmd)
								{
									itemCvOld.put("STATE", Integer.parseInt(itemDto.getState()));
									itemCvOld.put("STATE_DELTA", clientDelta);
									itemCvOld.put("STATE_LMD", serverLmd);
								}
							}
							
							if (GeneralUtility.isValid(itemDto.getQuantityLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(itemDto.getQuantityLmd());
								
								if (tempItemList.getQuantityLmd() < serverLmd)
								{
									itemCvOld.put("I_QTY", Float.parseFloat(itemDto.getQuantity()));
									itemCvOld.put("I_QTY_DELTA", clientDelta);
									itemCvOld.put("I_QTY_LMD", serverLmd);
								}
							}
							
							if (GeneralUtility.isValid(itemDto.getMeasurementAmountLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(itemDto.getMeasurementAmountLmd());
								
								if (tempItemList.getMeasurementAmountLmd() < serverLmd)
								{
									itemCvOld.put("I_MSR_A", Float.parseFloat(itemDto.getMeasurementAmount()));
									itemCvOld.put("I_MSR_A_DELTA", clientDelta);
									itemCvOld.put("I_MSR_A_LMD", serverLmd);
								}
							}
							
							if (GeneralUtility.isValid(itemDto.getMeasurementUnitLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(itemDto.getMeasurementUnitLmd());
								
								if (tempItemList.getMeasurementUnitLmd() < serverLmd)
								{
									itemCvOld.put("I_MSR_U", itemDto.getMeasurementUnit());
									itemCvOld.put("I_MSR_U_DELTA", clientDelta);
									itemCvOld.put("I_MSR_U_LMD", serverLmd);
								}
							}
							
							if (GeneralUtility.isValid(itemDto.getStatusLmd()) == true)
							{
								long serverLmd = 1;
								serverLmd = Long.parseLong(itemDto.getStatusLmd());
								
								if (tempItemList.getStatusLmd() < serverLmd)
								{
									itemCvOld.put("I_STATUS", Integer.parseInt(itemDto.getStatus()));
									itemCvOld.put("I_STATUS_DELTA", clientDelta);
									itemCvOld.put("I_STATUS_LMD", serverLmd);
								}
							}
							
							
							// I_MAX_DELTA is raised only when some field was taken and the stored
							// value is lower.
							if ((itemCvOld.size() > 0) && (tempItemList.getMaxDelta() < clientDelta))
							{
								itemCvOld.put("I_MAX_DELTA", clientDelta);
							}
													
							if (itemCvOld.size() > 0)
							{
								db.update("hilfr_list", itemCvOld, "I_ID = ?", new String[] { String.valueOf(itemId) });
							}
						}
						else
						{
							// Fields without a valid LMD are omitted; a missing category, list or
							// title leaves a NOT NULL column empty and insert returns -1 without
							// an exception.
							ContentValues itemCvNew = new ContentValues ();
							
							itemCvNew.put("I_ID", itemDto.getItemGuid());

							if (GeneralUtility.isValid(itemDto.getCategoryGuidLmd()) == true)
							{
								itemCvNew.put("C_ID", itemDto.getCategoryGuid());
								itemCvNew.put("C_ID_DELTA", clientDelta);
								itemCvNew.put("C_ID_LMD", Long.parseLong(itemDto.getCategoryGuidLmd()));
							}

							itemCvNew.put("I_MAX_DELTA", clientDelta);
							
							if (GeneralUtility.isValid(itemDto.getListGuidLmd()) == true)
							{
								itemCvNew.put("ML_ID", myListsLinkId);
								itemCvNew.put("ML_ID_DELTA", clientDelta);
								itemCvNew.put("ML_ID_LMD", Long.parseLong(itemDto.getListGuidLmd()));
							}
							
							if (GeneralUtility.isValid(itemDto.getTitleLmd()) == true)
							{
								itemCvNew.put("O_TITLE", itemDto.getTitle());
								itemCvNew.put("O_TITLE_DELTA", clientDelta);
								itemCvNew.put("O_TITLE_LMD", Long.parseLong(itemDto.getTitleLmd()));
							}
							
							if (GeneralUtility.isValid(itemDto.getSortOrderLmd()) == true)
							{
								itemCvNew.put("I_ORDER", Integer.parseInt(itemDto.getSortOrder()));
								itemCvNew.put("I_ORDER_DELTA", clientDelta);
								itemCvNew.put("I_ORDER_LMD", Long.parseLong(itemDto.getSortOrderLmd()));
							}
							
							if (GeneralUtility.isValid(itemDto.getNotesLmd()) == true)
							{
								itemCvNew.put("I_NOTES", itemDto.getNotes());
								itemCvNew.put("I_NOTES_DELTA", clientDelta);
								itemCvNew.put("I_NOTES_LMD", Long.parseLong(itemDto.getNotesLmd()));
							}
							
							if (GeneralUtility.isValid(itemDto.getStateLmd()) == true)
							{
								itemCvNew.put("STATE", Integer.parseInt(itemDto.getState()));
								itemCvNew.put("STATE_DELTA", clientDelta);
								itemCvNew.put("STATE_LMD", Long.parseLong(itemDto.getStateLmd()));
							}
							
							if (GeneralUtility.isValid(itemDto.getQuantityLmd()) == true)
							{
								itemCvNew.put("I_QTY", Float.parseFloat(itemDto.getQuantity()));
								itemCvNew.put("I_QTY_DELTA", clientDelta);
								itemCvNew.put("I_QTY_LMD", Long.parseLong(itemDto.getQuantityLmd()));
							}
							
							if (GeneralUtility.isValid(itemDto.getMeasurementAmountLmd()) == true)
							{
								itemCvNew.put("I_MSR_A", Float.parseFloat(itemDto.getMeasurementAmount()));
								itemCvNew.put("I_MSR_A_DELTA", clientDelta);
								itemCvNew.put("I_MSR_A_LMD", Long.parseLong(itemDto.getMeasurementAmountLmd()));
							}
							
							if (GeneralUtility.isValid(itemDto.getMeasurementUnitLmd()) == true)
							{
								itemCvNew.put("I_MSR_U", itemDto.getMeasurementUnit());
								itemCvNew.put("I_MSR_U_DELTA", clientDelta);
								itemCvNew.put("I_MSR_U_LMD", Long.parseLong(itemDto.getMeasurementUnitLmd()));
							}
							
							if (GeneralUtility.isValid(itemDto.getStatusLmd()) == true)
							{
								itemCvNew.put("I_STATUS", Integer.parseInt(itemDto.getStatus()));
								itemCvNew.put("I_STATUS_DELTA", clientDelta);
								itemCvNew.put("I_STATUS_LMD", Long.parseLong(itemDto.getStatusLmd()));
							}
							

							itemCvNew.put("CREATED_BY", "_guest");
							
							db.insert("hilfr_list", null, itemCvNew);
						}
					}
				}

				List <UserListDto> userListDtos = serverListDto.getUserLists();
				
				if (userListDtos != null)
				{
					for (UserListDto userListDto : userListDtos)
					{
						String userListEmailId = userListDto.getEmailId();
						
						UserList tempUserList = getUserList(userListEmailId, myListsLinkId);

						// Read for each share DTO to tell whether the row concerns this device's
						// own account.
						String currentDbAccountEmailId = getUsername();
						
						// A DTO without a status is treated as normal access.
						int listAccess = Constants.STATUS_NORMAL;

						if (GeneralUtility.isValid(userListDto.getStatus()) == true)
						{
							listAccess = Integer.parseInt(userListDto.getStatus());
						}
						
						// The current account lost access to this list: drop it locally
						if ((listAccess == Constants.STATUS_DELETED) &&
							(userListEmailId.equals(currentDbAccountEmailId)))
						{
							// Removes the list, its categories, items and share rows; later share
							// DTOs for the same list then find no row and are inserted afresh.
							purgeMyListsWithoutTransaction(myListsLinkId);
						}
						else if (tempUserList != null)
						{
							ContentValues userListCvOld = new ContentValues ();
							
							if (GeneralUtility.isValid(userListDto.getSortOrderLmd()) == true)
							{
								long orderLmd = 1;
								orderLmd = Long.parseLong(userListDto.getSortOrderLmd());
								
								if (tempUserList.getOrderLmd() < orderLmd)
								{
									userListCvOld.put("UL_ORDER", Integer.parseInt(userListDto.getSortOrder()));
									userListCvOld.put("UL_ORDER_DELTA", clientDelta);
									userListCvOld.put("UL_ORDER_LMD", orderLmd);

									// The current user's share order is mirrored into the local
									// ML_ORDER so the list-of-lists order follows the server.
									if (userListEmailId.equals(currentDbAccountEmailId))
									{
										ContentValues myListOrderCv = new ContentValues ();
										
										myListOrderCv.put("ML_ORDER", Integer.parseInt(userListDto.getSortOrder()));

										db.update("hilfr_my_lists", myListOrderCv, "ML_ID = ?", new String[] { String.valueOf(myListsLinkId) });
									}
								}
							}
							
							if (GeneralUtility.isValid(userListDto.getOwnerStatusLmd()) == true)
							{
								long statusLmd = 1;
								statusLmd = Long.parseLong(userListDto.getOwnerStatusLmd());
								
								if (tempUserList.getOwnerStatusLmd() < statusLmd)
								{
									userListCvOld.put("UL_O_STATUS", Integer.parseInt(userListDto.getOwnerStatus()));
									userListCvOld.put("UL_O_STATUS_DELTA", clientDelta);
									userListCvOld.put("UL_O_STATUS_LMD", statusLmd);
								}
							}
							
							if (GeneralUtility.isValid(userListDto.getStatusLmd()) == true)
							{
								long statusLmd = 1;
								statusLmd = Long.parseLong(userListDto.getStatusLmd());
								
								if (tempUserList.getStatusLmd() < statusLmd)
								{
									int listPermit = Integer.parseInt(userListDto.getStatus());

									userListCvOld.put("UL_STATUS", Integer.parseInt(userListDto.getStatus()));
									userListCvOld.put("UL_STATUS_DELTA", clientDelta);
									userListCvOld.put("UL_STATUS_LMD", statusLmd);

									// For the current user the share status is mirrored into
									// ML_PERMIT: normal shows the list, deleted hides it, other
									// values change nothing.
									if (userListEmailId.equals(currentDbAccountEmailId))
									{
										ContentValues myListPermitCv = new ContentValues ();
										
										if (listPermit == Constants.STATUS_NORMAL)
										{
											myListPermitCv.put("ML_PERMIT", Constants.PERMIT_STATUS_YES);
										}
										else if (listPermit == Constants.STATUS_DELETED)
										{
											myListPermitCv.put("ML_PERMIT", Constants.PERMIT_STATUS_NO);
										}

										if (myListPermitCv.size() > 0)
										{
											db.update("hilfr_my_lists", myListPermitCv, "ML_ID = ?", new String[] { String.valueOf(myListsLinkId) });
										}
									}
								}
							}
							
							if (GeneralUtility.isValid(userListDto.getAppIdLmd()) == true)
							{
								long appIdLmd = 1;
								appIdLmd = Long.parseLong(userListDto.getAppIdLmd());
								
								if (tempUserList.getAppIdLmd() < appIdLmd)
								{
									userListCvOld.put("UL_APP_ID", Integer.parseInt(userListDto.getAppId()));
									userListCvOld.put("UL_APP_ID_DELTA", clientDelta);
									userListCvOld.put("UL_APP_ID_LMD", appIdLmd);
								}
							}
							
							// UL_MAX_DELTA is raised only when some field was taken and the stored
							// value is lower.
							if ((userListCvOld.size() > 0) && (tempUserList.getMaxDelta() < clientDelta))
							{
								userListCvOld.put("UL_MAX_DELTA", clientDelta);
							}

							if (userListCvOld.size() > 0)
							{
								db.update("hilfr_user_list", userListCvOld, "ML_ID = ? and UL_EMAIL_ID = ?", new String[] { String.valueOf(myListsLinkId), String.valueOf(userListEmailId) });
							}
						}
						else
						{
							// New share rows take the server values as given, without comparing
							// timestamps, and mirror order and permission for the current user as
							// above.
							ContentValues userListCvNew = new ContentValues ();
							
							userListCvNew.put("UL_EMAIL_ID", userListEmailId);
							userListCvNew.put("ML_ID", myListsLinkId);
							userListCvNew.put("UL_MAX_DELTA", clientDelta);
							
							if (GeneralUtility.isValid(userListDto.getSortOrderLmd()) == true)
							{
								userListCvNew.put("UL_ORDER", Integer.parseInt(userListDto.getSortOrder()));
								userListCvNew.put("UL_ORDER_DELTA", clientDelta);
								userListCvNew.put("UL_ORDER_LMD", Long.parseLong(userListDto.getSortOrderLmd()));

								if (userListEmailId.equals(currentDbAccountEmailId))
								{
									ContentValues myListOrderCv = new ContentValues ();
									
									myListOrderCv.put("ML_ORDER", Integer.parseInt(userListDto.getSortOrder()));

									db.update("hilfr_my_lists", myListOrderCv, "ML_ID = ?", new String[] { String.valueOf(myListsLinkId) });
								}
							}
							
							if (GeneralUtility.isValid(userListDto.getOwnerStatusLmd()) == true)
							{
								userListCvNew.put("UL_O_STATUS", Integer.parseInt(userListDto.getOwnerStatus()));
								userListCvNew.put("UL_O_STATUS_DELTA", clientDelta);
								userListCvNew.put("UL_O_STATUS_LMD", Long.parseLong(userListDto.getOwnerStatusLmd()));
							}
							
							if (GeneralUtility.isValid(userListDto.getStatusLmd()) == true)
							{
								int listPermit = Integer.parseInt(userListDto.getStatus());

								userListCvNew.put("UL_STATUS", Integer.parseInt(userListDto.getStatus()));
								userListCvNew.put("UL_STATUS_DELTA", clientDelta);
								userListCvNew.put("UL_STATUS_LMD", Long.parseLong(userListDto.getStatusLmd()));

								if (userListEmailId.equals(currentDbAccountEmailId))
								{
									ContentValues myListPermitCv = new ContentValues ();

									if (listPermit == Constants.STATUS_NORMAL)
									{
										myListPermitCv.put("ML_PERMIT", Constants.PERMIT_STATUS_YES);
									}
									else if (listPermit == Constants.STATUS_DELETED)
									{
										myListPermitCv.put("ML_PERMIT", Constants.PERMIT_STATUS_NO);
									}

									if (myListPermitCv.size() > 0)
									{
										db.update("hilfr_my_lists", myListPermitCv, "ML_ID = ?", new String[] { String.valueOf(myListsLinkId) });
									}
								}
							}
							
							if (GeneralUtility.isValid(userListDto.getAppIdLmd()) == true)
							{
								userListCvNew.put("UL_APP_ID", Integer.parseInt(userListDto.getAppId()));
								userListCvNew.put("UL_APP_ID_DELTA", clientDelta);
								userListCvNew.put("UL_APP_ID_LMD", Long.parseLong(userListDto.getAppIdLmd()));
							}

							db.insert("hilfr_user_list", null, userListCvNew);
						}
					}
				}
				
				db.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				Log.e("uc_syncupdate", "Exception while trying to update client tables after sync ", e);
				// Rethrown so applyCloudSyncChanges can record a list failure; endTransaction then
				// rolls back everything applied for this list.
				throw e;
			}
			finally
			{
				db.endTransaction();
			}
		}
	}

    /**
     * Combines two statuses by precedence: a client internal failure in newStatus wins, then a
     * server version mismatch in oldStatus, then a list-locked oldStatus unless newStatus is a
     * version mismatch; otherwise newStatus. Old list-locked with new list-failure stays
     * list-locked.
     */
    private static int getConsolidatedSyncStatus(int oldStatus, int newStatus) {
        int consolidatedStatus = newStatus;
        if(oldStatus != newStatus) {
            if(newStatus == Constants.SYNC_RESPONSE_CLIENT_INTERNAL_FAILURE) {
                consolidatedStatus = Constants.SYNC_RESPONSE_CLIENT_INTERNAL_FAILURE;
            }
            else if(oldStatus == Constants.SYNC_RESPONSE_SERVER_VERSION_MISMATCH) {
                consolidatedStatus = Constants.SYNC_RESPONSE_SERVER_VERSION_MISMATCH;
            }
            else if(oldStatus == Constants.SYNC_RESPONSE_LIST_LOCKED &&
                    newStatus != Constants.SYNC_RESPONSE_SERVER_VERSION_MISMATCH) {
                consolidatedStatus = Constants.SYNC_RESPONSE_LIST_LOCKED;
            }

        }
        return consolidatedStatus;
    }

    /**
     * Returns the slu setting, or null when the row is missing, duplicated or unreadable.
     */
    public String getCloudServerLoginUrl()
    {
        Cursor c = null;
        try
        {
            c = db.query( false, "hilfr_settings", null,
                    "SE_KEY = 'slu'", null, null, null, null, null );
            if(c == null || (c.getCount() > 1) || (c.getCount() < 1)) return null;
            if ( c.getCount() > 0 )
                c.moveToFirst();
            return c.getString(c.getColumnIndex("SE_VALUE"));
        }
        catch ( Exception e )
        {
            Log.e( "uc_settings_query", "Unable to query for username ", e );
        }
        finally
        {
            if ( c != null && !c.isClosed() ) c.close();
        }
        return null;
    }

    /**
     * Returns the scu setting, or null when the row is missing, duplicated or unreadable.
     */
    public String getCloudServerCreateAccountUrl()
    {
        Cursor c = null;
        try
        {
            c = db.query( false, "hilfr_settings", null,
                    "SE_KEY = 'scu'", null, null, null, null, null );
            if(c == null || (c.getCount() > 1) || (c.getCount() < 1)) return null;
            if ( c.getCount() > 0 )
                c.moveToFirst();
            return c.getString(c.getColumnIndex("SE_VALUE"));
        }
        catch ( Exception e )
        {
            Log.e( "uc_settings_query", "Unable to query for username ", e );
        }
        finally
        {
            if ( c != null && !c.isClosed() ) c.close();
        }
        return null;
    }

    /**
     * Returns the sfu setting, or null when the row is missing, duplicated or unreadable.
     */
    public String getCloudServerForgotPasswordUrl()
    {
        Cursor c = null;
        try
        {
            c = db.query( false, "hilfr_settings", null,
                    "SE_KEY = 'sfu'", null, null, null, null, null );
            if(c == null || (c.getCount() > 1) || (c.getCount() < 1)) return null;
            if ( c.getCount() > 0 )
                c.moveToFirst();
            return c.getString(c.getColumnIndex("SE_VALUE"));
        }
        catch ( Exception e )
        {
            Log.e( "uc_settings_query", "Unable to query for username ", e );
        }
        finally
        {
            if ( c != null && !c.isClosed() ) c.close();
        }
        return null;
    }

    /**
     * Returns the scp setting, or null when the row is missing, duplicated or unreadable.
     */
    public String getCloudServerChangePasswordUrl()
    {
        Cursor c = null;
        try
        {
            c = db.query( false, "hilfr_settings", null,
                    "SE_KEY = 'scp'", null, null, null, null, null );
            if(c == null || (c.getCount() > 1) || (c.getCount() < 1)) return null;
            if ( c.getCount() > 0 )
                c.moveToFirst();
            return c.getString(c.getColumnIndex("SE_VALUE"));
        }
        catch ( Exception e )
        {
            Log.e( "uc_settings_query", "Unable to query for username ", e );
        }
        finally
        {
            if ( c != null && !c.isClosed() ) c.close();
        }
        return null;
    }

    /**
     * Returns the ssu setting, or null when the row is missing, duplicated or unreadable.
     */
    public String getCloudServerSyncUrl()
    {
        Cursor c = null;
        try
        {
            c = db.query( false, "hilfr_settings", null,
                    "SE_KEY = 'ssu'", null, null, null, null, null );
            if(c == null || (c.getCount() > 1) || (c.getCount() < 1)) return null;
            if ( c.getCount() > 0 )
                c.moveToFirst();
            return c.getString(c.getColumnIndex("SE_VALUE"));
        }
        catch ( Exception e )
        {
            Log.e( "uc_settings_query", "Unable to query for username ", e );
        }
        finally
        {
            if ( c != null && !c.isClosed() ) c.close();
        }
        return null;
    }

    /**
     * Returns the tsu setting, or null when the row is missing, duplicated or unreadable.
     */
    public String getCloudServerTimeCheckUrl()
    {
        Cursor c = null;
        try
        {
            c = db.query( false, "hilfr_settings", null,
                    "SE_KEY = 'tsu'", null, null, null, null, null );
            if(c == null || (c.getCount() > 1) || (c.getCount() < 1)) return null;
            if ( c.getCount() > 0 )
                c.moveToFirst();
            return c.getString(c.getColumnIndex("SE_VALUE"));
        }
        catch ( Exception e )
        {
            Log.e( "uc_settings_query", "Unable to query for time check url ", e );
        }
        finally
        {
            if ( c != null && !c.isClosed() ) c.close();
        }
        return null;
    }

    /**
     * Highest I_ORDER in the category, deleted items included; an empty category or an error gives
     * 0, so the first item gets order 1.
     */
    private int getMaxListItemOrder( String catLinkId )
    {
        Cursor c = null;
        try
        {
            c = db.query( false, "hilfr_list", null,
                    "C_ID = ?", new String[] { String.valueOf(catLinkId) }, null, null,
                    "I_ORDER DESC " , "1" );
            if(c == null || (c.getCount() < 1)) return 0;
            if ( c.getCount() > 0 )
                c.moveToFirst();
            return c.getInt(c.getColumnIndex("I_ORDER"));
        }
        catch ( Exception e )
        {
            Log.e( "uc_cat_query", "Unable to query for maximum category order ", e );
        }
        finally
        {
            if ( c != null && !c.isClosed() ) c.close();
        }
        return 0;
    }

    /**
     * Adds a category at the end of the list's category order and returns its new C_ID, or null
     * when anything fails and the transaction rolls back.
     */
    public String addNewCategory(String myListsLinkId, String catName)
    {
        String catLinkId = null;
        db.beginTransaction();
        try
        {
            long delta = getCurrentLatestClientDelta(myListsLinkId)+1;
            catLinkId = addNewCategoryWithExceptionWithoutTransaction(myListsLinkId, catName, delta);
            // The counter is stored unconditionally here, since the insert above is the change
            // being stamped.
            updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log.e("uc_cat_update", "Unable to add new category ", e);
            catLinkId = null;
        }
        finally
        {
            db.endTransaction();
        }
        return catLinkId;
    }

    /**
     * Quick function to add item with default values
     */
    public void addNewItem(String itemName, String catLinkId, String myListsLinkId)
    {
        // Adds an item at the end of the category with no notes, unit, quantity or amount.
        db.beginTransaction();
        try
        {
            long delta = getCurrentLatestClientDelta(myListsLinkId)+1;
            // Notes and measurement unit are null, and quantity and measurement amount both get
            // NO_EXISTING_VALUE.
            addNewItemWithExceptionWithoutTransaction(itemName, catLinkId, myListsLinkId, null,
                    Constants.NO_EXISTING_VALUE, Constants.NO_EXISTING_VALUE, null,
                    delta);
            updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log.e("uc_item_update", "Unable to add new item with category id =" + catLinkId, e);
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * If a share row for this email and list already exists, deleted or not, its status is reset
     * to normal instead of adding a second row; otherwise a non-owner row is inserted.
     */
    public void addNewUserList(String emailId, String myListsLinkId)
    {
        db.beginTransaction();
        try
        {
            long delta = getCurrentLatestClientDelta(myListsLinkId)+1;
            UserList ul = getUserList(emailId, myListsLinkId);
            if ( ul != null)
            {
                resurrectUserListWithExceptionWithoutTransaction(emailId, myListsLinkId, delta);
            }
            else
            {
                addNewUserListWithExceptionWithoutTransaction(emailId, myListsLinkId, delta);
            }
            updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log.e( "uc_ulist_query", "Unable to add new user list with emailid =" +
                    emailId + " and mylistslinkId =" + myListsLinkId, e);
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Inserts the item at the end of the category, then moves it up one swap at a time until it
     * holds the order of the item that followed afterThisItem. Example: orders 1 to 5, insert
     * after 2: the new item gets 6 and moves 6, 5, 4, 3, pushing old items 3 to 5 down by one.
     */
    public Long addNewItemAfterThis(Long afterThisItemId, String itemTitle, String catLinkId,
                                    String myListsLinkId, String notes, float quantity,
                                    float measurementAmount, String measurementUnit)
    {
        db.beginTransaction();
        Long itemId = null;
        try
        {
            ItemList afterThisItem = getItem(afterThisItemId);
            // Returning inside the transaction leaves it unmarked, so nothing is written.
            if (afterThisItem == null) return null;
            long delta = getCurrentLatestClientDelta(myListsLinkId)+1;

            itemId = addNewItemWithExceptionWithoutTransaction(itemTitle, catLinkId, myListsLinkId,
                    notes, quantity, measurementAmount, measurementUnit, delta);
            ItemList newItem = getItem(itemId);
            int order = afterThisItem.getOrder();
            int newOrder = newItem.getOrder();
            int nextOrder;
            //get the next order item to afterThis item
            ItemList nextItemList = getNextItemList(order, catLinkId);
            nextOrder = nextItemList.getOrder();
            //if new order is not same as next order, then move up iteratively
            while( newOrder != nextOrder && newOrder > 0)
            {
                // Every swap uses the same stamp; a -1 result ends the loop through the newOrder >
                // 0 test.
                newOrder = moveUpItemListWithoutTransaction(newItem.getId(), delta);
            }
            updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log.e("uc_cat_update", "Exception while trying to add new item after this", e);
            itemId = null;
        }
        finally
        {
            db.endTransaction();
        }
        return itemId;
    }

    /**
     * Inserts the item at the end of the category and moves it up until it holds beforeThisItem's
     * order, pushing that item and those below it down one. Example: orders 1 to 4, insert before
     * 2: the new item moves 5, 4, 3, 2.
     */
    public Long addNewItemBeforeThis(Long beforeThisItemId, String itemTitle, String catLinkId,
                                    String myListsLinkId, String notes, float quantity,
                                    float measurementAmount, String measurementUnit)
    {
        db.beginTransaction();
        Long itemId = null;
        try
        {
            ItemList beforeThisItem = getItem(beforeThisItemId);
            if (beforeThisItem == null) return null;
            long delta = getCurrentLatestClientDelta(myListsLinkId)+1;
            itemId = addNewItemWithExceptionWithoutTransaction(itemTitle, catLinkId, myListsLinkId,
                    notes, quantity, measurementAmount, measurementUnit, delta);
            ItemList newItem = getItem(itemId);
            int order = beforeThisItem.getOrder();
            int newOrder = newItem.getOrder();
            //if new order is not same as the beforeThis item's order, then move up iteratively
            while( newOrder != order && newOrder > 0)
            {
                newOrder = moveUpItemListWithoutTransaction(newItem.getId(), delta);
            }
            updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            Log.e("uc_cat_update", "Exception while trying to add new item after this", e);
            itemId = null;
        }
        finally
        {
            db.endTransaction();
        }

        return itemId;
    }

    /**
     * New item added at the linear end of the item list, in the category provided
     * @return row id of the row added, or -1 on failure
     */
    public long addNewItem(String itemName, String catLinkId, String myListsLinkId, String notes, float quantity,
                           float measurementAmount, String measurementUnit)
    {
        // -1 if anything throws and the transaction rolls back, matching insert's own failure value.
        long itemId = -1;
        db.beginTransaction();
        try
        {
            // On success the new row id is returned; on an exception the catch resets it to -1
            // after the rollback.
            long delta = getCurrentLatestClientDelta(myListsLinkId)+1;
            itemId = addNewItemWithExceptionWithoutTransaction(itemName, catLinkId, myListsLinkId,
                    notes, quantity, measurementAmount, measurementUnit, delta);
            updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, delta);
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            Log.e("uc_item_update", "Unable to add new item with category id =" + catLinkId, e);
            itemId = -1;
        }
        finally
        {
            db.endTransaction();
        }
        return itemId;
    }

    /**
     * Builds a category with every synced field stamped with delta and one shared timestamp, so
     * the first sync sends all of them; the new C_ID is a fresh UUID from GeneralUtility and is
     * returned to the caller.
     */
    public String addNewCategoryWithExceptionWithoutTransaction(String myListsLinkId, String catName,
                                                                long delta)
    {
        // One above the list's highest C_ORDER, deleted categories included.
        int order = getMaxCategoryOrder(myListsLinkId) + 1;
        ContentValues values = new ContentValues();
        long timeNow = GeneralUtility.getCurrentTime();
        values.put("C_MAX_DELTA", delta);
        values.put("O_TITLE", catName);
        values.put("O_TITLE_DELTA", delta);
        values.put("O_TITLE_LMD", timeNow);
        values.put("O_STATUS", Constants.STATUS_NORMAL);
        values.put("O_STATUS_DELTA", delta);
        values.put("O_STATUS_LMD", timeNow);
        values.put("C_ORDER", order);
        values.put("C_ORDER_DELTA", delta);
        values.put("C_ORDER_LMD", timeNow);
        String catLinkId = GeneralUtility.getUUID();
        values.put("C_ID", catLinkId);
        values.put("ML_ID", myListsLinkId);
        values.put("ML_ID_DELTA", delta);
        values.put("ML_ID_LMD", timeNow);
        values.put("CREATED_BY", "_guest");
        db.insert("hilfr_category", null, values);
        return catLinkId;

    }

    /**
     * Inserts a non-owner share row with order 1, normal status and this app's id, every field
     * stamped with delta.
     */
    public void addNewUserListWithExceptionWithoutTransaction(String emailId,
                                                              String myListsLinkId, long delta)
    {
        long timeNow = GeneralUtility.getCurrentTime();
        ContentValues values = new ContentValues();
        values.put("UL_EMAIL_ID", emailId);
        values.put("ML_ID", myListsLinkId);
        values.put("UL_MAX_DELTA", delta);
        values.put("UL_APP_ID", Constants.APP_ID);
        values.put("UL_APP_ID_DELTA", delta);
        values.put("UL_APP_ID_LMD", timeNow);
        values.put("UL_ORDER", 1);
        values.put("UL_ORDER_DELTA", delta);
        values.put("UL_ORDER_LMD", timeNow);
        values.put("UL_O_STATUS", Constants.OWNER_STATUS_IS_NOT_OWNER);
        values.put("UL_O_STATUS_DELTA", delta);
        values.put("UL_O_STATUS_LMD", timeNow);
        //CLIENT set UL_STATUS
        values.put("UL_STATUS", Constants.STATUS_NORMAL);
        //CLIENT set UL_STATUS_DELTA
        values.put("UL_STATUS_DELTA", delta);
        //CLIENT set UL_STATUS_LMD
        values.put("UL_STATUS_LMD", timeNow);
        db.insert("hilfr_user_list", null, values);
    }

    /**
     * Sets the existing share row back to normal status with a new delta; owner status, order and
     * app id are left as they were.
     */
    public void resurrectUserListWithExceptionWithoutTransaction(String emailId,
                                                              String myListsLinkId, long delta)
    {
        long timeNow = GeneralUtility.getCurrentTime();
        ContentValues values = new ContentValues();
        values.put("UL_MAX_DELTA", delta);
        //CLIENT set UL_STATUS
        values.put("UL_STATUS", Constants.STATUS_NORMAL);
        //CLIENT set UL_STATUS_DELTA
        values.put("UL_STATUS_DELTA", delta);
        //CLIENT set UL_STATUS_LMD
        values.put("UL_STATUS_LMD", timeNow);
        db.update("hilfr_user_list", values, "ML_ID = ? and UL_EMAIL_ID = ?",
                new String[] { String.valueOf(myListsLinkId), String.valueOf(emailId) });
    }

    /**
     * Inserts an active, unchecked item at the end of its category and returns the row id from
     * insert, -1 when the insert is rejected. Notes and unit are stamped even when null, so they
     * are sent on the next sync.
     */
    public long addNewItemWithExceptionWithoutTransaction(String itemName, String catLinkId, String myListsLinkId, String notes,
            float quantity, float measurementAmount, String measurementUnit, long delta)
    {
        // Counts deleted items too, so the order exceeds every existing item's order in the
        // category.
        int order = getMaxListItemOrder(catLinkId) + 1;
        ContentValues values = new ContentValues();
        long timeNow = GeneralUtility.getCurrentTime();
        values.put("I_MAX_DELTA", delta);
        values.put("C_ID", catLinkId);
        values.put("C_ID_DELTA", delta);
        values.put("C_ID_LMD", timeNow);
        values.put("ML_ID", myListsLinkId);
        values.put("ML_ID_DELTA", delta);
        values.put("ML_ID_LMD", timeNow);
        values.put("I_ID", GeneralUtility.getUUID());
        values.put("CREATED_BY", "_guest");
        values.put("O_TITLE", itemName);
        values.put("O_TITLE_DELTA", delta);
        values.put("O_TITLE_LMD", timeNow);
        values.put("STATE", Constants.LIST_ITEM_UNCHECKED);
        values.put("STATE_DELTA", delta);
        values.put("STATE_LMD", timeNow);
        values.put("I_ORDER", order);
        values.put("I_ORDER_DELTA", delta);
        values.put("I_ORDER_LMD", timeNow);
        values.put("I_NOTES", notes);
        values.put("I_NOTES_DELTA", delta);
        values.put("I_NOTES_LMD", timeNow);

        values.put("I_QTY", quantity);
        values.put("I_QTY_DELTA", delta);
        values.put("I_QTY_LMD", timeNow);

        values.put("I_MSR_A", measurementAmount);
        values.put("I_MSR_A_DELTA", delta);
        values.put("I_MSR_A_LMD", timeNow);

        values.put("I_MSR_U", measurementUnit);
        values.put("I_MSR_U_DELTA", delta);
        values.put("I_MSR_U_LMD", timeNow);

        values.put("I_STATUS", Constants.STATUS_NORMAL);
        values.put("I_STATUS_DELTA", delta);
        values.put("I_STATUS_LMD", timeNow);
        return db.insert("hilfr_list", null, values);
    }

    /**
     * Returns the title for a list link id with no status filter, or null when zero or several
     * rows match.
     */
    public String getListName( String myListsLinkId )
    {
        Cursor c = null;
        try
        {
            c = db.query( false, "hilfr_my_lists", null,
                        "ML_ID = ?", new String[] { String.valueOf(myListsLinkId) }, null, null, null, null );
            if(c == null || (c.getCount() > 1) || (c.getCount() < 1)) return null;
            if ( c.getCount() > 0 )
                c.moveToFirst();
            return c.getString(c.getColumnIndex("O_TITLE"));
        }
        catch ( Exception e )
        {
            Log.e( "uc_mylists_query", "Unable to query for list LINK ID =" + myListsLinkId, e );
        }
        finally
        {
            if ( c != null && !c.isClosed() ) c.close();
        }
        return null;

    }
    /**
     * Matches the exact title with SQLite's default case-sensitive comparison among active
     * permitted lists; unlike isListNameExists, "groceries" does not find "Groceries". Several
     * matches give null.
     */
    public String getMyListsLinkId( String listName )
    {
        Cursor c = null;
        try
        {
            c = db.query( false, "hilfr_my_lists", null,
                        "O_TITLE = ? and O_STATUS = 1 and ML_PERMIT = 1",
                        new String[] { String.valueOf(listName) }, null, null, null, null );
            if(c == null || (c.getCount() > 1) || (c.getCount() < 1)) return null;
            if ( c.getCount() > 0 )
                c.moveToFirst();
            return c.getString(c.getColumnIndex("ML_ID"));
        }
        catch ( Exception e )
        {
            Log.e( "uc_mylists_query", "Unable to query for list name =" + listName, e );
        }
        finally
        {
            if ( c != null && !c.isClosed() ) c.close();
        }
        return null;
    }

  /**
   * Builds plain text: the title and a blank line, then each category title followed by its items
   * as "   [x] Title" or "   [ ] Title", an optional quantity and measurement line and a notes
   * line, each indented seven spaces, with a blank line after a category that has items.
   */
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

          String categoryLinkId = categoryCursor.getString(categoryCursor.getColumnIndex("C_ID"));
          // The category cursor is advanced right after its title and C_ID are read, so the item
          // loop below does not need it.
          categoryCursor.moveToNext();

          // Items follow the item sort setting, and checked items are included and marked with
          // [x].
          itemCursor = getAllItemsCursorInSortedOrder(categoryLinkId, Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_SHOW_ALL);

          if (itemCursor != null && itemCursor.getCount() > 0) { //item match found

            itemCursor.moveToFirst();

            while (itemCursor.isAfterLast() == false) {
              ItemList itemList = extractListItemFromCursor(itemCursor);
              strb.append("   ");
              if (itemCursor.getInt(itemCursor.getColumnIndex("STATE")) == Constants.LIST_ITEM_CHECKED) { //checked
                strb.append("[x]");
              } else {
                strb.append("[ ]");
              }
              strb.append(" " + itemList.getTitle()).append("\n"); //item

              boolean isQuantityMeasurementExist = false;

              // GeneralUtility.isValid decides whether a stored quantity counts as present; a
              // missing quantity but present amount still starts the indented line.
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

            strb.append("\n"); //carriage return
          }

          // Each category's item cursor is closed before the next one is opened; the finally block
          // covers the last one if an error interrupts the loop.
          if (itemCursor != null) {
            itemCursor.close();
          }
        }
      }
    } catch (Exception ex) {
      Log.e("uc_cat_query", "Unable to query for categories and items ", ex);
      // On an error, the text built so far is returned rather than nothing.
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

  /**
   * True when a personal password value is stored and passes GeneralUtility.isValid.
   */
  public boolean isPasswordSet () {
    String password = null;
    boolean whetherPasswordSet = false;
    password = getPersonalPassword();
    if (GeneralUtility.isValid(password)) {
      whetherPasswordSet = true;
    }
    return whetherPasswordSet;
  }

  /**
   * Treats the beta setting as epoch milliseconds; when the clock has reached it, returns true and
   * pushes the stored value two days past now, so calls before then return false. A missing value
   * gives false, and a non-numeric one throws inside the try and gives false.
   */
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

  /**
   * True when no check is recorded (-1) or the time since the last check has reached the interval.
   * Example: last 1,000, now 50,000, interval 172,800,000: 49,000 is below the interval, so false.
   */
  public boolean isItTimeToCheckTime () {
    boolean isItTime = true; long lastCheckTime = -1; long currentTimeInMilliSec = -1;

    lastCheckTime = getLastTimeCheck();

    if (lastCheckTime != -1) {
      currentTimeInMilliSec = GeneralUtility.getCurrentTime();

      long timeIntervalInMilliSec = getTimeCheckInterval();
      long diffBetweenLastCheckAndNowInMilliSec = currentTimeInMilliSec - lastCheckTime;

      // If the interval setting is unreadable it is -1, and any non-negative elapsed time then
      // counts as due.
      if (diffBetweenLastCheckAndNowInMilliSec < timeIntervalInMilliSec) {
        isItTime = false;
      }

    }
    return isItTime;
  }

  /**
   * Returns the beta setting as text, null when the row is missing, duplicated or lacks SE_VALUE.
   */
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

  /**
   * Returns l_ts in milliseconds, or -1 when missing, duplicated or unreadable; the seeded value
   * is also -1.
   */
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

  /**
   * Returns the ts_i interval in milliseconds, or -1 when missing, duplicated or unreadable.
   */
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

  /**
   * Deletes the stored purchase record row; errors are logged.
   */
  public void clearGoogleIAPPurchaseRecord () {

    try {
      db.delete("hilfr_settings", "SE_KEY = 'com.solsavio.homeinspectionlistfrgoog.google.unlt'", null);
    } catch (Exception ex) {
      Log.e("uc_settings_query", "Unable to clear password", ex);
    }
  }

  /**
   * Deletes then inserts without a transaction, so the table normally holds one record for this
   * key; a failed insert leaves none.
   */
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

  /**
   * Sets Constants.GOOGLE_IAP_STATUS as a side effect: 3 before the lookup and left at 3 when
   * there is no single record or the value is empty, 1 when a non-empty record exists, 4 on an
   * error. An empty stored record is also deleted.
   */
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

  /**
   * Returns the p_p setting, the value authorizeUser compares with an MD5 digest; null when
   * missing, duplicated or without SE_VALUE.
   */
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

  /**
   * Flattens a list into FileRows: one row per category with only its title, followed by one row
   * per item with title, quantity, measurements, notes and checked flag. Any read error returns
   * null instead of a partial list, which pasteListIntoList relies on to abort.
   */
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

          String categoryLinkId = categoryCursor.getString(categoryCursor.getColumnIndex("C_ID"));
          // The category cursor moves on before its items are read, since only the title and C_ID
          // of this row are needed.
          categoryCursor.moveToNext();

          itemCursor = getAllItemsCursorInSortedOrder(categoryLinkId, Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_SHOW_ALL);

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
              // The checked flag is derived from STATE; other fields are copied as stored,
              // including unset numeric defaults.
              if (itemList.getState() == Constants.LIST_ITEM_CHECKED) {
                fileItemRow.setChecked(true);
              } else {
                fileItemRow.setChecked(false);
              }

              listOfRows.add(fileItemRow);

              itemCursor.moveToNext();

            }

          }

          if (itemCursor != null) {
            itemCursor.close();
          }
        }
      }
    } catch (Exception ex) {
      Log.e("uc_cat_query", "Unable to query for categories and items ", ex);
      return null;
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

  /**
   * A null entry is refused; with no stored password any entry is accepted. Otherwise the MD5 of
   * the entry must equal the stored value, and a match refreshes l_a, restarting the window
   * checked by isAccessGranted.
   */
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

  /**
   * Renames the list with _id id, stamping title delta, LMD and ML_MAX_DELTA with the counter plus
   * one; an unknown id gives a NullPointerException, logged and rolled back.
   */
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

      // The counter is advanced even if the update matched no row.
      updateCurrentLatestClientDeltaWithoutTransaction(myListsLinkId, newCurrentLatestClientDelta);

      db.setTransactionSuccessful();

    } catch (Exception ex) {

      Log.e("uc_mylists_query", "Exception while trying to update an list name with id =" + id, ex);

    } finally {

      db.endTransaction();

    }

  }

  /**
   * Writes the list's counter; callers must be inside a transaction with the rows they stamped so
   * both commit or roll back together. The link id is quoted directly into the SQL.
   */
  public void updateCurrentLatestClientDeltaWithoutTransaction (String myListsLinkId, long currentLatestClientDelta) {

    ContentValues values = new ContentValues();
    values.put("ML_CURR_LATEST_CLIENT_DELTA", currentLatestClientDelta);

    db.update("hilfr_my_lists", values, "ML_ID = '" + myListsLinkId + "'", null);

  }

  /**
   * Records the client delta the server has confirmed; getSyncableContent sets it directly when a
   * list has nothing to send.
   */
  public void updateClientDeltaSyncedWithServer (String myListsLinkId, long deltaSynced) {

    ContentValues values = new ContentValues();
    values.put("ML_CLIENT_DELTA_SYNC_SERVER", deltaSynced);

    db.update("hilfr_my_lists", values, "ML_ID = '" + myListsLinkId + "'", null);

  }

  /**
   * Records the client delta last sent; updated by getSyncableContent when a list's changes go
   * out.
   */
  public void updateClientDeltaSentToServer (String myListsLinkId, long deltaSent) {

    ContentValues values = new ContentValues();
    values.put("ML_CLIENT_DELTA_SENT_SERVER", deltaSent);

    db.update("hilfr_my_lists", values, "ML_ID = '" + myListsLinkId + "'", null);

  }

  /**
   * Replaces the clipboard with a single row for this list, which getPasteable needs since it
   * rejects more than one row. An unknown id returns false and rolls back, so the previous
   * clipboard entry survives.
   */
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
      values.put("CM_TY", Constants.TYPE_LIST);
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

  /**
   * Category version of copyOrMoveList; the clipboard stores the category title for display and
   * its _id for the paste.
   */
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
      values.put("CM_TY", Constants.TYPE_CATEGORY);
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

  /**
   * Item version of copyOrMoveList; the clipboard stores the item title for display and its _id
   * for the paste.
   */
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
      values.put("CM_TY", Constants.TYPE_ITEM);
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

  /**
   * Creates a list named "<title> Copy", pastes the source into it and moves it up to sit right
   * after the source. The paste and move calls open nested transactions; with Android's nesting,
   * an inner transaction ending unmarked makes the whole outer one roll back.
   */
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

      // " Copy" is appended until the name is free among active permitted lists, so "Tools"
      // becomes "Tools Copy", or "Tools Copy Copy" if that exists.
      while (isListNameExists(newNameOfList)) {
        newNameOfList = newNameOfList + " Copy";
      }

      // The new list gets the highest ML_ORDER plus one and an owner share row for the current
      // user.
      String myListsLinkIdToAddTo = createNewEmptyListWithException(newNameOfList);

      MyList toMyList = getMyList(myListsLinkIdToAddTo);

      boolean isPasteSuccessful = pasteListIntoList(listIdToDuplicate,
        toMyList.getId(), Constants.COPY);

      if (!isPasteSuccessful) {
        return isPasteSuccessful;
      }

      //now move duplicate list up next to its parallel

      int fromMyListOrder = fromDuplicateList.getOrder();
      int toMyListOrder = toMyList.getOrder();

      // The copy has the highest order, so if the source was last this finds the copy itself and
      // the loop below does not run. Example: source 2 among 1 to 4, copy 5: the copy moves 5, 4,
      // 3.
      MyList nextMyList = getNextMyList(fromMyListOrder);
      int nextMyListOrderNumber = nextMyList.getOrder();

      // Each moveUpMyList call runs as a nested transaction and returns the new order, or -1,
      // which ends the loop.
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

  /**
   * Adds "<title> Copy" as a new category in the same list, copies the source's items into it and
   * moves it up to follow the source. Unlike duplicateList, the name is not checked for
   * uniqueness.
   */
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
        toCategory.getId(), Constants.COPY);

      if (!isPasteSuccessful) {
        return isPasteSuccessful;
      }

      //now move duplicate category up next to its parallel

      int fromCategoryOrder = fromCategory.getOrder();
      int toCategoryOrder = toCategory.getOrder();

      // The new category is last, so if the source was last this finds the new category itself and
      // no move is needed.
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

    /**
     * Sets STATE on one item with a new stamp; the counter advances even if no row matched, and an
     * unknown id gives a NullPointerException, logged and rolled back.
     */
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

    /**
     * When an active permitted list has the same name (compared case-insensitively), it is first
     * deleted through deleteListWithListName, whose lookup is case-sensitive. prepopulateDb logs
     * and absorbs its own errors, so true means the calls returned, not that rows were imported.
     */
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

    /**
     * Case-insensitive match among active permitted lists; an error reports true, treating the
     * name as taken.
     */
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

    /**
     * True when the current user's share row for the list exists and has the owner status.
     */
    public boolean amIListOwner(String myListsLinkId) {
        String username = getUsername();
        UserList userList = getUserList(username, myListsLinkId);
        return userList != null && userList.getOwnerStatus() == Constants.OWNER_STATUS_IS_OWNER;
    }

    /**
     * Deletes any same-named list first, then imports the CSV file through FileReader with the
     * platform's default charset; import errors return false.
     */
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

    /**
     * Exposes the helper's default export directory without needing an instance.
     */
    public static String getDefaultExternalStorageDirectory() {
        return DBOpenHelper.getDefaultExternalStorageDirectory();
    }

    /**
     * Adds "<title> Copy" at the end of the category with the source's details, then moves it up
     * until it sits right after the source. addNewItem runs as a nested transaction and returns -1
     * on failure, after which the lookup below throws and everything rolls back.
     */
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
            // The new item exists before this lookup, so if the source was last in its category
            // the next item is the copy itself and no move happens.
            int nextItemOrder = nextItem.getOrder();
            // addNewItem has already advanced the counter, so the swaps get a stamp one above
            // that.
            long latestDeltaForMyLists = getCurrentLatestClientDelta(nextItem.getMyListsLinkId());
            long newLatestDeltaForMyLists = latestDeltaForMyLists + 1;
            while (dupedItemOrder != nextItemOrder && dupedItemOrder > 0) {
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

    /**
     * Inserts new p_p and l_a rows without removing old ones; a second call leaves two rows per
     * key, and the single-row readers then return null or -1.
     */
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

    /**
     * Updates existing setting rows only, in one transaction; an argument that fails
     * GeneralUtility.isValid leaves its setting unchanged, and the interval is trimmed before
     * storing.
     */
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

    /**
     * Refreshes l_a to now when a personal password exists; without one nothing is written.
     */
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
        // Stores the list-of-lists sort choice under myl_s.
        updateSortType("myl_s", selectedItem);
    }

    public void updateCategorySortType(int selectedItem) {
        // Stores the category sort choice under c_s.
        updateSortType("c_s", selectedItem);
    }

    public void updateItemSortType(int selectedItem) {
        // Stores the item sort choice under i_s.
        updateSortType("i_s", selectedItem);
    }

    /**
     * Overwrites the l_mu row; no row is created if it is missing.
     */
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

    /**
     * Overwrites the beta row with epoch milliseconds; isAppBetaExpired uses it to push the expiry
     * forward.
     */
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

    /**
     * Updates the row for key, which is quoted into the SQL; a key with no row changes nothing.
     */
    public void updateSortType(String key, int selectedItem) {
        try {
            ContentValues contentValue = new ContentValues();
            contentValue.put("SE_VALUE", selectedItem);
            db.update("hilfr_settings", contentValue,
                    "SE_KEY = '" + key + "'", null);

        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to update sort type", e);
        }
    }

    /**
     * Stores username and password and sets UL_EMAIL_ID to the new username on every
     * hilfr_user_list row, since the where clause is null, all in one transaction.
     */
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

    /**
     * Overwrites the p setting in its own transaction.
     */
    public void updateCloudPassword(String password) {
        db.beginTransaction();
        try {
            ContentValues contentValue = new ContentValues();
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

    /**
     * Overwrites the i_cb row read by getCheckedBehavior.
     */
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

    /**
     * Stores the current time in milliseconds as the last backup.
     */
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

    /**
     * Stores the given time as l_ts, the reference point for isItTimeToCheckTime.
     */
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


    /**
     * Overwrites p_p; callers pass the value authorizeUser will compare with MD5 digests.
     */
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

    /**
     * Overwrites the ex_p row; no row is created if it is missing.
     */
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

    /**
     * Deletes p_p and l_a, which makes isAccessGranted grant access and authorizeUser accept any
     * entry.
     */
    public void clearPersonalPassword() {
        try {
            db.delete("hilfr_settings", "SE_KEY = 'p_p'", null);
            db.delete("hilfr_settings", "SE_KEY = 'l_a'", null);
        } catch (Exception e) {
            Log.e("uc_settings_query", "Unable to clear password", e);
        }
    }

    /**
     * Logging wrapper around createNewEmptyListWithException that discards the new link id.
     */
    public void createNewEmptyList(String listName) {
        try {
            createNewEmptyListWithException(listName);
        } catch (Exception e) {
            Log.e("uc_mylists_query", "Exception while trying to create an empty list name with name =" + listName, e);
        }
    }

    /**
     * Inserts the list and its owner share row directly on db; callers provide any transaction.
     */
    public String createNewEmptyListWithException(String listName) {
        return dbOpenHelper.addNewListWithoutTransaction(listName, db);
    }

    /**
     * Returns l_a in milliseconds, or -1 when the row is missing, duplicated, lacks SE_VALUE or
     * the query fails.
     */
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
        // Access needs no check without a password; with one, a missing l_a denies access, and
        // otherwise access lapses once the stored time is that many milliseconds old.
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

	
	
	/**
	 * SQLiteOpenHelper for the database: creates the schema at the current version, seeds settings
	 * and sample lists, migrates versions 2, 3 and 4 to 5, and imports CSV lists into a given
	 * database handle.
	 */
	private static class DBOpenHelper extends SQLiteOpenHelper {
        /**
         * Used to open raw resources when prepopulating lists.
         */
        private Context context;

		public DBOpenHelper(Context context, String dbName,
				SQLiteDatabase.CursorFactory cursorFactory, int version) {
			super(context, dbName, cursorFactory, version);
            this.context = context;
		}

        @Override
		public void onCreate(SQLiteDatabase db) {
			 // A SQLException is logged, not rethrown, so the database is opened with whatever was
			 // created before the failure.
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
                 // Settings are seeded before the lists because list creation reads the username
                 // setting for the owner share row.
                 prepopulateSettingsTable(db);
                 prepopulateDb(db, R.raw.help, "Help");
                 prepopulateDb(db, R.raw.homeinspectionlist, "Home Inspection List");
			} catch (SQLException e) {
				Log.e("uc_oncreate",
						"Error while creating DB for the first time.", e);
			}
		}

    

				
		/**
		 * Seeds the six server address settings read by the getCloudServer methods;
		 * updateCloudSettings later overwrites them in place.
		 */
		public void prepopulateSettingsTableWithCloudServerUrls(SQLiteDatabase db) {
			ContentValues sluContentValues = new ContentValues();
			sluContentValues.put("SE_KEY", "slu");
			sluContentValues.put("SE_VALUE", "https://sync.listserver.example/SyncServer/account/login");
			db.insert("hilfr_settings", null, sluContentValues);
			
			ContentValues sfuContentValues = new ContentValues();
			sfuContentValues.put("SE_KEY", "sfu");
			sfuContentValues.put("SE_VALUE", "https://sync.listserver.example/SyncServer/account/forgotPassword");
			db.insert("hilfr_settings", null, sfuContentValues);
			
			
			ContentValues scuContentValues = new ContentValues();
			scuContentValues.put("SE_KEY", "scu");
			scuContentValues.put("SE_VALUE", "https://sync.listserver.example/SyncServer/account/createAccount");
			db.insert("hilfr_settings", null, scuContentValues);

			
			ContentValues scpContentValues = new ContentValues();
			scpContentValues.put("SE_KEY", "scp");
			scpContentValues.put("SE_VALUE", "https://sync.listserver.example/SyncServer/account/changePassword");
			db.insert("hilfr_settings", null, scpContentValues);
			
			ContentValues ssuContentValues = new ContentValues();
			ssuContentValues.put("SE_KEY", "ssu");
			ssuContentValues.put("SE_VALUE", "https://sync.listserver.example/SyncServer/sync/sync");
			db.insert("hilfr_settings", null, ssuContentValues);
			
			ContentValues tsuContentValues = new ContentValues();
			tsuContentValues.put("SE_KEY", "tsu");
			tsuContentValues.put("SE_VALUE", "https://sync.listserver.example/SyncServer/time/time");
			db.insert("hilfr_settings", null, tsuContentValues);
		}
		/**
		 * Seeds the checked behaviour with the show-all value.
		 */
		public void prepopulateSettingsTableWithCheckedBehavior(SQLiteDatabase db) {
			ContentValues settingValues = new ContentValues();
			settingValues.put("SE_KEY", "i_cb");
			settingValues.put("SE_VALUE", Constants.SETTINGS_VALUE_CHECKED_BEHAVIOR_SHOW_ALL);
			db.insert("hilfr_settings", null, settingValues);
		}
		
		/**
		 * Seeds beta with a fixed epoch-millisecond value that isAppBetaExpired compares with the
		 * clock.
		 */
		public void prepopulateSettingsTableWithBetaFlag(SQLiteDatabase db) {
			ContentValues settingValues = new ContentValues();
			settingValues.put("SE_KEY", "beta");
			
			settingValues.put("SE_VALUE", String.valueOf(1416027600000L));
			db.insert("hilfr_settings", null, settingValues);
		}
		
		/**
		 * Seeds the u and p settings with placeholder account values; getCloudSyncStatus compares
		 * the username with the same placeholder.
		 */
		public void prepopulateSettingsTableWithUserNamePassword(SQLiteDatabase db) {
			ContentValues usernameValues = new ContentValues();
			usernameValues.put("SE_KEY", "u");
			usernameValues.put("SE_VALUE", "TEMP");
			db.insert("hilfr_settings", null, usernameValues);
			
			ContentValues passwordValues = new ContentValues();
			passwordValues.put("SE_KEY", "p");
			passwordValues.put("SE_VALUE", "TEMPPASS");
			db.insert("hilfr_settings", null, passwordValues);
		}
		
		/**
		 * Seeds manual order for lists, categories and items.
		 */
		public void prepopulateSettingsTableWithSortTypes(SQLiteDatabase db) {
			ContentValues myListsSortTypeValues = new ContentValues();
			myListsSortTypeValues.put("SE_KEY", "myl_s");
			myListsSortTypeValues.put("SE_VALUE", Constants.SETTINGS_VALUE_SORT_MANUAL);
			db.insert("hilfr_settings", null, myListsSortTypeValues);
			
			ContentValues categorySortTypeValues = new ContentValues();
			categorySortTypeValues.put("SE_KEY", "c_s");
			categorySortTypeValues.put("SE_VALUE", Constants.SETTINGS_VALUE_SORT_MANUAL);
			db.insert("hilfr_settings", null, categorySortTypeValues);
			
			ContentValues listItemSortTypeValues = new ContentValues();
			listItemSortTypeValues.put("SE_KEY", "i_s");
			listItemSortTypeValues.put("SE_VALUE", Constants.SETTINGS_VALUE_SORT_MANUAL);
			db.insert("hilfr_settings", null, listItemSortTypeValues);
			
		}
		
		/**
		 * Seeds l_mu with a fixed default unit index.
		 */
		public void prepopulateSettingsTableWithDefaultMeasurementUnit(SQLiteDatabase db) {
			ContentValues measurementValues = new ContentValues();
			measurementValues.put("SE_KEY", "l_mu");
			measurementValues.put("SE_VALUE", "13");
			db.insert("hilfr_settings", null, measurementValues);
		}
		
		/**
		 * Returns the external storage root plus "/solsavio/" with a trailing slash. For example, a
		 * root of /sdcard gives /sdcard/solsavio/.
		 */
		public static String getDefaultExternalStorageDirectory() {
			// Reads the platform's primary external storage root at call time.
			File sd = Environment.getExternalStorageDirectory();
			String solsavioPath = sd.getAbsolutePath();
			solsavioPath += "/solsavio/";
			return solsavioPath;
		}
		/**
		 * Seeds ex_p with the default external storage directory.
		 */
		public void prepopulateSettingsTableWithExportLocation(SQLiteDatabase db) {
			ContentValues exportlocValues = new ContentValues();
			String solsavioPath = getDefaultExternalStorageDirectory();
			exportlocValues.put("SE_KEY", "ex_p");
			exportlocValues.put("SE_VALUE", solsavioPath);
			db.insert("hilfr_settings", null, exportlocValues);
		}
		
		/**
		 * Seeds l_b with now plus Constants.BACKUP_REMINDER_INTERVAL.
		 */
		public void prepopulateSettingsTableWithLastBackupTime(SQLiteDatabase db) {
			ContentValues lastBackupTimeValues = new ContentValues();
			lastBackupTimeValues.put("SE_KEY", "l_b");
			// one week from now
			lastBackupTimeValues.put("SE_VALUE", new Date().getTime() + Constants.BACKUP_REMINDER_INTERVAL);
			db.insert("hilfr_settings", null, lastBackupTimeValues);
		}
		
		/**
		 * l_ts starts at -1, which isItTimeToCheckTime treats as due.
		 */
		public void prepopulateSettingsTableWithTimeCheckValues(SQLiteDatabase db) {
			ContentValues lastTimeCheckValues = new ContentValues();
			lastTimeCheckValues.put("SE_KEY", "l_ts");
			lastTimeCheckValues.put("SE_VALUE", -1);
			db.insert("hilfr_settings", null, lastTimeCheckValues);
			
			ContentValues timeCheckIntervalValues = new ContentValues();
			timeCheckIntervalValues.put("SE_KEY", "ts_i");
			// two days
			timeCheckIntervalValues.put("SE_VALUE", 172800000L);
			db.insert("hilfr_settings", null, timeCheckIntervalValues);
		}
		
		/**
		 * Seeds in this order; an exception stops the remaining steps and is logged, not rethrown.
		 */
		public void prepopulateSettingsTable(SQLiteDatabase db) {
			try {
				prepopulateSettingsTableWithExportLocation(db);
				prepopulateSettingsTableWithLastBackupTime(db);
				prepopulateSettingsTableWithSortTypes(db);
				prepopulateSettingsTableWithDefaultMeasurementUnit(db);
				prepopulateSettingsTableWithCheckedBehavior(db);
				prepopulateSettingsTableWithBetaFlag(db);
				prepopulateSettingsTableWithUserNamePassword(db);
				prepopulateSettingsTableWithTimeCheckValues(db);
				prepopulateSettingsTableWithCloudServerUrls(db);
			} catch (Exception exceptionWhileCreatingSettings) {
				Log.e("uc_oncreate", "Error while creating settings table", exceptionWhileCreatingSettings);
			}
		}
		/**
		 * Inserts a list with ML_ORDER one above the highest existing order, deleted lists
		 * included, plus an owner share row for the current username with the same order. Fields
		 * start at INITIAL_DELTA and the sent, synced and server markers at UNINITIALIZED_DELTA;
		 * returns the new ML_ID.
		 */
		public String addNewListWithoutTransaction (String listTitle, SQLiteDatabase db) {
			String listId  = null;
			
			int newOrder = getMaxMyListsOrder(db) + 1;
			listId  = GeneralUtility.getUUID();
			long currTime = GeneralUtility.getCurrentTime();

			ContentValues myList = new ContentValues();
			myList.put("ML_ID", listId);
			myList.put("ML_CURR_LATEST_CLIENT_DELTA", Constants.INITIAL_DELTA);
			myList.put("ML_CLIENT_DELTA_SENT_SERVER", Constants.UNINITIALIZED_DELTA);
			myList.put("ML_CLIENT_DELTA_SYNC_SERVER", Constants.UNINITIALIZED_DELTA);
			myList.put("ML_SERVER_DELTA", Constants.UNINITIALIZED_DELTA);				
			myList.put("ML_MAX_DELTA", Constants.INITIAL_DELTA);

			myList.put("O_TITLE", listTitle);
			myList.put("O_TITLE_DELTA", Constants.INITIAL_DELTA);
			myList.put("O_TITLE_LMD", currTime);

			myList.put("O_STATUS", Constants.STATUS_NORMAL);
			myList.put("O_STATUS_DELTA", Constants.INITIAL_DELTA);
			myList.put("O_STATUS_LMD", currTime);

			myList.put("ML_ORDER", newOrder);

			myList.put("ML_PERMIT", Constants.PERMIT_STATUS_YES);
			db.insert("hilfr_my_lists", null, myList);

			ContentValues userList = new ContentValues();
			// The owner is whatever the u setting holds at this moment; on a fresh database that
			// is the seeded placeholder.
			userList.put("UL_EMAIL_ID",    getUsername(db));
			userList.put("ML_ID", listId);
			userList.put("UL_MAX_DELTA", Constants.INITIAL_DELTA);
			userList.put("UL_ORDER",       newOrder);
			userList.put("UL_ORDER_DELTA", Constants.INITIAL_DELTA);
			userList.put("UL_ORDER_LMD", currTime);
			userList.put("UL_O_STATUS", Constants.OWNER_STATUS_IS_OWNER);
			userList.put("UL_O_STATUS_DELTA", Constants.INITIAL_DELTA);
			userList.put("UL_O_STATUS_LMD", currTime);
			userList.put("UL_STATUS", Constants.STATUS_NORMAL);
			userList.put("UL_STATUS_DELTA", Constants.INITIAL_DELTA);
			userList.put("UL_STATUS_LMD", currTime);
			userList.put("UL_APP_ID", Constants.APP_ID);
			userList.put("UL_APP_ID_DELTA", Constants.INITIAL_DELTA);
			userList.put("UL_APP_ID_LMD", currTime);
			
			db.insert("hilfr_user_list", null, userList);
			

			
			return listId;
		}

		/**
		 * Highest ML_ORDER among every list row, deleted or not; an empty table or an error gives
		 * 0.
		 */
		private int getMaxMyListsOrder(SQLiteDatabase db) {
			Cursor c = null;
			try {
				c = db.query(false, "hilfr_my_lists",
						null, null, null, null, null, "ML_ORDER DESC ", "1");
				if (c == null || c.getCount()< 1)  {
					return 0;
				}
				if (c.getCount() > 0) {
					c.moveToFirst();
				}
				return c.getInt(c.getColumnIndex("ML_ORDER"));
			} catch (Exception errorWhileQueryingMyLists) {
				Log.e("uc_mylists_query", "Unable to query for maximum my lists order ",	errorWhileQueryingMyLists);
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
			}

			return 0;
		}
		/**
		 * Reads the u setting from the given handle; null when missing, duplicated or unreadable.
		 */
		private String getUsername(SQLiteDatabase db) {
			Cursor c = null;
			try {
				c = db.query(false, "hilfr_settings",
						null, "SE_KEY = 'u'", null, null, null, null, null);
				if (c == null || c.getCount() > 1 || c.getCount() < 1)  {
					return null;
				}
				if (c.getCount() > 0) {
					c.moveToFirst();
				}
				return c.getString(c.getColumnIndex("SE_VALUE"));
			} catch (Exception errorWhileQueryingUsername) {
				Log.e("uc_settings_query", "Unable to query for username ",	errorWhileQueryingUsername);
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
			}

			return null;
		}


		// this function inserts csv file into appdb
		public boolean insertListFromReader(Reader reader, String listTitle, SQLiteDatabase db) {
			// Rows created by CSV import are marked with this creator instead of the one used for
			// rows added in the app.
			String createdBy = "_solsavio";
			// -----------CSV flat file definition-------------
			// field index:- <category> <item> <checked> <notes> <quantity> <measurement amount> <measurement unit>
			//    0						1		2		3		4			5						6
			CsvReader openCsvReader = null;
			try {
				
				openCsvReader = new CsvReader(reader);
				
				// The list is created before any row is read, so a file that fails later still
				// leaves the list and the rows inserted so far.
				String listId = addNewListWithoutTransaction(listTitle, db);
				
				if (listId == null) {
					return false;
				}
				String  categoryId     = null;
				String  itemId         = null;
				int     itemOrder      = 1;
				int     categoryOrder  = 1;
				
				String categoryName = null;
				String itemName = null;
				String is_checked = null;
				String itemNotes = null;
				String itemQuantity = null;
				String itemMeasurementAmount = null;
				String itemMeasurementUnit = null;
				

				
				String [] rowValues = null;
								
				while ((rowValues = openCsvReader.readNext()) != null) {
					// skip this row, it is the header for CSV
					if (rowValues.length > 0 && rowValues[0].toLowerCase().trim().equals("category")) {
						continue;
					}

					categoryName = null;
					itemName = null;
					is_checked = null;
					itemNotes = null;
					itemQuantity = null;
					itemMeasurementAmount = null;
					itemMeasurementUnit = null;

					// A non-blank first column starts a category; otherwise a non-blank second
					// column is an item; a row blank in both stops the import with false.
					if (rowValues.length > 0 && !rowValues[0].trim().equals("")) {
						// a category input, so append rows and item to this category
						categoryName = rowValues[0].trim(); // be free of extra spaces in the CSV file
					} else if (rowValues.length > 1 && !rowValues[1].trim().equals("")){
						itemName = rowValues[1].trim();
						if (rowValues.length > 2 && !rowValues[2].trim().equals("")) {
							is_checked = rowValues[2].trim();
						}
						if (rowValues.length > 3 && !rowValues[3].trim().equals("")) {
							itemNotes = rowValues[3].trim();
						}
						if (rowValues.length > 4 && !rowValues[4].trim().equals("")) {
							itemQuantity = rowValues[4].trim();
						}
						if (rowValues.length > 5 && !rowValues[5].trim().equals("")) {
							itemMeasurementAmount = rowValues[5].trim();
						}
						if (rowValues.length > 6 && !rowValues[6].trim().equals("")) {
							itemMeasurementUnit = rowValues[6].trim();
						}						
					} else {
						//Bad CSV input found
						return false;
					}

					if (categoryName != null) {
						categoryId  = GeneralUtility.getUUID();
						long currTime = GeneralUtility.getCurrentTime();


						ContentValues cat = new ContentValues();
						cat.put("O_TITLE", categoryName);
						cat.put("O_TITLE_DELTA", Constants.INITIAL_DELTA);
						cat.put("O_TITLE_LMD", currTime);

						
						// Categories are numbered 1, 2, 3 in file order.
						cat.put("C_ORDER", categoryOrder++);
						cat.put("C_ORDER_DELTA", Constants.INITIAL_DELTA);
						cat.put("C_ORDER_LMD", currTime);

						
						
						cat.put("C_ID",    categoryId);					
						cat.put("ML_ID", listId);					
						cat.put("ML_ID_DELTA", Constants.INITIAL_DELTA);
						cat.put("ML_ID_LMD", currTime);
						cat.put("C_MAX_DELTA", Constants.INITIAL_DELTA);
						cat.put("ML_ID_DELTA", Constants.INITIAL_DELTA);
						cat.put("ML_ID_LMD", currTime);

						
						
						cat.put("O_STATUS", Constants.STATUS_NORMAL);
						cat.put("O_STATUS_DELTA", Constants.INITIAL_DELTA);
						cat.put("O_STATUS_LMD", currTime);
						
						cat.put("CREATED_BY", createdBy);						
						db.insert("hilfr_category", null, cat);
					
						// reset items order per category
						itemOrder = 1;
					} else if (itemName != null) {
						itemId = GeneralUtility.getUUID();
						long currTime = GeneralUtility.getCurrentTime();

						ContentValues list = new ContentValues();
						list.put("I_MAX_DELTA", Constants.INITIAL_DELTA);
						// An item row before any category has a null categoryId, which the NOT
						// NULL C_ID column rejects, so insert returns -1 and that row is skipped.
						list.put("C_ID", categoryId);						
						list.put("C_ID_DELTA", Constants.INITIAL_DELTA);
						list.put("C_ID_LMD", currTime);
						list.put("ML_ID", listId);						
						list.put("ML_ID_DELTA", Constants.INITIAL_DELTA);
						list.put("ML_ID_LMD", currTime);
						list.put("I_ID",    itemId);						
						
						// Only an exact lowercase "y" marks an item checked.
						if (is_checked != null && "y".equals(is_checked)) {
							list.put("STATE", Constants.LIST_ITEM_CHECKED);
						} else {
							list.put("STATE", Constants.LIST_ITEM_UNCHECKED);
						}
						list.put("STATE_DELTA", Constants.INITIAL_DELTA);
						list.put("STATE_LMD", currTime);
						
						// Items are numbered from 1 within each category, as itemOrder is reset
						// when a category starts.
						list.put("I_ORDER", itemOrder++);
						list.put("I_ORDER_DELTA", Constants.INITIAL_DELTA);
						list.put("I_ORDER_LMD", currTime);
						
						list.put("O_TITLE", itemName);
						list.put("O_TITLE_DELTA", Constants.INITIAL_DELTA);
						list.put("O_TITLE_LMD", currTime);

						list.put("CREATED_BY", createdBy);	
						// Absent notes are stored with UNINITIALIZED_DELTA and UNINITIALIZED_LMD
						// instead of the initial stamp.
						if (GeneralUtility.isValid(itemNotes)) {
							list.put("I_NOTES", itemNotes);
							list.put("I_NOTES_DELTA", Constants.INITIAL_DELTA);
							list.put("I_NOTES_LMD", currTime);
						} else {
							list.put("I_NOTES_DELTA", Constants.UNINITIALIZED_DELTA);
							list.put("I_NOTES_LMD", Constants.UNINITIALIZED_LMD);
						}

						// The quantity column is written with GeneralUtility.getFloatValue's
						// result even when the cell was empty; only the delta and LMD depend on
						// validity.
						list.put("I_QTY", GeneralUtility.getFloatValue(itemQuantity));
						if (GeneralUtility.isValid(itemQuantity)) {
							list.put("I_QTY_DELTA", Constants.INITIAL_DELTA);
							list.put("I_QTY_LMD", currTime);
						} else {
							list.put("I_QTY_DELTA", Constants.UNINITIALIZED_DELTA);
							list.put("I_QTY_LMD", Constants.UNINITIALIZED_LMD);
						}

						float measurementAmount = GeneralUtility.getFloatValue(itemMeasurementAmount);
						if (GeneralUtility.isValid(measurementAmount)) {
							list.put("I_MSR_A", measurementAmount);
							list.put("I_MSR_A_DELTA", Constants.INITIAL_DELTA);
							list.put("I_MSR_A_LMD", currTime);							
							// A unit is stored only alongside a valid amount.
							if (GeneralUtility.isValid(itemMeasurementUnit)) {
								list.put("I_MSR_U", itemMeasurementUnit);
								list.put("I_MSR_U_DELTA", Constants.INITIAL_DELTA);
								list.put("I_MSR_U_LMD", currTime);										
							} else {
								list.put("I_MSR_U_DELTA", Constants.UNINITIALIZED_DELTA);
								list.put("I_MSR_U_LMD", Constants.UNINITIALIZED_LMD);
							}
						} else {
							list.put("I_MSR_A_DELTA", Constants.UNINITIALIZED_DELTA);
							list.put("I_MSR_A_LMD", Constants.UNINITIALIZED_LMD);
							list.put("I_MSR_U_DELTA", Constants.UNINITIALIZED_DELTA);
							list.put("I_MSR_U_LMD", Constants.UNINITIALIZED_LMD);
						}
						
						list.put("I_STATUS", Constants.STATUS_NORMAL);
						list.put("I_STATUS_DELTA", Constants.INITIAL_DELTA);
						list.put("I_STATUS_LMD", currTime);
						
						db.insert("hilfr_list", null, list);
					} else {
						// a bad row or unaware of how to handle row
						return false;
					}
				}
				return true;
				
			} catch (Exception errorGettingListItems) {
				Log.e("uc_fileio", "Error while reading the input file",errorGettingListItems);
			} finally {
				if (openCsvReader != null) {
					try {
						openCsvReader.close();
					} catch (IOException ignored) {
						
					}
				}
			}		
			// Reached after an exception; rows inserted before it remain unless the caller's
			// transaction rolls back.
			return false;
		}	
	

        

        // Loads a list from a raw resource into the database under the given list name.
		public void prepopulateDb(SQLiteDatabase db,int id,String listName) 
		{
			// Import failures are logged and absorbed, and the boolean result of
			// insertListFromReader is not used.
			InputStream listStream = null;
			BufferedReader buffReader = null;
			try 
			{
				listStream = context.getResources().openRawResource(id);
				buffReader = new BufferedReader(new InputStreamReader(listStream),1016688);
				insertListFromReader(buffReader,listName,db);
			} 
			catch (Exception e)
			{
	            Log.e("uc_fileio", "Error while reading the input file", e);
			}
			finally
			{
				if (buffReader != null)
				{
					try {buffReader.close();} catch (Exception e) {}
				}
				if (listStream != null) 
				{
					try {listStream.close();} catch (Exception e) {}
				}
			}
		}
        
		public void performVersion5Changes(SQLiteDatabase db) throws SQLException
		{
			Cursor ml_cursor = null;
    		try
    		{
    			long currTime = GeneralUtility.getCurrentTime();
    			
        		db.execSQL("ALTER TABLE hilfr_my_lists ADD ML_CURR_LATEST_CLIENT_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_my_lists ADD ML_CLIENT_DELTA_SENT_SERVER INTEGER DEFAULT 0;");
        		db.execSQL("ALTER TABLE hilfr_my_lists ADD ML_CLIENT_DELTA_SYNC_SERVER INTEGER DEFAULT 0;");
        		db.execSQL("ALTER TABLE hilfr_my_lists ADD ML_SERVER_DELTA INTEGER DEFAULT 0;");
        		db.execSQL("ALTER TABLE hilfr_my_lists ADD ML_MAX_DELTA INTEGER DEFAULT 1;");
        		
        		db.execSQL("ALTER TABLE hilfr_my_lists ADD O_TITLE_DELTA INTEGER DEFAULT 1;");
        		// The migration time is concatenated as the column default, so all existing rows
        		// share it as their LMD.
        		db.execSQL("ALTER TABLE hilfr_my_lists ADD O_TITLE_LMD INTEGER DEFAULT " + currTime + ";");
        		
        		db.execSQL("ALTER TABLE hilfr_my_lists ADD O_STATUS INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_my_lists ADD O_STATUS_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_my_lists ADD O_STATUS_LMD INTEGER DEFAULT " + currTime + ";");
        		
        		db.execSQL("ALTER TABLE hilfr_my_lists ADD ML_PERMIT INTEGER DEFAULT 1;");
        		
        		db.execSQL("ALTER TABLE hilfr_category ADD ML_ID_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_category ADD ML_ID_LMD INTEGER DEFAULT " + currTime + ";");
        		
        		db.execSQL("ALTER TABLE hilfr_category ADD C_MAX_DELTA INTEGER DEFAULT 1;");
        		
        		db.execSQL("ALTER TABLE hilfr_category ADD O_TITLE_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_category ADD O_TITLE_LMD INTEGER DEFAULT " + currTime + ";");
        		
        		db.execSQL("ALTER TABLE hilfr_category ADD O_STATUS INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_category ADD O_STATUS_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_category ADD O_STATUS_LMD INTEGER DEFAULT " + currTime + ";");       		
        		
        		db.execSQL("ALTER TABLE hilfr_category ADD C_ORDER_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_category ADD C_ORDER_LMD INTEGER DEFAULT " + currTime + ";");
        		
        		db.execSQL("ALTER TABLE hilfr_list ADD I_MAX_DELTA INTEGER DEFAULT 1;");
        		
        		db.execSQL("ALTER TABLE hilfr_list ADD C_ID_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_list ADD C_ID_LMD INTEGER DEFAULT " + currTime + ";");
        		
        		db.execSQL("ALTER TABLE hilfr_list ADD ML_ID_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_list ADD ML_ID_LMD INTEGER DEFAULT " + currTime + ";");
        		
        		db.execSQL("ALTER TABLE hilfr_list ADD O_TITLE_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_list ADD O_TITLE_LMD INTEGER DEFAULT " + currTime + ";");
        		
        		db.execSQL("ALTER TABLE hilfr_list ADD I_NOTES_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_list ADD I_NOTES_LMD INTEGER DEFAULT " + currTime + ";");       		
        		
        		db.execSQL("ALTER TABLE hilfr_list ADD I_ORDER_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_list ADD I_ORDER_LMD INTEGER DEFAULT " + currTime + ";");       		
        		
        		db.execSQL("ALTER TABLE hilfr_list ADD STATE_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_list ADD STATE_LMD INTEGER DEFAULT " + currTime + ";");       		

        		db.execSQL("ALTER TABLE hilfr_list ADD I_QTY_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_list ADD I_QTY_LMD INTEGER DEFAULT " + currTime + ";");       		

        		db.execSQL("ALTER TABLE hilfr_list ADD I_MSR_A_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_list ADD I_MSR_A_LMD INTEGER DEFAULT " + currTime + ";");       		

        		db.execSQL("ALTER TABLE hilfr_list ADD I_MSR_U_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_list ADD I_MSR_U_LMD INTEGER DEFAULT " + currTime + ";");       		

        		db.execSQL("ALTER TABLE hilfr_list ADD I_STATUS INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_list ADD I_STATUS_DELTA INTEGER DEFAULT 1;");
        		db.execSQL("ALTER TABLE hilfr_list ADD I_STATUS_LMD INTEGER DEFAULT " + currTime + ";");       		

        		String createUserListTable = "CREATE TABLE hilfr_user_list (_id INTEGER PRIMARY KEY autoincrement, " +                     
    			"UL_EMAIL_ID TEXT NOT NULL, " + 
    			"ML_ID TEXT NOT NULL, " +  
    			"UL_MAX_DELTA INTEGER, " +
    			
    			"UL_ORDER INTEGER, " +
    			"UL_ORDER_DELTA INTEGER, " +
    			"UL_ORDER_LMD INTEGER, " +
    			
    			"UL_O_STATUS INTEGER, " +
    			"UL_O_STATUS_DELTA INTEGER, " +
    			"UL_O_STATUS_LMD INTEGER, " +
    			
    			"UL_APP_ID INTEGER, " +     			
    			"UL_APP_ID_DELTA INTEGER, " +
    			"UL_APP_ID_LMD INTEGER, " +
    			
    			"UL_STATUS INTEGER, " +     			
    			"UL_STATUS_DELTA INTEGER, " +
    			"UL_STATUS_LMD INTEGER);";
        		db.execSQL(createUserListTable);
    			
        		// Link every active, permitted list to a placeholder user
        		ml_cursor = db.query(false, "hilfr_my_lists", 
        				null,
        				"O_STATUS = 1 and " +
        				"ML_PERMIT = 1", 
        				null, 
        				null, 
        				null, 
        				"ML_ORDER ASC ", 
        				null);
        		if (ml_cursor != null && ml_cursor.getCount() > 0)
        		{
        			String email = "TEMP";
        			
        			boolean hasData = ml_cursor.moveToFirst();
        			while (hasData)
        			{
        				String ml_id = ml_cursor.getString(ml_cursor.getColumnIndex("ML_ID"));
        				int order = ml_cursor.getInt(ml_cursor.getColumnIndex("ML_ORDER"));
        				
        				ContentValues values = new ContentValues();
        				values.put("UL_EMAIL_ID", email);
        				values.put("ML_ID", ml_id);
        				values.put("UL_MAX_DELTA", Constants.INITIAL_DELTA);
        				
        				// Each share row takes the list's ML_ORDER so share order and list order
        				// agree.
        				values.put("UL_ORDER", order);
        				values.put("UL_ORDER_DELTA", Constants.INITIAL_DELTA);
        				values.put("UL_ORDER_LMD", currTime);
        				
        				values.put("UL_O_STATUS", Constants.OWNER_STATUS_IS_OWNER);
        				values.put("UL_O_STATUS_DELTA", Constants.INITIAL_DELTA);
        				values.put("UL_O_STATUS_LMD", currTime);
        				
        				values.put("UL_STATUS", Constants.STATUS_NORMAL);
        				values.put("UL_STATUS_DELTA", Constants.INITIAL_DELTA);
        				values.put("UL_STATUS_LMD", currTime);
        				
        				values.put("UL_APP_ID", Constants.APP_ID);
        				values.put("UL_APP_ID_DELTA", Constants.INITIAL_DELTA);
        				values.put("UL_APP_ID_LMD", currTime);
        				
        				db.insert("hilfr_user_list", null, values);
        				hasData = ml_cursor.moveToNext();
        			}
        		}
        		
        		db.execSQL("CREATE INDEX MY_LISTS_MAX_DELTA_IX ON hilfr_my_lists (ML_MAX_DELTA ASC);");
        		db.execSQL("CREATE INDEX MY_LISTS_STATUS_IX ON hilfr_my_lists (O_STATUS ASC);");
        		db.execSQL("CREATE INDEX MY_LISTS_PERMIT_IX ON hilfr_my_lists (ML_PERMIT ASC);");

        		db.execSQL("CREATE INDEX LIST_ITEMS_MAX_DELTA_IX ON hilfr_list (I_MAX_DELTA ASC);");
        		db.execSQL("CREATE INDEX LIST_ITEM_STATUS_IX ON hilfr_list (I_STATUS ASC);");
        		
        		db.execSQL("CREATE INDEX CATEGORY_LIST_LINK_ID_IX ON hilfr_category (C_ID ASC);");
        		db.execSQL("CREATE INDEX CATEGORY_STATUS_IX ON hilfr_category (O_STATUS ASC);");
        		
        		db.execSQL("CREATE INDEX USER_LIST_EMAIL_ID_IX ON hilfr_user_list (UL_EMAIL_ID ASC);");
        		
        		db.execSQL("CREATE INDEX USER_LIST_MY_LISTS_LINK_IX ON hilfr_user_list (ML_ID ASC);");
        		
        		db.execSQL("CREATE INDEX USER_LIST_MAX_DELTA_IX ON hilfr_user_list (UL_MAX_DELTA ASC);");
        		
        		db.execSQL("CREATE INDEX USER_LIST_ORDER_IX ON hilfr_user_list (UL_ORDER ASC);");		
        		
        		// Seeded after the existing lists were linked, then the help list is imported as a
        		// new list.
        		prepopulateSettingsTableWithUserNamePassword(db);
        		prepopulateSettingsTableWithTimeCheckValues(db);
    			prepopulateSettingsTableWithCloudServerUrls(db);
        		
    			prepopulateDb(db, R.raw.help,"Help For Updated Version");
    			
    		}
    		catch (SQLException e1)
    		{
    			throw e1;
    		}    		
    		finally
    		{
    			if (ml_cursor != null && !ml_cursor.isClosed())
    			{
    				ml_cursor.close();
    			}
    		}
		}
		
		public void performVersion4Changes(SQLiteDatabase db) throws SQLException
		{
			Cursor fix_cursor = null;
    		try
    		{
    			// Move modified titles into the original title column
    			fix_cursor = db.query(false, "hilfr_list", 
    					null,
    					"M_TITLE IS NOT NULL", 
    					null, 
    					null, 
    					null, 
    					null, 
    					null);
    			if (fix_cursor != null && fix_cursor.getCount() > 0)
    			{
    				boolean hasData = fix_cursor.moveToFirst();
    				while (hasData)
    				{
    					String m_title = fix_cursor.getString(fix_cursor.getColumnIndex("M_TITLE"));
    					long id = fix_cursor.getLong(fix_cursor.getColumnIndex("_id"));
    					
    					ContentValues values = new ContentValues();
    					values.put("O_TITLE", m_title);
    					values.put("M_TITLE", "");
    					db.update("hilfr_list", values, "_id = " + id, null);
    					hasData = fix_cursor.moveToNext();
    				}
    			}
    			if (fix_cursor != null) fix_cursor.close();
    			
    			fix_cursor = db.query(false, "hilfr_category", 
    					null,
    					"M_TITLE IS NOT NULL", 
    					null, 
    					null, 
    					null, 
    					null, 
    					null);
    			if (fix_cursor != null && fix_cursor.getCount() > 0)
    			{
    				boolean hasData = fix_cursor.moveToFirst();
    				while (hasData)
    				{
    					String m_title = fix_cursor.getString(fix_cursor.getColumnIndex("M_TITLE"));
    					long id = fix_cursor.getLong(fix_cursor.getColumnIndex("_id"));
    					
    					ContentValues values = new ContentValues();
    					values.put("O_TITLE", m_title);
    					values.put("M_TITLE", "");
    					db.update("hilfr_category", values, "_id = " + id, null);
    					hasData = fix_cursor.moveToNext();
    				}
    			}
    			if (fix_cursor != null) fix_cursor.close();
    			
    			db.execSQL("CREATE INDEX LIST_ITEM_TITLE_IX ON hilfr_list (O_TITLE ASC);");
    			db.execSQL("CREATE INDEX CATEGORY_TITLE_IX ON hilfr_category (O_TITLE ASC);");
    			
    			db.execSQL("ALTER TABLE hilfr_my_lists ADD ML_ORDER INTEGER;");
    			db.execSQL("CREATE INDEX MY_LISTS_ORDER_IX ON hilfr_my_lists (ML_ORDER ASC);");
    			
    			// Number the lists in title order
    			fix_cursor = db.query(false, "hilfr_my_lists", 
    					null,
    					null, 
    					null, 
    					null, 
    					null, 
    					"O_TITLE ASC ", 
    					null);
    			
    			if (fix_cursor != null && fix_cursor.getCount() > 0)
    			{
    				// Moving to position -1 lets the first moveToNext land on the first row.
    				fix_cursor.moveToPosition(-1);
    				int counter = 1;
    				
    				// Orders are collected and the cursor closed before any update; titles B, A, C
    				// get A = 1, B = 2, C = 3.
    				Map<Long,Integer> orderMap = new HashMap<Long,Integer>();
    				while (fix_cursor.moveToNext())
    				{
    					long _id = fix_cursor.getLong(fix_cursor.getColumnIndex("_id"));
    					orderMap.put(_id, counter);
    					++counter;
    				}
    				fix_cursor.close();
    				
    				Set<Long> set = orderMap.keySet();
					for (long id : set)
					{
						ContentValues values = new ContentValues();
						values.put("ML_ORDER", orderMap.get(id));
						db.update("hilfr_my_lists", values, "_id = " + id, null);
					}
					   				
    			}
    			
    			prepopulateSettingsTableWithSortTypes(db);
    			
    			db.execSQL("ALTER TABLE hilfr_list ADD I_NOTES TEXT;");
        		db.execSQL("ALTER TABLE hilfr_list ADD I_QTY REAL DEFAULT -1999999.0;");
        		db.execSQL("ALTER TABLE hilfr_list ADD I_MSR_A REAL DEFAULT -1999999.0;");
        		db.execSQL("ALTER TABLE hilfr_list ADD I_MSR_U TEXT;");
    			db.execSQL("CREATE INDEX LIST_ITEM_NOTES_IX ON hilfr_list (I_NOTES ASC);");
    			
    			prepopulateSettingsTableWithDefaultMeasurementUnit(db);
    			prepopulateSettingsTableWithCheckedBehavior(db);
    			prepopulateSettingsTableWithBetaFlag(db);
    			
    		}
    		catch (SQLException e1)
    		{
    			throw e1;
    		}    		
    		finally
    		{
    			if (fix_cursor != null && !fix_cursor.isClosed())
    			{
    				fix_cursor.close();
    			}
    		}
		}
        
        @Override    
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {  
        	Cursor q_cursor = null;
        	if (oldVersion == 2 && newVersion == 5)
        	{
        		db.beginTransaction();
        		try
        		{
        			db.execSQL
        			("CREATE TABLE hilfr_copmov (_id INTEGER PRIMARY KEY autoincrement, " +
        			"CM_TY INTEGER, " +
        			"CM_TY_ID INTEGER, " +
        			"CM_TY_NAME TEXT, " +
        			"CM_CP_MV INTEGER);");
        			
        			db.execSQL
        			("CREATE TABLE hilfr_settings (_id INTEGER PRIMARY KEY autoincrement, " +
        			"SE_KEY TEXT NOT NULL, " +
        			"SE_VALUE TEXT NOT NULL);");
        			
        			db.execSQL
        			("CREATE TABLE hilfr_my_lists (_id INTEGER PRIMARY KEY autoincrement, " + 
        			"O_TITLE TEXT NOT NULL, " +
        			"ML_ID TEXT NOT NULL);");
        			
            		// NOT NULL columns need a default when added; the placeholder is replaced by
            		// the generated list id below.
            		db.execSQL("ALTER TABLE hilfr_category ADD ML_ID TEXT NOT NULL DEFAULT 'defaultLink';");
            		db.execSQL("ALTER TABLE hilfr_list ADD ML_ID TEXT NOT NULL DEFAULT 'defaultLink';");

            		db.execSQL("CREATE INDEX SETTINGS_KEY_IX ON hilfr_settings (SE_KEY ASC);");  
            		
            		db.execSQL("CREATE INDEX MY_LISTS_TITLE_IX ON hilfr_my_lists (O_TITLE ASC);");  
            		
            		db.execSQL("CREATE INDEX MY_LISTS_LINK_IX ON hilfr_my_lists (ML_ID ASC);");  
        			
        			db.execSQL("CREATE INDEX LIST_ITEMS_MY_LISTS_LINK_IX ON hilfr_list (ML_ID ASC);");  
        					
        			db.execSQL("CREATE INDEX CAT_MY_LISTS_LINK_IX ON hilfr_category (ML_ID ASC);");  
            		
        			prepopulateSettingsTableWithExportLocation(db);
        			prepopulateSettingsTableWithLastBackupTime(db);
        			
        			// The old list name is kept in a category row with C_ID 0
        	        q_cursor = db.query(false, "hilfr_category", 
        			null, 
        			"C_ID = 0.0", 
        			null, 
        			null, 
        			null, 
        			null, 
        			null);
                	
        	        // Fallback title when no C_ID 0 row holds an old list name.
        	        String my_list_name = "Home Inspection List";
        	        if (q_cursor != null && q_cursor.getCount() > 0)
        	        {
        	        	q_cursor.moveToFirst();
        	        	my_list_name = q_cursor.getString(q_cursor.getColumnIndex("O_TITLE"));
        	        	db.delete("hilfr_category", "C_ID = 0.0", null);
        	        }
        			
        	        final long millisTimeStamp = System.currentTimeMillis();
        			final int randNum = (int)(Math.random()*100);
        			// The list id is the millisecond time, a dot and a random number from 0 to 99,
        			// for example "123456.42".
        			final String myListId = millisTimeStamp + "." + randNum;

                 	final ContentValues myListCV = new ContentValues();
                	myListCV.put("ML_ID", myListId);
                	myListCV.put("O_TITLE", my_list_name);
                	db.insert("hilfr_my_lists", null, myListCV);
                	
                	ContentValues values = new ContentValues();
                	values.put("ML_ID", myListId);
            		// Every existing item and category is moved under this single list.
            		db.update("hilfr_list", values, null, null);
            		
            		ContentValues values1 = new ContentValues();
            		values1.put("ML_ID", myListId);
            		db.update("hilfr_category", values1, null, null);
            		
            		// Items with STATE = 2 and categories with STATE = 1 are dropped before the
            		// version 4 and 5 steps run.
            		db.delete("hilfr_list", "STATE = 2", null);
            		db.delete("hilfr_category", "STATE = 1", null);

    				performVersion4Changes(db);
        			performVersion5Changes(db);
            		
        			db.setTransactionSuccessful();
        		}
        		catch (SQLException e1)
        		{
        			Log.e("uc_onupdate", "Error while updating DB from version =" + oldVersion + " to version =" + newVersion, e1);
        			throw e1;
        		}
        		finally
        		{
        			if (q_cursor != null && !q_cursor.isClosed())
        			{
        				q_cursor.close();
        			}
        			db.endTransaction();
        			
        		}
        	}
        	else if (oldVersion == 3 && newVersion == 5)
        	{
        		db.beginTransaction();
	    		try
        		{
					performVersion4Changes(db);
					performVersion5Changes(db);
										
	    			db.setTransactionSuccessful();
        		}
        		catch (SQLException e1)
        		{
        			Log.e("uc_onupdate", "Error while updating DB from version =" + oldVersion + " to version =" + newVersion, e1);
        			throw e1;
        		}
        		finally
        		{
        			db.endTransaction();    			
        		}
        	}
        	else if (oldVersion == 4 && newVersion == 5)
        	{
        		db.beginTransaction();
        		
	    		try
        		{
					performVersion5Changes(db);
										
	    			db.setTransactionSuccessful();
        		}
        		catch (SQLException e1)
        		{
        			Log.e("uc_onupdate", "Error while updating DB from version =" + oldVersion + " to version =" + newVersion, e1);
        			throw e1;
        		}
        		finally
        		{
        			db.endTransaction();    			
        		}
        	}
        	
		}
    
	}
}
