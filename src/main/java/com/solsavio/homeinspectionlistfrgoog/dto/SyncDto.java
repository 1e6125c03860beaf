/*
 * Turns the nested sync message into JSON text and back. toJson walks SyncDto, then each ListDto,
 * then its categories, items and user shares, each through a private static helper that puts every
 * getter's value under a fixed Constants key. fromJson runs the same walk in reverse through the
 * matching from-helpers and get. Null values vanish because org.json's put removes a key whose
 * value is null, and null collections are skipped. Errors on either side are logged under one tag,
 * so callers get text or a partly filled object rather than a JSONException.
 */
package com.solsavio.homeinspectionlistfrgoog.dto;

import android.util.Log;

import com.solsavio.homeinspectionlistfrgoog.constants.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The sync message exchanged with the server: an overall status and the lists. It is written and
 * read as JSON under the short Constants.JSON_* keys. Every value is a string, and a null value is
 * left out.
 */
public class SyncDto {
    private String syncStatus;
    /**
     * When this is null, toJson writes no lists key; fromJson replaces it only when the lists key
     * holds an array.
     */
    private List<ListDto> myLists;

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public List<ListDto> getMyLists() {
        return myLists;
    }

    public void setMyLists(List<ListDto> myLists) {
        this.myLists = myLists;
    }

