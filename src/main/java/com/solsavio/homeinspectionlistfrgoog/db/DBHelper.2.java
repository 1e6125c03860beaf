package com.solsavio.homeinspectionlistfrgoog.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.solsavio.homeinspectionlistfrgoog.model.Category;
import com.solsavio.homeinspectionlistfrgoog.model.ItemList;
import com.solsavio.homeinspectionlistfrgoog.model.MyList;

/**
 * Reads and reorders categories, items and lists, reads settings, and deletes items and shares.
 * Each public write runs in its own transaction. Each change stamps its rows with the owning
 * list's latest client delta plus one, and the list's delta only advances when rows actually
 * changed. Methods ending in WithoutTransaction leave the transaction to the caller.
 */
public class DBHelper {
    private SQLiteDatabase db;

    //moves a category up and returns the new order number if successful, else returns -1
    public int moveUpCategory(Long categoryId) {
        // The read of the current delta, both order writes and the delta bump share one
        // transaction, so the swap is saved whole or not at all.
        db.beginTransaction();
        try {
            Category category = getCategory(categoryId);
            int currentOrder = category.getOrder();

            // Order 1 is the top. Returning here leaves the transaction unmarked, so
            // endTransaction rolls back and nothing is written.
            if (currentOrder <= 1) {
                return -1;
            }

            // The neighbour is the closest active category in the same list with a lower order.
            // Gaps in numbering are allowed, so it need not be currentOrder - 1.
            Category previousCategory = getPreviousCategory(category.getMyListsLinkId(), currentOrder);

            if (previousCategory != null) {
                // Both swapped rows get the same new delta. For example, a latest delta of 41
                // stamps both rows with 42.
                long newCurrentLatestClientDeltaForCategory = getCurrentLatestClientDelta(category.getMyListsLinkId()) + 1;
                // The two categories swap order values. For example, orders 3 and 2 become 2 and
                // 3, and 2 is returned.
                int totalRowsAffected = editCategoryOrderWithoutTransaction(category.getId(), previousCategory.getOrder(), newCurrentLatestClientDeltaForCategory);
                totalRowsAffected += editCategoryOrderWithoutTransaction(previousCategory.getId(), currentOrder, newCurrentLatestClientDeltaForCategory);

                if (totalRowsAffected > 0) {
                    // The list delta advances only when at least one row changed. The transaction
                    // is still marked successful when none did.
                    updateCurrentLatestClientDeltaWithoutTransaction(category.getMyListsLinkId(), newCurrentLatestClientDeltaForCategory);
                }

                db.setTransactionSuccessful();
                return previousCategory.getOrder();
            }
        } catch (Exception e) {
            Log.e("uc_cat_update", "Exception while trying to update order of category with id = " + categoryId, e);
            // Any failure, including a category that cannot be loaded, rolls back the transaction
            // and reports -1, just as when there is nothing to move.
            return -1;
        } finally {
            db.endTransaction();
        }
        return -1;
    }

