/*
 * Holds one row that pairs an emailId with a myListsLinkId, with no logic beyond get and set. It
 * follows MyList's pattern: each tracked value, here order, ownerStatus, status and appId, has a
 * long Delta and a long Lmd beside it, plus one maxDelta for the row. Unset fields keep Java's
 * defaults, 0 for numbers and null for the strings.
 */
package com.solsavio.homeinspectionlistfrgoog.model;

public class UserList {
    private long id;
    private String emailId;
    private String myListsLinkId;
    private long maxDelta;
    /**
     * An int like MyList's order, while its Delta and Lmd companions are longs.
     */
    private int order;
    private long orderDelta;
    private long orderLmd;
    /**
     * Each setter changes only its own field, so a caller who changes ownerStatus must also set
     * ownerStatusDelta and ownerStatusLmd for the three to agree.
     */
    private int ownerStatus;
    private long ownerStatusDelta;
    private long ownerStatusLmd;
    /**
     * The same holds for status: statusDelta and statusLmd do not move when setStatus is called.
     */
    private int status;
    private long statusDelta;
    private long statusLmd;
    /**
     * appId follows the same three-field grouping as order, ownerStatus and status.
     */
    private int appId;
    private long appIdDelta;
    private long appIdLmd;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getMyListsLinkId() {
        return myListsLinkId;
    }

    public void setMyListsLinkId(String myListsLinkId) {
        this.myListsLinkId = myListsLinkId;
    }

    public long getMaxDelta() {
        return maxDelta;
    }

    public void setMaxDelta(long maxDelta) {
        this.maxDelta = maxDelta;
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

    public int getOwnerStatus() {
        return ownerStatus;
    }

    public void setOwnerStatus(int ownerStatus) {
        this.ownerStatus = ownerStatus;
    }

    public long getOwnerStatusDelta() {
        return ownerStatusDelta;
    }

    public void setOwnerStatusDelta(long ownerStatusDelta) {
        this.ownerStatusDelta = ownerStatusDelta;
    }

    public long getOwnerStatusLmd() {
        return ownerStatusLmd;
    }

    public void setOwnerStatusLmd(long ownerStatusLmd) {
        this.ownerStatusLmd = ownerStatusLmd;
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

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public long getAppIdDelta() {
        return appIdDelta;
    }

    public void setAppIdDelta(long appIdDelta) {
        this.appIdDelta = appIdDelta;
    }

    public long getAppIdLmd() {
        return appIdLmd;
    }

    public void setAppIdLmd(long appIdLmd) {
        this.appIdLmd = appIdLmd;
    }
}
