package com.solsavio.homeinspectionlistfrgoog.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.solsavio.homeinspectionlistfrgoog.model.Category;
import com.solsavio.homeinspectionlistfrgoog.model.ItemList;
import com.solsavio.homeinspectionlistfrgoog.model.MyList;
import com.solsavio.homeinspectionlistfrgoog.model.UserList;
import com.solsavio.homeinspectionlistfrgoog.utility.GeneralUtility;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for lists, categories, items and user lists over one SQLiteDatabase. Methods whose
 * names end in WithoutTransaction never begin or end a transaction themselves, so callers must
 * wrap them; the public edit methods open their own.
 */
public class DBHelper {
    private SQLiteDatabase db;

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
			// Only -1 means use the stored setting; any other value, out-of-range ones included,
			// is used as given.
			if (checkedBehaviourOverride == -1) {
 				checkedBehaviour = getCheckedBehavior();
			} else {
				checkedBehaviour = checkedBehaviourOverride;
			}
			// String.valueOf on a null String yields the text "null", so a null id binds that
			// literal rather than SQL NULL.
			String[] selectionArgs = new String[] { String.valueOf(catLinkid) };
			
			// The outer switch picks the sort key and the inner switch the STATE handling. Sort
			// type 0 orders by title ascending and 1 by title descending, both case-insensitive
			// through COLLATE NOCASE; any other value falls to default and orders by I_ORDER. The
			// default label comes first here, but Java matches case labels regardless of their
			// position.
			switch (sortType) {
			default:
				// Behaviour 0 keeps only rows with STATE = 0, 1 keeps all rows with lower STATE
				// first, 2 puts higher STATE first, and any other value, for example 3, keeps all
				// rows without grouping by STATE. Every branch also requires I_STATUS = 1.
				switch (checkedBehaviour) {
				case 0:
					c = db.query(false, "hilfr_list", null,
							"C_ID = ? and STATE = 0 and I_STATUS = 1", selectionArgs, null, null,
							"I_ORDER ASC ", null);

					break;
				case 1:
					c = db.query(
							false,
							"hilfr_list",
							null,
							"C_ID = ? and I_STATUS = 1", selectionArgs, null, null,
							"STATE ASC, I_ORDER ASC ", null);
					break;

				case 2:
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

			case 0:
				switch (checkedBehaviour) {
					case 0:
						c = db.query(false, "hilfr_list", null,
								"C_ID = ? and STATE = 0 and I_STATUS = 1", selectionArgs, null, null,
								"O_TITLE COLLATE NOCASE ASC ", null);
						break;
					case 1:
						c = db.query(
								false,
								"hilfr_list",
								null,
								"C_ID = ? and I_STATUS = 1", selectionArgs, null, null,
								"STATE ASC, O_TITLE COLLATE NOCASE ASC ", null);
						break;

					case 2:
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

				case 1:
					switch (checkedBehaviour) {
						case 0:
							c = db.query(false, "hilfr_list", null,
									"C_ID = ? and STATE = 0 and I_STATUS = 1", selectionArgs, null, null,
									"O_TITLE COLLATE NOCASE DESC ", null);
							break;
						case 1:
							c = db.query(
									false,
									"hilfr_list",
									null,
									"C_ID = ? and I_STATUS = 1", selectionArgs, null, null,
									"STATE ASC, O_TITLE COLLATE NOCASE DESC ", null);
							break;

						case 2:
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
			Log.e("uc_item_query", "Unable to query for all active items",
					e);
			if (c!=null && !c.isClosed()) {
				c.close();
				c = null;
			}
		}
		// The caller owns the returned cursor and must close it. If the query throws, the result
		// is null, so callers must check before use.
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
        Cursor c = null;
        MyList list = null;
        try {
            // With a null listId the clause reads "_id = null", which SQL never treats as true, so
            // the lookup returns null.
            c = db.query(false, "hilfr_my_lists", null,
                    "_id = " + listId, null, null, null, null, null);
            // Zero rows and more than one row both give null, so a duplicated id is treated like a
            // missing one. Returning from inside try still runs finally, which closes the cursor.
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
        Cursor c = null;
        MyList list = null;
        try {
            c = db.query(false, "hilfr_my_lists", null,
                    "ML_ID = ?", new String[] { String.valueOf(listLinkid) },
                    null, null, null, null);
            // Same single-row rule as the lookup by _id. Here the link id is bound as a parameter
            // instead of being concatenated.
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
        // The cursor must sit on a row and contain every column read here. getColumnIndex returns
        // -1 for an absent column, and reading index -1 throws.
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
     * @param catId
     *            category link id of the category
     * @return The corresponding category
     */
    public Category getCategory(String catId) {
        Cursor c = null;
        Category cat = null;
        try {
            c = db.query(false, "hilfr_category", null,
                    "C_ID = ?", new String[] { String.valueOf(catId) },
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
                    "Unable to query for categoryListLinkId " + catId, e);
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
		Cursor c = null;
		UserList ul = null;
		try {

			// The row must match both the email id and the list link id. Any result other than
			// exactly one row gives null.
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
        Cursor c = null;
        List<MyList> lists = new ArrayList<MyList>();
        MyList myList;
        try {
            c = getAllListsCursorInSortedOrder();
            // This method always returns a list and never null. If reading fails partway through,
            // the lists extracted before the failure are still returned.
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
        Cursor c = null;
        List<MyList> lists = new ArrayList<MyList>();
        MyList myList;
        try {
            c = getAllListsCursorForSync();
            // The sync variants follow the same rule: they return an empty list when nothing
            // matches and a partial list when reading fails.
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
        List<UserList> list = getAllUnDeletedUserListsForSync(listLinkId);
        // A list counts as shared only when it has at least two undeleted user-list rows. One row,
        // no rows, or a failed query all give false.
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
		// This method is public and static so that other callers can build a UserList from their
		// own cursors. The same positioning and column rules apply as in extractMyListFromCursor.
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
	 * Looks the item up by _id. The result is null when there are no rows, several rows, or a
	 * failure.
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

	public ItemList getItem(String itemId) {
		Cursor c = null;
		ItemList item = null;
		try {
			// Looks the item up by I_ID, which is a different column from the _id used by
			// getItem(Long).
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
        int numrows = 0;
        ContentValues values = new ContentValues();
        values.put("ML_ORDER", order);
        // This update writes ML_ORDER only, with no delta or timestamp on hilfr_my_lists.
        numrows += db.update("hilfr_my_lists", values,
                "ML_ID = ?", new String[] { String.valueOf(listLinkId) });

        ContentValues values1 = new ContentValues();
        // Only the current user's row in hilfr_user_list gets the new order and delta. Rows of
        // other users for the same list keep their own order.
        String currentUser = getUsername();
        long lmd = GeneralUtility.getCurrentTime();
        values1.put("UL_MAX_DELTA", delta);
        values1.put("UL_ORDER", order);
        values1.put("UL_ORDER_DELTA", delta);
        values1.put("UL_ORDER_LMD", lmd);
        numrows += db.update("hilfr_user_list", values1,
                "ML_ID = ? and UL_EMAIL_ID = ?",
                new String[] { String.valueOf(listLinkId), String.valueOf(currentUser) });

        // The count covers both tables. One list row plus one user-list row gives 2, so a result
        // of 1 means one of the two updates matched nothing.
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
            // If no single category matches, getCategory returns null and the next line throws.
            // The catch only logs it, and because setTransactionSuccessful is skipped,
            // endTransaction rolls the transaction back.
            Category cat = getCategory(catId);
            String listLinkId = cat.getMyListsLinkId();
            // The new delta is one past the list's current latest client delta. With a current
            // value of 41, the title delta and C_MAX_DELTA both become 42.
            long currLatestClientDelta = getCurrentLatestClientDelta(listLinkId);
            currLatestClientDelta += 1;
            // One timestamp and one delta stamp every field of this edit, so they read as a single
            // change.
            long lmd = GeneralUtility.getCurrentTime();
            ContentValues values = new ContentValues();
            values.put("O_TITLE", categoryTitle);
            values.put("O_TITLE_DELTA", currLatestClientDelta);
            values.put("O_TITLE_LMD", lmd);
            values.put("C_MAX_DELTA", currLatestClientDelta);
            int numRows = db.update("hilfr_category", values,
                    "_id = " + catId, null);
            // The list's counter advances only when a row was changed, so an unknown catId leaves
            // it at its old value.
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
        // The delta comes from the caller. This method does not advance the list's current latest
        // client delta, so the caller must do that inside the same transaction.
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
            // A null item from getItem makes the next line throw, so nothing is written and the
            // transaction rolls back.
            ItemList item = getItem(id);
            String myListLinkId = item.getMyListsLinkId();
            long currLatestDelta = getCurrentLatestClientDelta(myListLinkId);
            // Same rule as editCategory: every field delta and I_MAX_DELTA become one past the
            // current latest client delta, for example 42 when it was 41.
            currLatestDelta += 1;
            long lmd = GeneralUtility.getCurrentTime();
            ContentValues values = new ContentValues();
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
            // The counter advances only when the item row was changed.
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

}
