/*
 * Bundles one list's own fields with its child changes for SyncDto, whose listToJson and
 * listFromJson map each field to a Constants key and recurse into the three child collections. On
 * write a null collection leaves its key out, and on read a missing key leaves it null. An empty
 * collection is written as an empty array and read back as an empty list, so null and empty are
 * not the same. Child order follows the array order in both directions.
 */
package com.solsavio.homeinspectionlistfrgoog.dto;

import java.util.List;

/**
 * One list in the sync message, with its changed categories, items and user shares. Every value
 * is text; a field that did not change is null and is left out of the JSON.
 */
public class ListDto {
    private String listGuid;
    private String title;
    private String titleLmd;
    private String status;
    private String statusLmd;
    /**
     * These four delta values are strings like everything else here and go under their own keys;
     * this class neither compares nor updates them.
     */
    private String clientsClientDeltaSentToServer;
    private String clientDeltaSyncedWithServer;
    private String serverDeltaAfterSync;
    private String clientsServerDeltaBeforeSync;
    /**
     * Per-list status, separate from SyncDto's overall status and written under its own key.
     */
    private String syncStatus;
    /**
     * Categories, items and shares sit side by side in this list. Items are not nested under a
     * category; they point at it through their own categoryGuid.
     */
    private List<CategoryDto> categories;
    private List<ItemDto> items;
    private List<UserListDto> userLists;

    public String getListGuid() {
        return listGuid;
    }

    public void setListGuid(String listGuid) {
        this.listGuid = listGuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleLmd() {
        return titleLmd;
    }

    public void setTitleLmd(String titleLmd) {
        this.titleLmd = titleLmd;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusLmd() {
        return statusLmd;
    }

    public void setStatusLmd(String statusLmd) {
        this.statusLmd = statusLmd;
    }

    public String getClientsClientDeltaSentToServer() {
        return clientsClientDeltaSentToServer;
    }

    public void setClientsClientDeltaSentToServer(String clientsClientDeltaSentToServer) {
        this.clientsClientDeltaSentToServer = clientsClientDeltaSentToServer;
    }

    public String getClientDeltaSyncedWithServer() {
        return clientDeltaSyncedWithServer;
    }

    public void setClientDeltaSyncedWithServer(String clientDeltaSyncedWithServer) {
        this.clientDeltaSyncedWithServer = clientDeltaSyncedWithServer;
    }

    public String getServerDeltaAfterSync() {
        return serverDeltaAfterSync;
    }

    public void setServerDeltaAfterSync(String serverDeltaAfterSync) {
        this.serverDeltaAfterSync = serverDeltaAfterSync;
    }

    public String getClientsServerDeltaBeforeSync() {
        return clientsServerDeltaBeforeSync;
    }

    public void setClientsServerDeltaBeforeSync(String clientsServerDeltaBeforeSync) {
        this.clientsServerDeltaBeforeSync = clientsServerDeltaBeforeSync;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public List<CategoryDto> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryDto> categories) {
        this.categories = categories;
    }

    public List<ItemDto> getItems() {
        return items;
    }

    public void setItems(List<ItemDto> items) {
        this.items = items;
    }

    public List<UserListDto> getUserLists() {
        return userLists;
    }

    public void setUserLists(List<UserListDto> userLists) {
        this.userLists = userLists;
    }
}
