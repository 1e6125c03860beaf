/*
 * Holds one item as the app stores it, with typed values and, for every changeable value, a Delta
 * and an Lmd partner stored as longs. Two string links, categoryLinkId and myListsLinkId, tie it
 * to its parents, and each link has its own pair. Setters store what they receive without checks
 * or side effects, so changing a value does not touch its Delta, its Lmd or maxDelta; those must
 * be set separately if they are to change. A new instance has 0 in every number and null in every
 * string.
 */
package com.solsavio.homeinspectionlistfrgoog.model;

public class ItemList {
    /**
     * Numeric id; itemId below is a separate string id.
     */
    private long id;
    private String itemId;
    /**
     * One value beside all the per-field deltas; nothing in this class computes it from them.
     */
    private long maxDelta;
    /**
     * The category link carries its own Delta and Lmd, the same as a value field.
     */
    private String categoryLinkId;
    private long categoryLinkIdDelta;
    private long categoryLinkIdLmd;
    private String myListsLinkId;
    private long myListsLinkIdDelta;
    private long myListsLinkIdLmd;
    private String title;
    private long titleDelta;
    private long titleLmd;
    /**
     * State and status are two separate ints, each with its own Delta and Lmd. This state is an
     * int, while FileRow keeps a boolean checked flag.
     */
    private int state;
    private long stateDelta;
    private long stateLmd;
    /**
     * Sort position as an int; ItemDto carries it as the string sortOrder.
     */
    private int order;
    private long orderDelta;
    private long orderLmd;
    private String notes;
    private long notesDelta;
    private long notesLmd;
    /**
     * A float, so a text quantity from ItemDto has to be parsed before it lands here, and 0 is
     * both the default and a real value.
     */
    private float quantity;
    private long quantityDelta;
    private long quantityLmd;
    /**
     * Amount and unit are separate fields with separate Delta and Lmd values, so one can change
     * without the other.
     */
    private float measurementAmount;
    private long measurementAmountDelta;
    private long measurementAmountLmd;
    /**
     * Null until set; the unit is free text, with no check against the amount.
     */
    private String measurementUnit;
    private long measurementUnitDelta;
    private long measurementUnitLmd;
    /**
     * Its Delta and Lmd sit in the two fields below, and like the other partners they are not
     * changed by setStatus.
     */
    private int status;
    private long statusDelta;
    private long statusLmd;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public long getMaxDelta() {
        return maxDelta;
    }

    public void setMaxDelta(long maxDelta) {
        this.maxDelta = maxDelta;
    }

    public String getCategoryLinkId() {
        return categoryLinkId;
    }

    public void setCategoryLinkId(String categoryLinkId) {
        this.categoryLinkId = categoryLinkId;
    }

    public long getCategoryLinkIdDelta() {
        return categoryLinkIdDelta;
    }

    public void setCategoryLinkIdDelta(long categoryLinkIdDelta) {
        this.categoryLinkIdDelta = categoryLinkIdDelta;
    }

    public long getCategoryLinkIdLmd() {
        return categoryLinkIdLmd;
    }

    public void setCategoryLinkIdLmd(long categoryLinkIdLmd) {
        this.categoryLinkIdLmd = categoryLinkIdLmd;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getStateDelta() {
        return stateDelta;
    }

    public void setStateDelta(long stateDelta) {
        this.stateDelta = stateDelta;
    }

    public long getStateLmd() {
        return stateLmd;
    }

    public void setStateLmd(long stateLmd) {
        this.stateLmd = stateLmd;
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

    public String getNotes() {
        return notes;
    }

    /**
     * Null is accepted and stored, so a null note stays distinct from an empty one.
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    public long getNotesDelta() {
        return notesDelta;
    }

    public void setNotesDelta(long notesDelta) {
        this.notesDelta = notesDelta;
    }

    public long getNotesLmd() {
        return notesLmd;
    }

    public void setNotesLmd(long notesLmd) {
        this.notesLmd = notesLmd;
    }

    public float getQuantity() {
        return quantity;
    }

    /**
     * NaN, negative or infinite floats are stored unchanged.
     */
    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public long getQuantityDelta() {
        return quantityDelta;
    }

    public void setQuantityDelta(long quantityDelta) {
        this.quantityDelta = quantityDelta;
    }

    public long getQuantityLmd() {
        return quantityLmd;
    }

    public void setQuantityLmd(long quantityLmd) {
        this.quantityLmd = quantityLmd;
    }

    public float getMeasurementAmount() {
        return measurementAmount;
    }

    public void setMeasurementAmount(float measurementAmount) {
        this.measurementAmount = measurementAmount;
    }

    public long getMeasurementAmountDelta() {
        return measurementAmountDelta;
    }

    public void setMeasurementAmountDelta(long measurementAmountDelta) {
        this.measurementAmountDelta = measurementAmountDelta;
    }

    public long getMeasurementAmountLmd() {
        return measurementAmountLmd;
    }

    public void setMeasurementAmountLmd(long measurementAmountLmd) {
        this.measurementAmountLmd = measurementAmountLmd;
    }

    public String getMeasurementUnit() {
        return measurementUnit;
    }

    public void setMeasurementUnit(String measurementUnit) {
        this.measurementUnit = measurementUnit;
    }

    public long getMeasurementUnitDelta() {
        return measurementUnitDelta;
    }

    public void setMeasurementUnitDelta(long measurementUnitDelta) {
        this.measurementUnitDelta = measurementUnitDelta;
    }

    public long getMeasurementUnitLmd() {
        return measurementUnitLmd;
    }

    public void setMeasurementUnitLmd(long measurementUnitLmd) {
        this.measurementUnitLmd = measurementUnitLmd;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is stored as given; no range is checked here.
     */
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

    /**
     * Like the other setters, this one overwrites its field and leaves maxDelta as it was.
     */
    public void setStatusLmd(long statusLmd) {
        this.statusLmd = statusLmd;
    }
}
