package com.solsavio.homeinspectionlistfrgoog.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.solsavio.homeinspectionlistfrgoog.dto.CategoryDto;
import com.solsavio.homeinspectionlistfrgoog.dto.ItemDto;
import com.solsavio.homeinspectionlistfrgoog.dto.ListDto;
import com.solsavio.homeinspectionlistfrgoog.dto.SyncDto;
import com.solsavio.homeinspectionlistfrgoog.dto.UserListDto;
import com.solsavio.homeinspectionlistfrgoog.model.Category;
import com.solsavio.homeinspectionlistfrgoog.model.ItemList;
import com.solsavio.homeinspectionlistfrgoog.model.MyList;
import com.solsavio.homeinspectionlistfrgoog.model.UserList;
import com.solsavio.homeinspectionlistfrgoog.utility.GeneralUtility;
import java.util.ArrayList;
import java.util.List;

public class DBHelper {

	private final DBOpenHelper dbOpenHelper;
    private SQLiteDatabase db;


    /*
    Updates the sort order of an item and stamps it with the given delta.
     */
	private int editItemOrderWithoutTransaction(Long id, int itemOrder, long newDeltaValue){

		long itemNewLmd = GeneralUtility.getCurrentTime();
		ContentValues values = new ContentValues();
        values.put("I_ORDER", itemOrder);
        values.put("I_ORDER_DELTA", newDeltaValue);
        values.put("I_ORDER_LMD", itemNewLmd);
        values.put("I_MAX_DELTA", newDeltaValue);

        return db.update("hilfr_list", values, "_id = " + id, null);
	}

