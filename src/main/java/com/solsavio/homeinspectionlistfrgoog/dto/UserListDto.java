/*
 * Carries one user's share of a list through SyncDto's userListToJson and userListFromJson, as
 * nine strings each under its own Constants key. emailId has no Lmd partner; every other value
 * field has one. A null in either half of a pair is dropped from the JSON on its own.
 */
package com.solsavio.homeinspectionlistfrgoog.dto;

/**
 * One changed user share of a list in the sync message. Values are text; unchanged fields are
 * null.
 */
public class UserListDto {
    private String emailId;
    private String sortOrder;
    private String sortOrderLmd;
    /**
     * Owner status has its own Lmd, so it can change without the share's status changing.
     */
    private String ownerStatus;
    private String ownerStatusLmd;
    /**
     * The share's own status, written under the user list status key and kept apart from the
     * list's status in ListDto.
     */
    private String status;
    private String statusLmd;
    private String appId;
    private String appIdLmd;

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getSortOrderLmd() {
        return sortOrderLmd;
    }

    public void setSortOrderLmd(String sortOrderLmd) {
        this.sortOrderLmd = sortOrderLmd;
    }

    public String getOwnerStatus() {
        return ownerStatus;
    }

    public void setOwnerStatus(String ownerStatus) {
        this.ownerStatus = ownerStatus;
    }

    public String getOwnerStatusLmd() {
        return ownerStatusLmd;
    }

    public void setOwnerStatusLmd(String ownerStatusLmd) {
        this.ownerStatusLmd = ownerStatusLmd;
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

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppIdLmd() {
        return appIdLmd;
    }

    public void setAppIdLmd(String appIdLmd) {
        this.appIdLmd = appIdLmd;
    }
}
