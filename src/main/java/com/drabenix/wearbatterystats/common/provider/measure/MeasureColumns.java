/*
 * Defines the measure table's name, content URI, column names and a table-qualified full
 * projection, and checks whether a projection asks for any of these columns. The static block
 * fills ALL_COLUMNS and FULL_PROJECTION with the same five columns, so hasColumns and the
 * projection stay in step when a column is added.
 */
package com.drabenix.wearbatterystats.common.provider.measure;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

public class MeasureColumns implements BaseColumns {
    public static final String TABLE_NAME = "measure";
    public static final Uri CONTENT_URI = Uri.parse("content://com.drabenix.wearbatterystats.common.provider/" + TABLE_NAME);

    public static final String _ID = BaseColumns._ID;

    public static final String TIME = "time";

    public static final String LEVEL = "level";

    public static final String ISPLUGGED = "isplugged";

    public static final String SCREENSTATE = "screenstate";

    /**
     * Table-qualified, giving "measure._id", so the order term points at this table's column even
     * if another table in the query also has an _id.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;

    public static final String[] FULL_PROJECTION;

    private static final Set<String> ALL_COLUMNS = new HashSet<String>();

    static {
        ALL_COLUMNS.add(_ID);
        ALL_COLUMNS.add(TIME);
        ALL_COLUMNS.add(LEVEL);
        ALL_COLUMNS.add(ISPLUGGED);
        ALL_COLUMNS.add(SCREENSTATE);

        // Only the id gets an alias, giving "measure._id AS _id", so it can be read by its bare
        // name; the other entries stay qualified.
        FULL_PROJECTION = new String[]{TABLE_NAME + "." + _ID + " AS " + _ID,
                TABLE_NAME + "." + TIME,
                TABLE_NAME + "." + LEVEL,
                TABLE_NAME + "." + ISPLUGGED,
                TABLE_NAME + "." + SCREENSTATE
        };
    }

    /**
     * Returns true if at least one entry exactly matches a bare column name; a qualified name such
     * as "measure.time" matches nothing, and an empty array returns false.
     */
    public static boolean hasColumns(String[] projection) {
        // A null projection means all columns
        boolean hasColumns = true;
        if (projection != null) {
            hasColumns = false;
            for (String column : projection) {
                if (ALL_COLUMNS.contains(column)) {
                    hasColumns = true;
                    break;
                }
            }
        }
        return hasColumns;
    }
}
