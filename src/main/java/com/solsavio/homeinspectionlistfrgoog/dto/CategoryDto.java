/*
 * Carries a category's fields between the app and SyncDto, which writes each getter's value under
 * its own Constants key in categoryToJson and reads it back in categoryFromJson. Every value field
 * has an Lmd field beside it that travels with it. SyncDto drops null values, so a field left null
 * never reaches the JSON.
 */
package com.solsavio.homeinspectionlistfrgoog.dto;

/**
 * One changed category in the sync message. Values are text; unchanged fields are null.
 */
public class CategoryDto {
    private String categoryGuid;
    /**
     * Only the Lmd half of the list link is carried here; the category has no list guid field of
     * its own, and the list it belongs to is the ListDto whose categories hold it.
     */
    private String listGuidLmd;
    private String title;
    private String titleLmd;
    private String sortOrder;
    private String sortOrderLmd;
    private String status;
    private String statusLmd;

    public String getCategoryGuid() {
        return categoryGuid;
    }

    public void setCategoryGuid(String categoryGuid) {
        this.categoryGuid = categoryGuid;
    }

    public String getListGuidLmd() {
        return listGuidLmd;
    }

    public void setListGuidLmd(String listGuidLmd) {
        this.listGuidLmd = listGuidLmd;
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
}
