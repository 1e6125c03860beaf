/*
 * Holds one parsed row of a list file, with plain values and no Delta or Lmd fields. A new row has
 * null strings, false for checked and 0 for both numbers. A category row therefore carries those
 * defaults, and a quantity of 0 cannot be told apart from one that was never set.
 */
package com.solsavio.homeinspectionlistfrgoog.model;

/**
 * One row of a list file: either a category row (only the category is set) or an item row.
 */
public class FileRow {
    private String category;
    private String item;
    /**
     * A boolean here, where ItemList keeps an int state.
     */
    private boolean checked;
    private String notes;
    /**
     * Float, matching the quantity in ItemList.
     */
    private float quantity;
    private float measurementAmount;
    private String measurementUnit;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public float getMeasurementAmount() {
        return measurementAmount;
    }

    public void setMeasurementAmount(float measurementAmount) {
        this.measurementAmount = measurementAmount;
    }

    public String getMeasurementUnit() {
        return measurementUnit;
    }

    public void setMeasurementUnit(String measurementUnit) {
        this.measurementUnit = measurementUnit;
    }
}