    /**
     * Returns the highest C_ORDER among the list's categories. For orders 1, 3 and 2 it returns 3.
     * A list with no categories gives 0, and so does a query error, so callers cannot tell the two
     * apart.
     */
    private int getMaxCategoryOrder(String myListsLinkId){
        String whereClause = "ML_ID = ?";

        Cursor cursor = null;
        try {
            // Sorting descending with a limit of "1" leaves only the row with the largest order.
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
     * A missing list row and a query error both yield 0. If several rows share the ML_ID, the
     * first row returned is used.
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
		return dbOpenHelper.getUsername(db);
	}

    public String getCloudPassword(){
        Cursor cursor = null;
        try {
            //There should be only one record, no limits are needed
            cursor = db.query(false, "hilfr_settings", null, "SE_KEY = 'p'",
                    null, null, null, null, null);

            // Exactly one row is required. Zero rows or more than one row both return null, not an
            // arbitrary match.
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
        SyncDto sync = new SyncDto();
        List<ListDto> myLists = new ArrayList<ListDto>();
        sync.setMyLists(myLists);

        //Retrieve all lists for adding the associated categories to the list before sending to server
        List<MyList> dbMyLists = getAllListsForSync();
        for (MyList dbMyList : dbMyLists){
            ListDto myList = new ListDto();
            myLists.add(myList);
            myList.setListGuid(dbMyList.getMyListsLinkId());
            // The server's delta already held by this client goes along so the server knows which
            // of its own changes this client has seen.
            myList.setClientsServerDeltaBeforeSync(dbMyList.getServerDeltaAlreadySyncedWithClient() + "");
            boolean changesAvailableToBeSynced = false;


            long clientDeltaSyncedWithServerLast = dbMyList.getClientDeltaSyncedWithServer();

            //If matches, no changes to be synced since last sync
            if (dbMyList.getCurrentLatestClientDelta() > clientDeltaSyncedWithServerLast)
            {
                // I_MAX_DELTA-style gate: if no list-level field has a delta past the threshold,
                // the title and status checks are skipped.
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

            // With nothing to send, the synced marker jumps to the current delta. The next call
            // then skips this list at the gate above.
            if (!changesAvailableToBeSynced){
                //Nothing to send: mark the current client delta as already synced with the server
                this.updateClientDeltaSyncedWithServer(dbMyList.getMyListsLinkId(), dbMyList.getCurrentLatestClientDelta());
            }
            else{
                // Only the "sent" marker advances here. clientDeltaSyncedWithServer is left
                // unchanged, so this method selects the same changes again if it runs before that
                // marker moves.
                myList.setClientsClientDeltaSentToServer(dbMyList.getCurrentLatestClientDelta() + "");
                this.updateClientDeltaSentToServer(dbMyList.getMyListsLinkId(), dbMyList.getCurrentLatestClientDelta());
            }

        }//for (MyList dbMyList: dbMyLists)

        String contents = sync.toJson();
		return contents;
    }

    private List<CategoryDto> getSyncableCategoryUpdates(long clientDeltaSyncedWithServerLast, String myListLinkId){
        List<CategoryDto> catsForSync = new ArrayList<CategoryDto>();

        List<Category> dbCategories = getAllCategoriesForSync(clientDeltaSyncedWithServerLast, myListLinkId);
        for (Category dbCategory : dbCategories){
            CategoryDto syncCat = new CategoryDto();
            // Every category returned gets a DTO carrying its guid, even when none of its field
            // deltas pass the threshold.
            syncCat.setCategoryGuid(dbCategory.getListLinkId());
            // Only the timestamp of a list-link change is sent. The list guid itself travels on
            // the enclosing ListDto.
            if (dbCategory.getMyListsLinkIdDelta() > clientDeltaSyncedWithServerLast){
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

    private List<ItemDto> getSyncableItemUpdates(long clientDeltaSyncedWithServerLast, String myListLinkId){
        List<ItemDto> itemsForSync = new ArrayList<ItemDto>();

        List<ItemList> dbItems = getAllItemsForSync(clientDeltaSyncedWithServerLast, myListLinkId);

        for (ItemList dbItem : dbItems){
            ItemDto syncItem = new ItemDto();
            // The item guid is always set. Each field pair below is included only when that
            // field's delta exceeds the threshold, so the server receives a partial record.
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

    private List<UserListDto> getSyncableUserListUpdates(long clientDeltaSyncedWithServerLast, String myListLinkId){
        List<UserListDto> userListsForSync = new ArrayList<UserListDto>();

        List<UserList> dbUserLists = getAllUserListsForSync(clientDeltaSyncedWithServerLast, myListLinkId);
        for (UserList dbUserList : dbUserLists){
            UserListDto syncUserList = new UserListDto();
            // The email id identifies the user-list row and is always sent. The other fields
            // follow the same delta rule as items.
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
        SyncDto sync = new SyncDto();
        sync.fromJson(updatesJson);
        // Integer.parseInt throws NumberFormatException on a null or non-numeric status, and this
        // method does not catch it.
        int syncStatus = Integer.parseInt(sync.getSyncStatus());
        // 55: successful sync status
        if (syncStatus == 55) {
            List<ListDto> myListDtos = sync.getMyLists();
            if (myListDtos != null){
                //Just traverse through the items and process accordingly. Exceptions handled.
                for (ListDto serverListDto: myListDtos){
                    // This parse sits outside the try below, so a non-numeric per-list status
                    // propagates instead of being folded into 57.
                    int currentStatus = Integer.parseInt(serverListDto.getSyncStatus());
                    if (currentStatus != 55){
                        //Consolidate the current status
                        syncStatus = DBHelper.getConsolidatedSyncStatus(syncStatus, currentStatus);
                    }
                    // Each list is applied on its own. A failure in one list lowers the overall
                    // status but does not stop the remaining lists.
                    try{
                        updateServerSyncUpdates(serverListDto);
                    }catch (Exception ex){
                        // 57: failure status for a list that could not be applied
                        syncStatus = DBHelper.getConsolidatedSyncStatus(syncStatus, 57);
                    }
                }
            }
        }

        return syncStatus;
    }
}
