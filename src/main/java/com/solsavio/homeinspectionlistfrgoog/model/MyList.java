/*
 * Holds one list row as DBHelper returns it, with no logic beyond get and set. Beside the title
 * and status it keeps long counters named with Delta and Lmd; the tests read
 * currentLatestClientDelta as the list's change counter, which is 1 once a list is created and
 * rises by one with each call that changes a row of that list. Unset fields keep Java's defaults,
 * 0 and null, and no setter checks its value.
 */
package com.solsavio.homeinspectionlistfrgoog.model;

public class MyList {
    private long id;
    /**
     * String link id by which most DBHelper calls in the tests address a list; others, such as
     * deleteList and copyOrMoveList, take the numeric id instead.
     */
    private String myListsLinkId;
    /**
     * Position in the manual order, counted from 1: the two lists present on a fresh database hold
     * 1 and 2, so the first new list gets 3.
     */
    private int order;
    private long maxDelta;
    private String title;
    private long titleDelta;
    private long titleLmd;
    /**
     * The tests read 2 here once a list is deleted, and the row can still be fetched by its link
     * id.
     */
    private int status;
    private long statusDelta;
    private long statusLmd;
    private long currentLatestClientDelta;
    private long clientDeltaSentToServer;
    private long clientDeltaSyncedWithServer;
    private long serverDeltaAlreadySyncedWithClient;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMyListsLinkId() {
        return myListsLinkId;
    }

    public void setMyListsLinkId(String myListsLinkId) {
        this.myListsLinkId = myListsLinkId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getMaxDelta() {
        return maxDelta;
    }

    public void setMaxDelta(long maxDelta) {
        this.maxDelta = maxDelta;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTitleDelta() {
        return titleDelta;
    }

    public void setTitleDelta(long titleDelta) {
        this.titleDelta = titleDelta;
    }

    public long getTitleLmd() {
        return titleLmd;
    }

    public void setTitleLmd(long titleLmd) {
        this.titleLmd = titleLmd;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStatusDelta() {
        return statusDelta;
    }

    public void setStatusDelta(long statusDelta) {
        this.statusDelta = statusDelta;
    }

    public long getStatusLmd() {
        return statusLmd;
    }

    public void setStatusLmd(long statusLmd) {
        this.statusLmd = statusLmd;
    }

    public long getCurrentLatestClientDelta() {
        return currentLatestClientDelta;
    }

    public void setCurrentLatestClientDelta(long currentLatestClientDelta) {
        this.currentLatestClientDelta = currentLatestClientDelta;
    }

    public void setClientDeltaSentToServer(long clientDeltaSentToServer) {
        this.clientDeltaSentToServer = clientDeltaSentToServer;
    }

    public long getClientDeltaSyncedWithServer() {
        return clientDeltaSyncedWithServer;
    }

    public void setClientDeltaSyncedWithServer(long clientDeltaSyncedWithServer) {
        this.clientDeltaSyncedWithServer = clientDeltaSyncedWithServer;
    }

    public long getServerDeltaAlreadySyncedWithClient() {
        return serverDeltaAlreadySyncedWithClient;
    }

    public void setServerDeltaAlreadySyncedWithClient(long serverDeltaAlreadySyncedWithClient) {
        this.serverDeltaAlreadySyncedWithClient = serverDeltaAlreadySyncedWithClient;
    }
}
