package com.drabenix.wearbatterystats.common.provider.appactivity;

import android.database.Cursor;

import com.drabenix.wearbatterystats.common.provider.app.AppColumns;
import com.drabenix.wearbatterystats.common.provider.base.AbstractCursor;

import java.util.Date;

/**
 * Cursor wrapper for the {@code app_activity} table.
 */
public class AppActivityCursor extends AbstractCursor {
    public AppActivityCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Get the {@code time} value.
     * Can be {@code null}.
     */
    public Date getTime() {
        return getDate(AppActivityColumns.TIME);
    }

    /**
     * Get the {@code eventtype} value.
     * Can be {@code null}.
     */
    public Integer getEventtype() {
        return getIntegerOrNull(AppActivityColumns.EVENTTYPE);
    }

    /**
     * Get the {@code app_id} value.
     */
    public long getAppId() {
        // Returned as a primitive long, so every row is expected to hold a value here.
        return getLongOrNull(AppActivityColumns.APP_ID);
    }
    /**
     * Get the {@code name} value.
     * Can be {@code null}.
     */
    public String getName() {
        // This and the next two getters read app columns, so the query must include them, as in a
        // join with app; otherwise the index lookup throws.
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
