/*
 * Carries the category marked by copyOrMoveCategory, as getPasteable returns it, with the
 * category's id, name and mode; clearCopyMoveTable removes the mark.
 */
package com.solsavio.homeinspectionlistfrgoog.model;

import android.content.Context;

public class PasteableCategory implements IPasteable {
    private long id;
    private String name;
    /**
     * The tests use 1 to copy, keeping the source, and 2 to move it.
     */
    private int copyOrMove;
    private Context context;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCopyOrMove() {
        return copyOrMove;
    }

    public void setCopyOrMove(int copyOrMove) {
        this.copyOrMove = copyOrMove;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
