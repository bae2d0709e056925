package com.drabenix.wearbatterystats.common.provider.app;

import android.database.Cursor;

import com.drabenix.wearbatterystats.common.provider.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code app} table.
 */
public class AppCursor extends AbstractCursor {
    /**
     * Rows are read from the given cursor, so it must stay open while the getters are used.
     */
    public AppCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Get the {@code name} value.
     * Can be {@code null}.
     */
    public String getName() {
        // The lookup uses the unqualified column name, so the projection must expose the column
        // under exactly that name.
        Integer index = getCachedColumnIndexOrThrow(AppColumns.NAME);
        return getString(index);
    }

    /**
     * Get the {@code package_name} value.
     * Can be {@code null}.
     */
    public String getPackageName() {
        Integer index = getCachedColumnIndexOrThrow(AppColumns.PACKAGE_NAME);
        return getString(index);
    }

    /**
     * Get the {@code isinstalled} value.
     * Can be {@code null}.
     */
    public Boolean getIsinstalled() {
        return getBoolean(AppColumns.ISINSTALLED);
    }
}
