/*
 * Names the app_activity table, its content URI and its time, eventtype and app_id columns, along
 * with a table-qualified projection and default order. The bare column names sit in a static set
 * that hasColumns searches to decide whether a projection concerns this table.
 */
package com.drabenix.wearbatterystats.common.provider.appactivity;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

/**
 * Columns for the {@code app_activity} table.
 */
public class AppActivityColumns implements BaseColumns {
    public static final String TABLE_NAME = "app_activity";
    public static final Uri CONTENT_URI = Uri.parse("content://com.drabenix.wearbatterystats.common.provider/" + TABLE_NAME);

    /**
     * Primary key.
     */
    public static final String _ID = BaseColumns._ID;

    public static final String TIME = "time";

    public static final String EVENTTYPE = "eventtype";

    public static final String APP_ID = "app_id";

    public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;

    /**
     * Only _id carries an alias, back to its bare name, so cursors can look it up without the
     * app_activity prefix.
     */
    public static final String[] FULL_PROJECTION = new String[] {
            TABLE_NAME + "." + _ID + " AS " + _ID,
            TABLE_NAME + "." + TIME,
            TABLE_NAME + "." + EVENTTYPE,
            TABLE_NAME + "." + APP_ID
    };

    private static final Set<String> ALL_COLUMNS = new HashSet<>();
    static {
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(TIME);
        ALL_COLUMNS.add(EVENTTYPE);
        ALL_COLUMNS.add(APP_ID);
    }

    /**
     * A null projection counts as a match; otherwise one exact bare match suffices. For example
     * {"time"} gives true, but {"app_activity.time"} and an empty array give false.
     */
    public static boolean hasColumns(String[] columns) {
        if (columns == null) return true;
        for (String column : columns) {
            if (ALL_COLUMNS.contains(column)) return true;
        }
        return false;
    }
}
