/*
 * Carries an item's fields through SyncDto, whose itemToJson and itemFromJson pair each getter and
 * setter with a Constants key, so a new field here needs matching lines in both helpers before it
 * reaches the JSON. Fields come in value and Lmd pairs, with these exceptions: itemGuid has no
 * Lmd, categoryGuid has one, and listGuidLmd has no value partner. Numbers such as quantity and
 * measurement amount are carried as text, while the ItemList model keeps them as floats, so any
 * parse or format step happens outside this class.
 */
package com.solsavio.homeinspectionlistfrgoog.dto;

/**
 * One changed item in the sync message. Values are text; unchanged fields are null.
 */
public class ItemDto {
    private String itemGuid;
    /**
     * Unlike the guid in CategoryDto, this category link has its own Lmd, and it is written under
     * the same category guid key that categoryToJson uses.
     */
    private String categoryGuid;
    private String categoryGuidLmd;
    /**
     * Only the Lmd of the list link is carried; the list itself is the ListDto whose items hold
     * this object.
     */
    private String listGuidLmd;
    private String title;
    private String titleLmd;
    private String sortOrder;
    private String sortOrderLmd;
    private String notes;
    private String notesLmd;
    /**
     * State and status are separate fields with separate keys and separate Lmd values; setting one
     * leaves the other untouched.
     */
    private String state;
    private String stateLmd;
    /**
     * This is text, not a number. A null here means the field is unchanged and is left out of the
     * JSON, whereas the model's float quantity has no such state and defaults to 0.
     */
    private String quantity;
    private String quantityLmd;
    private String measurementAmount;
    private String measurementAmountLmd;
    /**
     * Unit and amount have separate Lmd values, so a message may carry one without the other.
     */
    private String measurementUnit;
    private String measurementUnitLmd;
    private String status;
    private String statusLmd;

    public String getItemGuid() {
        return itemGuid;
    }

    public void setItemGuid(String itemGuid) {
        this.itemGuid = itemGuid;
    }

    public String getCategoryGuid() {
        return categoryGuid;
    }

    public void setCategoryGuid(String categoryGuid) {
        this.categoryGuid = categoryGuid;
    }

    public String getCategoryGuidLmd() {
        return categoryGuidLmd;
    }

    public void setCategoryGuidLmd(String categoryGuidLmd) {
        this.categoryGuidLmd = categoryGuidLmd;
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

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotesLmd() {
        return notesLmd;
    }

    public void setNotesLmd(String notesLmd) {
        this.notesLmd = notesLmd;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateLmd() {
        return stateLmd;
    }

    public void setStateLmd(String stateLmd) {
        this.stateLmd = stateLmd;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getQuantityLmd() {
        return quantityLmd;
    }

    public void setQuantityLmd(String quantityLmd) {
        this.quantityLmd = quantityLmd;
    }

    public String getMeasurementAmount() {
        return measurementAmount;
    }

    public void setMeasurementAmount(String measurementAmount) {
        this.measurementAmount = measurementAmount;
    }

    public String getMeasurementAmountLmd() {
        return measurementAmountLmd;
    }

    public void setMeasurementAmountLmd(String measurementAmountLmd) {
        this.measurementAmountLmd = measurementAmountLmd;
    }

    public String getMeasurementUnit() {
        return measurementUnit;
    }

    public void setMeasurementUnit(String measurementUnit) {
        this.measurementUnit = measurementUnit;
    }

    public String getMeasurementUnitLmd() {
        return measurementUnitLmd;
    }

    public void setMeasurementUnitLmd(String measurementUnitLmd) {
        this.measurementUnitLmd = measurementUnitLmd;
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