    /**
     * Builds the JSON object in memory and returns its text; the caller gets a string even when a
     * put fails.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // With a null status this put removes the key, so an empty message with no lists comes
            // out as {}.
            json.put(Constants.JSON_SYNC_STATUS, syncStatus);
            // An empty list still writes an empty array, which the reading side treats differently
            // from a missing key.
            if (myLists != null) {
                JSONArray lists = new JSONArray();
                for (ListDto l : myLists) {
                    lists.put(listToJson(l));
                }
                json.put(Constants.JSON_KEY_LISTS, lists);
            }
        } catch (JSONException e) {
            // The error is logged and swallowed, so the return below holds whatever keys were put
            // before the failure.
            Log.e("uc_syncupdate", "Unable to write the sync message", e);
        }
        // toString gives the compact form with no indentation.
        return json.toString();
    }

    /**
     * Fills this message from JSON. On text that is not a JSON object the error is logged and the
     * fields stay as they were.
     */
    public void fromJson(String jsonText) {
        try {
            // Throws JSONException for text that is not an object, which the catch below logs
            // before any field is touched.
            JSONObject json = new JSONObject(jsonText);
            // From here on, fields are overwritten one at a time, so a failure further on leaves
            // this status already replaced.
            syncStatus = get(json, Constants.JSON_SYNC_STATUS);
            // optJSONArray gives null both when the key is missing and when its value is not an
            // array, so in either case myLists keeps its previous value.
            JSONArray lists = json.optJSONArray(Constants.JSON_KEY_LISTS);
            if (lists != null) {
                // A fresh list is assigned before the loop, so if the element at index 1 is not an
                // object, the catch leaves myLists holding just the ListDto read from index 0.
                myLists = new ArrayList<ListDto>();
                for (int i = 0; i < lists.length(); i++) {
                    // getJSONObject throws for a non-object element, and listFromJson throws for a
                    // bad child element; either one ends the whole read in the catch below.
                    myLists.add(listFromJson(lists.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            // Catches Exception, not just JSONException, so any runtime failure during the read is
            // logged the same way.
            Log.e("uc_syncupdate", "Unable to read the sync message", e);
        }
    }

    /**
     * Writes the ten list-level strings, then an array for each child collection that is not null.
     * The collections must not contain null elements: the helper would call a getter on null, and
     * toJson does not catch that NullPointerException.
     */
    private static JSONObject listToJson(ListDto l) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(Constants.JSON_KEY_LIST_GUID, l.getListGuid());
        json.put(Constants.JSON_KEY_LIST_TITLE, l.getTitle());
        json.put(Constants.JSON_KEY_LIST_TITLE_LMD, l.getTitleLmd());
        json.put(Constants.JSON_KEY_LIST_STATUS, l.getStatus());
        json.put(Constants.JSON_KEY_LIST_STATUS_LMD, l.getStatusLmd());
        json.put(Constants.JSON_KEY_CLIENT_DELTA_SENT_TO_SERVER, l.getClientsClientDeltaSentToServer());
        json.put(Constants.JSON_KEY_CLIENT_DELTA_SYNCED_WITH_SERVER, l.getClientDeltaSyncedWithServer());
        json.put(Constants.JSON_KEY_SERVER_DELTA_AFTER_SYNC, l.getServerDeltaAfterSync());
        json.put(Constants.JSON_KEY_CLIENT_SERVER_DELTA_BEFORE_SYNC, l.getClientsServerDeltaBeforeSync());
        json.put(Constants.JSON_KEY_LIST_SYNC_STATUS, l.getSyncStatus());
        if (l.getCategories() != null) {
            JSONArray categories = new JSONArray();
            for (CategoryDto c : l.getCategories()) {
                categories.put(categoryToJson(c));
            }
            json.put(Constants.JSON_KEY_CATEGORIES, categories);
        }
        if (l.getItems() != null) {
            JSONArray items = new JSONArray();
            for (ItemDto i : l.getItems()) {
                items.put(itemToJson(i));
            }
            json.put(Constants.JSON_KEY_ITEMS, items);
        }
        if (l.getUserLists() != null) {
            JSONArray userLists = new JSONArray();
            for (UserListDto u : l.getUserLists()) {
                userLists.put(userListToJson(u));
            }
            json.put(Constants.JSON_KEY_USER_LISTS, userLists);
        }
        return json;
    }

    /**
     * Mirror of listToJson: each scalar key is read through get and each child array through
     * optJSONArray, so a list object with no keys yields a ListDto with every field null.
     */
    private static ListDto listFromJson(JSONObject json) throws JSONException {
        ListDto l = new ListDto();
        l.setListGuid(get(json, Constants.JSON_KEY_LIST_GUID));
        l.setTitle(get(json, Constants.JSON_KEY_LIST_TITLE));
        l.setTitleLmd(get(json, Constants.JSON_KEY_LIST_TITLE_LMD));
        l.setStatus(get(json, Constants.JSON_KEY_LIST_STATUS));
        l.setStatusLmd(get(json, Constants.JSON_KEY_LIST_STATUS_LMD));
        l.setClientsClientDeltaSentToServer(get(json, Constants.JSON_KEY_CLIENT_DELTA_SENT_TO_SERVER));
        l.setClientDeltaSyncedWithServer(get(json, Constants.JSON_KEY_CLIENT_DELTA_SYNCED_WITH_SERVER));
        l.setServerDeltaAfterSync(get(json, Constants.JSON_KEY_SERVER_DELTA_AFTER_SYNC));
        l.setClientsServerDeltaBeforeSync(get(json, Constants.JSON_KEY_CLIENT_SERVER_DELTA_BEFORE_SYNC));
        l.setSyncStatus(get(json, Constants.JSON_KEY_LIST_SYNC_STATUS));
        // A missing categories key leaves the collection null rather than empty, matching a null
        // collection that listToJson skipped.
        JSONArray categories = json.optJSONArray(Constants.JSON_KEY_CATEGORIES);
        if (categories != null) {
            List<CategoryDto> list = new ArrayList<CategoryDto>();
            for (int i = 0; i < categories.length(); i++) {
                // Indices run from 0 to length()-1, so the lists read here keep the order the
                // server sent.
                list.add(categoryFromJson(categories.getJSONObject(i)));
            }
            l.setCategories(list);
        }
        JSONArray items = json.optJSONArray(Constants.JSON_KEY_ITEMS);
        if (items != null) {
            List<ItemDto> list = new ArrayList<ItemDto>();
            for (int i = 0; i < items.length(); i++) {
                list.add(itemFromJson(items.getJSONObject(i)));
            }
            l.setItems(list);
        }
        JSONArray userLists = json.optJSONArray(Constants.JSON_KEY_USER_LISTS);
        if (userLists != null) {
            List<UserListDto> list = new ArrayList<UserListDto>();
            for (int i = 0; i < userLists.length(); i++) {
                list.add(userListFromJson(userLists.getJSONObject(i)));
            }
            l.setUserLists(list);
        }
        return l;
    }

    /**
     * Writes eight strings. The guid and list Lmd keys are the same constants itemToJson uses;
     * each sits in its own JSONObject, so a category object and an item object share those key
     * names.
     */
    private static JSONObject categoryToJson(CategoryDto c) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(Constants.JSON_KEY_CATEGORY_GUID, c.getCategoryGuid());
        json.put(Constants.JSON_KEY_LIST_GUID_LMD, c.getListGuidLmd());
        json.put(Constants.JSON_KEY_CATEGORY_TITLE, c.getTitle());
        json.put(Constants.JSON_KEY_CATEGORY_TITLE_LMD, c.getTitleLmd());
        json.put(Constants.JSON_KEY_CATEGORY_SORT_ORDER, c.getSortOrder());
        json.put(Constants.JSON_KEY_CATEGORY_SORT_ORDER_LMD, c.getSortOrderLmd());
        json.put(Constants.JSON_KEY_CATEGORY_STATUS, c.getStatus());
        json.put(Constants.JSON_KEY_CATEGORY_STATUS_LMD, c.getStatusLmd());
        return json;
    }

    /**
     * Declares no exception because get never throws, so a category with missing keys comes back
     * with null fields.
     */
    private static CategoryDto categoryFromJson(JSONObject json) {
        CategoryDto c = new CategoryDto();
        c.setCategoryGuid(get(json, Constants.JSON_KEY_CATEGORY_GUID));
        c.setListGuidLmd(get(json, Constants.JSON_KEY_LIST_GUID_LMD));
        c.setTitle(get(json, Constants.JSON_KEY_CATEGORY_TITLE));
        c.setTitleLmd(get(json, Constants.JSON_KEY_CATEGORY_TITLE_LMD));
        c.setSortOrder(get(json, Constants.JSON_KEY_CATEGORY_SORT_ORDER));
        c.setSortOrderLmd(get(json, Constants.JSON_KEY_CATEGORY_SORT_ORDER_LMD));
        c.setStatus(get(json, Constants.JSON_KEY_CATEGORY_STATUS));
        c.setStatusLmd(get(json, Constants.JSON_KEY_CATEGORY_STATUS_LMD));
        return c;
    }

    /**
     * Writes twenty strings, one per ItemDto field; adding a field to ItemDto needs a line here
     * and one in itemFromJson with the same constant.
     */
    private static JSONObject itemToJson(ItemDto i) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(Constants.JSON_KEY_ITEM_GUID, i.getItemGuid());
        // The item's category link goes under the category guid key, so in an item object that key
        // names the parent category, not the item.
        json.put(Constants.JSON_KEY_CATEGORY_GUID, i.getCategoryGuid());
        json.put(Constants.JSON_KEY_CATEGORY_GUID_LMD, i.getCategoryGuidLmd());
        json.put(Constants.JSON_KEY_LIST_GUID_LMD, i.getListGuidLmd());
        json.put(Constants.JSON_KEY_ITEM_TITLE, i.getTitle());
        json.put(Constants.JSON_KEY_ITEM_TITLE_LMD, i.getTitleLmd());
        json.put(Constants.JSON_KEY_ITEM_SORT_ORDER, i.getSortOrder());
        json.put(Constants.JSON_KEY_ITEM_SORT_ORDER_LMD, i.getSortOrderLmd());
        json.put(Constants.JSON_KEY_ITEM_NOTES, i.getNotes());
        json.put(Constants.JSON_KEY_ITEM_NOTES_LMD, i.getNotesLmd());
        json.put(Constants.JSON_KEY_ITEM_STATE, i.getState());
        json.put(Constants.JSON_KEY_ITEM_STATE_LMD, i.getStateLmd());
        json.put(Constants.JSON_KEY_ITEM_QUANTITY, i.getQuantity());
        json.put(Constants.JSON_KEY_ITEM_QUANTITY_LMD, i.getQuantityLmd());
        json.put(Constants.JSON_KEY_ITEM_MEASUREMENT_AMOUNT, i.getMeasurementAmount());
        json.put(Constants.JSON_KEY_ITEM_MEASUREMENT_AMOUNT_LMD, i.getMeasurementAmountLmd());
        json.put(Constants.JSON_KEY_ITEM_MEASUREMENT_UNIT, i.getMeasurementUnit());
        json.put(Constants.JSON_KEY_ITEM_MEASUREMENT_UNIT_LMD, i.getMeasurementUnitLmd());
        json.put(Constants.JSON_KEY_ITEM_STATUS, i.getStatus());
        json.put(Constants.JSON_KEY_ITEM_STATUS_LMD, i.getStatusLmd());
        return json;
    }

    /**
     * Reads the same twenty keys in the same order. A number in the JSON, such as a quantity sent
     * as 2.5 rather than "2.5", still arrives as the string "2.5" through get.
     */
    private static ItemDto itemFromJson(JSONObject json) {
        ItemDto i = new ItemDto();
        i.setItemGuid(get(json, Constants.JSON_KEY_ITEM_GUID));
        i.setCategoryGuid(get(json, Constants.JSON_KEY_CATEGORY_GUID));
        i.setCategoryGuidLmd(get(json, Constants.JSON_KEY_CATEGORY_GUID_LMD));
        i.setListGuidLmd(get(json, Constants.JSON_KEY_LIST_GUID_LMD));
        i.setTitle(get(json, Constants.JSON_KEY_ITEM_TITLE));
        i.setTitleLmd(get(json, Constants.JSON_KEY_ITEM_TITLE_LMD));
        i.setSortOrder(get(json, Constants.JSON_KEY_ITEM_SORT_ORDER));
        i.setSortOrderLmd(get(json, Constants.JSON_KEY_ITEM_SORT_ORDER_LMD));
        i.setNotes(get(json, Constants.JSON_KEY_ITEM_NOTES));
        i.setNotesLmd(get(json, Constants.JSON_KEY_ITEM_NOTES_LMD));
        i.setState(get(json, Constants.JSON_KEY_ITEM_STATE));
        i.setStateLmd(get(json, Constants.JSON_KEY_ITEM_STATE_LMD));
        i.setQuantity(get(json, Constants.JSON_KEY_ITEM_QUANTITY));
        i.setQuantityLmd(get(json, Constants.JSON_KEY_ITEM_QUANTITY_LMD));
        i.setMeasurementAmount(get(json, Constants.JSON_KEY_ITEM_MEASUREMENT_AMOUNT));
        i.setMeasurementAmountLmd(get(json, Constants.JSON_KEY_ITEM_MEASUREMENT_AMOUNT_LMD));
        i.setMeasurementUnit(get(json, Constants.JSON_KEY_ITEM_MEASUREMENT_UNIT));
        i.setMeasurementUnitLmd(get(json, Constants.JSON_KEY_ITEM_MEASUREMENT_UNIT_LMD));
        i.setStatus(get(json, Constants.JSON_KEY_ITEM_STATUS));
        i.setStatusLmd(get(json, Constants.JSON_KEY_ITEM_STATUS_LMD));
        return i;
    }

    // A user share's sort order is the list's place for that user, so it goes under the list
    // sort order keys.
    private static JSONObject userListToJson(UserListDto u) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(Constants.JSON_KEY_EMAIL_ID, u.getEmailId());
        json.put(Constants.JSON_KEY_LIST_SORT_ORDER, u.getSortOrder());
        json.put(Constants.JSON_KEY_LIST_SORT_ORDER_LMD, u.getSortOrderLmd());
        json.put(Constants.JSON_KEY_OWNER_STATUS, u.getOwnerStatus());
        json.put(Constants.JSON_KEY_OWNER_STATUS_LMD, u.getOwnerStatusLmd());
        json.put(Constants.JSON_KEY_USER_LIST_STATUS, u.getStatus());
        json.put(Constants.JSON_KEY_USER_LIST_STATUS_LMD, u.getStatusLmd());
        json.put(Constants.JSON_KEY_APP_ID, u.getAppId());
        json.put(Constants.JSON_KEY_APP_ID_LMD, u.getAppIdLmd());
        return json;
    }

