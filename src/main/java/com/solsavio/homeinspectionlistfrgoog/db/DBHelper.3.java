package com.solsavio.homeinspectionlistfrgoog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.solsavio.homeinspectionlistfrgoog.model.Category;
import com.solsavio.homeinspectionlistfrgoog.model.IPasteable;
import com.solsavio.homeinspectionlistfrgoog.model.ItemList;
import com.solsavio.homeinspectionlistfrgoog.model.MyList;
import com.solsavio.homeinspectionlistfrgoog.model.PasteableCategory;
import com.solsavio.homeinspectionlistfrgoog.model.PasteableItem;
import com.solsavio.homeinspectionlistfrgoog.model.PasteableList;
import com.solsavio.homeinspectionlistfrgoog.utility.GeneralUtility;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DBHelper {
	
	/**
	 * Must be an open database before any method runs. The WithoutTransaction helpers are called
	 * only inside the transaction the calling method opened here.
	 */
	private SQLiteDatabase db;
	private Context ctx;

	public void deleteAllCheckedItems(String myListsLinkId, String categoryLinkId) {
		db.beginTransaction();
		try {
			// A category link id takes precedence over a list link id. With both null, every list
			// from getAllLists is processed, and each one gets its own next delta.
			if(categoryLinkId != null){
				Category category = getCategory(categoryLinkId);
				// Every change in a list is stamped with one more than that list's latest client
				// delta, and that value is then stored back as the list's latest. For example,
				// latest 41 gives 42 on each updated row, and the list's latest becomes 42. The
				// sync queries below select rows by their max delta, so I_MAX_DELTA has to be set
				// together with the change or the change will not be picked up.
				long currentClientDelta = getCurrentLatestClientDelta(category.getMyListsLinkId());
				long nextClientDelta = ++currentClientDelta;
				long currentTime = GeneralUtility.getCurrentTime();
				ContentValues itemValues = new ContentValues();
				itemValues.put("I_STATUS", 2);
				itemValues.put("I_STATUS_DELTA", nextClientDelta);
				itemValues.put("I_STATUS_LMD", currentTime);
				itemValues.put("I_MAX_DELTA", nextClientDelta);
				
				// Only checked (STATE = 1) live (I_STATUS = 1) items match. Setting I_STATUS to 2
				// keeps the rows but drops them from every I_STATUS = 1 count and query in this
				// class.
				int rowsAffected = db
						.update("hilfr_list",
								itemValues,
								"C_ID = ? AND STATE = 1 AND I_STATUS = 1",
								new String[] { categoryLinkId });
				// The list's latest delta advances only when some row took the new value. A call
				// that matches nothing leaves it unchanged, and the next change reuses the same
				// number.
				if (rowsAffected > 0) {
					updateCurrentLatestClientDeltaWithoutTransaction(category.getMyListsLinkId(), nextClientDelta);				
				}
			} else if(myListsLinkId != null){
				long currentClientDelta = getCurrentLatestClientDelta(myListsLinkId);
				long nextClientDelta = ++currentClientDelta;
				long currentTime = GeneralUtility.getCurrentTime();
				ContentValues itemValues = new ContentValues();
				itemValues.put("I_STATUS", 2);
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
				List<MyList> myLists = getAllLists();
				for(MyList myList : myLists){
					long currentClientDelta = getCurrentLatestClientDelta(myList.getMyListsLinkId());
					long nextClientDelta = ++currentClientDelta;
					long currentTime = GeneralUtility.getCurrentTime();
					ContentValues itemValues = new ContentValues();
					itemValues.put("I_STATUS", 2);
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
			// If any step throws, the transaction is never marked successful, so endTransaction
			// rolls back every update, including the delta writes. The exception is only logged
			// and the caller gets no signal.
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e("uc_item_update", "Exception while trying to delete all checked items ", ex);
		} finally {
			db.endTransaction();
		}
	}

	public boolean updateOrderForAllItems(Map<Integer, Integer> updatedItemOrderMap) {
		db.beginTransaction();
		try {
			Set<Integer> itemIdSet = updatedItemOrderMap.keySet();
			int rowsAffected = 0;
			Long updatedClientDelta = null;
			String myListsLinkId = null;
			for(int key : itemIdSet){
				int updatedItemOrder = updatedItemOrderMap.get(key);
				// The delta is read once, from the item of whichever key comes first, and all rows
				// share it. Every id in the map is expected to belong to that same list. An empty
				// map writes nothing and still returns true.
				if(updatedClientDelta == null){
					ItemList item = getItem(Long.valueOf(key));
					myListsLinkId = item.getMyListsLinkId();
					updatedClientDelta = getCurrentLatestClientDelta(myListsLinkId);
					updatedClientDelta = ++updatedClientDelta;
				}
				// Row counts are summed so that the list's delta advances once, and only if at
				// least one row changed.
				rowsAffected += editItemOrderWithoutTransaction((long) key,
						updatedItemOrder, updatedClientDelta);
			}
			if (updatedClientDelta != null && myListsLinkId != null && rowsAffected > 0) {
				updateCurrentLatestClientDeltaWithoutTransaction(
						myListsLinkId, updatedClientDelta);
			}

			db.setTransactionSuccessful();
			return true;
		} catch (Exception ex) {
			Log.e("uc_item_update", "Exception while updating order", ex);
			// false means the whole reorder was rolled back, not just the failing row.
			return false;
		} finally {
			db.endTransaction();
		}
	}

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
				// The first category read decides both the list and the shared delta, exactly as
				// with items above.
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
	
	public boolean updateOrderForAllMyLists(
			Map<Integer, Integer> updatedMyListsOrderMap) {
		db.beginTransaction();
		try {
			Set<Integer> myListIdSet = updatedMyListsOrderMap.keySet();
			// Each list is its own delta scope, so every reordered list gets its own next delta
			// instead of a shared one.
			for (int key : myListIdSet) {
				int updatedMyListOrder = updatedMyListsOrderMap.get(key);
				MyList list = getMyList(Long.valueOf(key));
	
				String myListsLinkId = list.getMyListsLinkId();
				Long updatedClientDelta = getCurrentLatestClientDelta(myListsLinkId);
				updatedClientDelta = ++updatedClientDelta;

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
	 * Sets STATE on every live item of the category and stamps them with the next delta of the
	 * category's list. The wrappers below pass 1 to check and 0 to uncheck.
	 */
	public void updateAllActiveItems(String categoryLinkId, int state) {
		db.beginTransaction();
		try{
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
			// STATE != state excludes items already in the target state. They keep their old
			// delta, and a call where nothing changes leaves the list's delta where it was. state
			// is an int, so concatenating it yields a plain number in the clause.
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
	 * Same as updateAllActiveItems, but across every live item of one list rather than one
	 * category.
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
		updateAllActiveItems(categoryLinkId, 1);
	}

	public void checkAllItemsInList(String myListsLinkId) {
		updateAllActiveItemsInList(myListsLinkId, 1);
	}

	public void unCheckAllItemsInList(String myListsLinkId) {
		updateAllActiveItemsInList(myListsLinkId, 0);
	}

	public void unCheckAllItems(String categoryLinkId) {
		updateAllActiveItems(categoryLinkId, 0);

	}

	/**
	 * Counts live (I_STATUS = 1) items of a category. getCount is read before finally closes the
	 * cursor. A failed query also yields 0, so it cannot be told apart from an empty category.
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
	 * STATE = 0 restricts the count to unchecked live items.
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
	 * Rebuilds the pending copy/move entry from hilfr_copmov. Returns null on any of these: zero
	 * rows, more than one row, CM_TY other than 1 (list), 2 (category) or 3 (item), or a query
	 * error.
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
				case 1:
					pasteable = new PasteableList();
					break;
				case 2:
					pasteable = new PasteableCategory();
					break;
				case 3:
					pasteable = new PasteableItem();
					break;
				default:
					return null;
				}
				pasteable.setCopyOrMove(copyOrMove);
				pasteable.setId(pasteableId);
				pasteable.setName(pasteableName);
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
	 * Only lists with O_STATUS = 1 and ML_PERMIT = 1 are counted, the same filter
	 * getAllListsCursorInSortedOrder uses.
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
	 * The returned cursor is left open and the caller must close it. null means the query threw.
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
			case 0:
				categoryCursor = db
						.query(false,
								"hilfr_category",
								null, selection, selectionArgs, null, null,
								"O_TITLE COLLATE NOCASE ASC ", null);
				break;
			case 1:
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
	
	public Cursor getAllListsCursorInSortedOrder() {
		Cursor listsCursor = null;
		String selection = null;
		try {
			int mylistSortTye = getMyListsSortType();
			selection = "O_STATUS = 1 and ML_PERMIT = 1";
			// 0: title ascending, 1: title descending, otherwise manual order
			switch(mylistSortTye){
			case 0:
				listsCursor = db
						.query(false,
								"hilfr_my_lists",
								null, selection, null, null, null,
								"O_TITLE COLLATE NOCASE ASC ", null);
				break;
			case 1:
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
	 * Returns every row of hilfr_my_lists, with no O_STATUS or ML_PERMIT filter, unlike the sorted
	 * query. The caller closes the cursor.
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
	 * The comparison is strictly greater. With sinceDelta 42, only rows stamped 43 or later come
	 * back, so passing the last delta already synced returns just the newer changes. sinceDelta is
	 * a long joined into the clause, while the list id is bound as an argument.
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
	 * Item rows are matched on I_MAX_DELTA, which every item update in this class sets to the
	 * delta it used.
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
	 * Selects undeleted user lists of the list by UL_STATUS alone, whatever their delta.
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


}
