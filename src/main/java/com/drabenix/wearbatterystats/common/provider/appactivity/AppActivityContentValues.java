package com.drabenix.wearbatterystats.common.provider.appactivity;

import android.content.ContentResolver;
import android.net.Uri;

import com.drabenix.wearbatterystats.common.provider.base.AbstractContentValues;

import java.util.Date;

/**
 * Content values wrapper for the {@code app_activity} table.
 */
public class AppActivityContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return AppActivityColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, AppActivitySelection where) {
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    public AppActivityContentValues putTime(Date value) {
        // Stores epoch milliseconds from getTime, so a Date one second after the epoch stores
        // 1000; a null Date stores SQL null.
        mContentValues.put(AppActivityColumns.TIME, value == null ? null : value.getTime());
        return this;
    }

    public AppActivityContentValues putTimeNull() {
        mContentValues.putNull(AppActivityColumns.TIME);
        return this;
    }

    /**
     * Writes the same millisecond form as the Date overload; putTime(null) with a bare null does
     * not compile because both overloads accept it.
     */
    public AppActivityContentValues putTime(Long value) {
        mContentValues.put(AppActivityColumns.TIME, value);
        return this;
    }

    public AppActivityContentValues putEventtype(Integer value) {
        mContentValues.put(AppActivityColumns.EVENTTYPE, value);
        return this;
    }

    public AppActivityContentValues putEventtypeNull() {
        mContentValues.putNull(AppActivityColumns.EVENTTYPE);
        return this;
    }

    /**
     * Takes a primitive long, so app_id is never written as null through this class.
     */
    public AppActivityContentValues putAppId(long value) {
        mContentValues.put(AppActivityColumns.APP_ID, value);
        return this;
    }

}
