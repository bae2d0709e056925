/*
 * Wraps a cursor and reads its columns by name, caching each name's index after the first lookup.
 * The nullable getters check isNull first, so a missing value comes back as null rather than 0 or
 * false.
 */
package com.drabenix.wearbatterystats.common.provider.base;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.BaseColumns;

import java.util.Date;
import java.util.HashMap;

/**
 * Typed reads by column name over a wrapped cursor; an SQL null reads as null.
 */
public abstract class AbstractCursor extends CursorWrapper {
    /**
     * Filled lazily, one entry per column name read; this relies on a wrapped cursor's columns not
     * changing.
     */
    private final HashMap<String, Integer> mColumnIndexes = new HashMap<>();

    public AbstractCursor(Cursor cursor) {
        super(cursor);
    }

    public long getId() {
        return getLongOrNull(BaseColumns._ID);
    }

    protected Integer getCachedColumnIndexOrThrow(String colName) {
        Integer index = mColumnIndexes.get(colName);
        if (index == null) {
            // Throws IllegalArgumentException when the cursor has no such column, so a wrong name
            // fails on its first read.
            index = getColumnIndexOrThrow(colName);
            mColumnIndexes.put(colName, index);
        }
        return index;
    }

    public Date getDate(String colName) {
        Long time = getLongOrNull(colName);
        return time == null ? null : new Date(time);
    }

    public Integer getIntegerOrNull(String colName) {
        int index = getCachedColumnIndexOrThrow(colName);
        return isNull(index) ? null : getInt(index);
    }

    public Long getLongOrNull(String colName) {
        int index = getCachedColumnIndexOrThrow(colName);
        return isNull(index) ? null : getLong(index);
    }

    public Boolean getBoolean(String colName) {
        int index = getCachedColumnIndexOrThrow(colName);
        // Any non-zero value reads as true, so a stored 2 gives true and 0 gives false.
        return isNull(index) ? null : getInt(index) != 0;
    }
}
