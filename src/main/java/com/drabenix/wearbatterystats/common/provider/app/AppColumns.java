/*
 * Names the app table, its content URI and its columns, and builds a projection and default order
 * that qualify each column with the table name. A static set of the bare column names backs
 * hasColumns, which tells whether a requested projection refers to this table.
 */
package com.drabenix.wearbatterystats.common.provider.app;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

/**
 * Columns for the {@code app} table.
 */
public class AppColumns implements BaseColumns {
    public static final String TABLE_NAME = "app";
    public static final Uri CONTENT_URI = Uri.parse("content://com.drabenix.wearbatterystats.common.provider/" + TABLE_NAME);

    /**
     * Primary key.
     */
    public static final String _ID = BaseColumns._ID;

    public static final String NAME = "name";

    public static final String PACKAGE_NAME = "package_name";

    public static final String ISINSTALLED = "isinstalled";

    /**
     * Qualifying with the table name keeps _id unambiguous if the query joins another table that
     * also has an _id column.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;

    /**
     * The qualified _id is aliased back to plain _id so a cursor over the result still finds the
     * column by its bare name.
     */
    public static final String[] FULL_PROJECTION = new String[] {
            TABLE_NAME + "." + _ID + " AS " + _ID,
            TABLE_NAME + "." + NAME,
            TABLE_NAME + "." + PACKAGE_NAME,
            TABLE_NAME + "." + ISINSTALLED
    };

    private static final Set<String> ALL_COLUMNS = new HashSet<>();
    static {
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(NAME);
        ALL_COLUMNS.add(PACKAGE_NAME);
        ALL_COLUMNS.add(ISINSTALLED);
    }

    /**
     * True when columns is null, or when at least one entry exactly matches a bare column name; an
     * empty array gives false. For example {"foo", "name"} gives true, while {"app.name"} gives
     * false.
     */
    public static boolean hasColumns(String[] columns) {
        if (columns == null) return true;
        for (String column : columns) {
            if (ALL_COLUMNS.contains(column)) return true;
        }
        return false;
    }
}
