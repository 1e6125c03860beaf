/*
 * Holds one category as the app stores it, with typed values: status and order are ints and every
 * Delta and Lmd field is a long, whereas CategoryDto carries this kind of data as strings. Each
 * changeable value has a Delta and an Lmd partner, and every setter just stores what it is given,
 * so keeping partners in step is up to the caller. A fresh instance has 0 in every number and null
 * in every string, so an unset Lmd reads as 0 rather than as absent.
 */
package com.solsavio.homeinspectionlistfrgoog.model;

public class Category {
    /**
     * Numeric id, separate from the string link ids below.
     */
    private long id;
    /**
     * Unlike myListsLinkId, this link has no Delta or Lmd partner.
     */
    private String listLinkId;
    private String myListsLinkId;
    private long myListsLinkIdDelta;
    private long myListsLinkIdLmd;
    /**
     * A single value next to the per-field deltas; nothing in this class derives it from them or
     * updates it when they change.
     */
    private long maxDelta;
    private String title;
    private long titleDelta;
    private long titleLmd;
    private int status;
    private long statusDelta;
    private long statusLmd;
    /**
     * An int here, but a string sortOrder in CategoryDto.
     */
    private int order;
    private long orderDelta;
    private long orderLmd;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getListLinkId() {
        return listLinkId;
    }

    public void setListLinkId(String listLinkId) {
        this.listLinkId = listLinkId;
    }

    public String getMyListsLinkId() {
        return myListsLinkId;
    }

    public void setMyListsLinkId(String myListsLinkId) {
        this.myListsLinkId = myListsLinkId;
    }

    public long getMyListsLinkIdDelta() {
        return myListsLinkIdDelta;
    }

    public void setMyListsLinkIdDelta(long myListsLinkIdDelta) {
        this.myListsLinkIdDelta = myListsLinkIdDelta;
    }

    public long getMyListsLinkIdLmd() {
        return myListsLinkIdLmd;
    }

    public void setMyListsLinkIdLmd(long myListsLinkIdLmd) {
        this.myListsLinkIdLmd = myListsLinkIdLmd;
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

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getOrderDelta() {
        return orderDelta;
    }

    public void setOrderDelta(long orderDelta) {
        this.orderDelta = orderDelta;
    }

    public long getOrderLmd() {
        return orderLmd;
    }

    public void setOrderLmd(long orderLmd) {
        this.orderLmd = orderLmd;
    }
}