    /**
     * Reads back the nine keys that userListToJson writes, so the two helpers must change
     * together.
     */
    private static UserListDto userListFromJson(JSONObject json) {
        UserListDto u = new UserListDto();
        u.setEmailId(get(json, Constants.JSON_KEY_EMAIL_ID));
        u.setSortOrder(get(json, Constants.JSON_KEY_LIST_SORT_ORDER));
        u.setSortOrderLmd(get(json, Constants.JSON_KEY_LIST_SORT_ORDER_LMD));
        u.setOwnerStatus(get(json, Constants.JSON_KEY_OWNER_STATUS));
        u.setOwnerStatusLmd(get(json, Constants.JSON_KEY_OWNER_STATUS_LMD));
        u.setStatus(get(json, Constants.JSON_KEY_USER_LIST_STATUS));
        u.setStatusLmd(get(json, Constants.JSON_KEY_USER_LIST_STATUS_LMD));
        u.setAppId(get(json, Constants.JSON_KEY_APP_ID));
        u.setAppIdLmd(get(json, Constants.JSON_KEY_APP_ID_LMD));
        return u;
    }

    // A missing key and a JSON null both read as null.
    private static String get(JSONObject json, String key) {
        // Any present value is converted to text by optString, so {"k":5} gives "5" and {"k":true}
        // gives "true".
        return json.isNull(key) ? null : json.optString(key);
    }
}
