package com.drabenix.wearbatterystats.common.provider.base;

import android.content.ContentValues;
import android.net.Uri;

/**
 * Values for one row of the table behind uri().
 */
public abstract class AbstractContentValues {
    protected final ContentValues mContentValues = new ContentValues();

    public abstract Uri uri();

    public ContentValues values() {
        return mContentValues;
    }
}
