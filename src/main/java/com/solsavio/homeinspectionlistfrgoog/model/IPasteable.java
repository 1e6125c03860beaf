package com.solsavio.homeinspectionlistfrgoog.model;

import android.content.Context;

/**
 * The list, category or item marked for copy (1) or move (2), waiting to be pasted.
 */
public interface IPasteable {
    public long getId();

    public void setId(long id);

    public String getName();

    public void setName(String name);

    public int getCopyOrMove();

    public void setCopyOrMove(int copyOrMove);

    public void setContext(Context context);
}