    /**
     * Same swap as moveUpCategory in the other direction. There is no upper-bound check because
     * the last category simply has no next one. Nothing is returned, so callers cannot tell
     * whether a move happened.
     */
    public void moveDownCategory(Long categoryId) {
        db.beginTransaction();
        try {
            Category category = getCategory(categoryId);
            int currentOrder = category.getOrder();

            Category nextCategory = getNextCategory(category.getMyListsLinkId(), currentOrder);

            // With no next category the transaction is left unmarked and rolls back.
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
     * Returns the active, permitted list just above currentOrder. Returns null when there is none
     * or the query fails.
     */
    private MyList getPreviousMyList(int currentOrder) {
        Cursor c = null;
        MyList myList = null;
        try {
            // The limit of 1 together with the descending sort picks the nearest lower order.
            c = db.query(false, "hilfr_my_lists", null,
                    "ML_ORDER < '" + currentOrder + "' and O_STATUS = 1 and ML_PERMIT = 1",
                    null,
                    null,
                    null,
                    "ML_ORDER DESC ",
                    "1");

            // Anything other than exactly one row is treated as "no neighbour".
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
     * Looks only among active categories of the given list. Returns null when there is no such
     * category or on failure.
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
     * The cursor must already sit on a row that contains every column named here. A missing column
     * makes getColumnIndex return -1, and the getter then throws. Most fields come as a value, a
     * delta and an lmd column.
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
     * Mirror of getPreviousMyList: the nearest higher order, via an ascending sort and a limit of
     * 1.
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
     * Mirror of getPreviousCategory: the nearest higher active category within the same list.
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
        return getUsername().equalsIgnoreCase("TEMP") ? 1 : 2;
    }

    public int getMyListsSortType() {
        return getSortType("myl_s");
    }

    public int getCategorySortType() {
        return getSortType("c_s");
    }

    public int getItemSortType() {
        return getSortType("i_s");
    }

    /**
     * Returns -1 when the setting row is absent, duplicated or unreadable.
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

            int value = c.getInt(c.getColumnIndex("SE_VALUE"));

            return value;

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
     * Shared reader for integer settings. A missing key, a duplicate key or a failure all give -1,
     * so a stored value of -1 cannot be told apart from these cases.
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

            int value = c.getInt(c.getColumnIndex("SE_VALUE"));

            return value;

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
     * Same -1 rule as getSortType, for the fixed key i_cb.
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

            int value = c.getInt(c.getColumnIndex("SE_VALUE"));

            return value;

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
     * Returns null when the export path setting is absent, duplicated or unreadable.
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

            String value = c.getString(c.getColumnIndex("SE_VALUE"));

            return value;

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
     * The value is returned exactly as stored, as text. It is null when the setting is absent,
     * duplicated or unreadable.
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

            String value = c.getString(c.getColumnIndex("SE_VALUE"));

            return value;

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
        ItemList itemList = getItem(itemListId);

        int currentOrder = itemList.getOrder();

        if (currentOrder <= 1) {
            return -1;
        }

        // Neighbours are searched only within the item's own category, among items with I_STATUS =
        // 1.
        ItemList previousItemList = getPreviousItemList(currentOrder, itemList.getCategoryLinkId());

        if (previousItemList != null) {
            // Both rows get the caller's delta. Rows affected are not checked here, so the caller
            // must decide whether to bump the list delta.
            editItemOrderWithoutTransaction(itemList.getId(), previousItemList.getOrder(), delta);
            editItemOrderWithoutTransaction(previousItemList.getId(), currentOrder, delta);

            // This is the item's new order. -1 means the item was already at the top or had no
            // active neighbour above.
            return previousItemList.getOrder();
        }

        return -1;
    }

    /**
     * Moves an item one place down within its category. The delta is taken from the item's list,
     * not its category.
     */
    public void moveDownItemList(Long itemListId) {
        db.beginTransaction();
        try {
            ItemList itemList = getItem(itemListId);

            int currentOrder = itemList.getOrder();

            ItemList nextItemList = getNextItemList(currentOrder, itemList.getCategoryLinkId());

            // With no next active item the transaction is left unmarked and rolls back.
            if (nextItemList != null) {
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
     * Returns the nearest active item below currentOrder in the given category, or null.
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
     * Returns the nearest active item above currentOrder in the given category, or null.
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
     * Public so other code can map item rows. The cursor must be positioned on a row with every
     * column listed.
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

        // Quantity and measurement amount are read as floats. Every other number is a long or an
        // int.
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
     * The item is loaded first so the delta can be taken from its owning list. If it cannot be
     * loaded, the exception rolls everything back.
     */
    public void deleteItem(Long id) {
        db.beginTransaction();
        try {
            ItemList item = getItem(id);
            long newCurrentLatestClientDelta = getCurrentLatestClientDelta(item.getMyListsLinkId()) + 1;
            int totalRowsAffected = deleteItemWithoutTransaction(id, newCurrentLatestClientDelta);

            // The list delta is bumped only when a row was deleted. The transaction still commits
            // when nothing matched.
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

    public void deleteUserShare(String emailId, String myListsLinkId) {
        db.beginTransaction();
        try {
            // A null list id skips all work, yet the empty transaction is still marked successful.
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
     * Like deleteUserShare, but also clears the permit status on the list. That happens only when
     * a share row was actually removed, and in the same transaction as the delta bump.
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

}
