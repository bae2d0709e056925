package com.drabenix.wearbatterystats.common.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.drabenix.wearbatterystats.common.provider.app.AppColumns;
import com.drabenix.wearbatterystats.common.provider.appactivity.AppActivityColumns;
import com.drabenix.wearbatterystats.common.provider.measure.MeasureColumns;

import java.util.Arrays;
import java.util.List;

/**
 * Serves the tables measure, app and app_activity under content://AUTHORITY/TABLE. The sort order
 * is passed on as given, so callers may end it with a LIMIT.
 */
public class WBSProvider extends ContentProvider {
    public static final String AUTHORITY = "com.drabenix.wearbatterystats.common.provider";

    /**
     * The only first path segments that table() accepts; any other throws IllegalArgumentException
     * before the database is touched.
     */
    private static final List<String> TABLES = Arrays.asList(MeasureColumns.TABLE_NAME, AppColumns.TABLE_NAME, AppActivityColumns.TABLE_NAME);

    @Override
    public boolean onCreate() {
        // Opens nothing here; the database is first opened by whichever call first reaches
        // database().
        return true;
    }

    /**
     * Asked for at each call, so that a database file replaced by /COMPLETE_DB is the one read.
     */
    private SQLiteDatabase database() {
        return WBSSQLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
    }

    private static String table(Uri uri) {
        String table = uri.getPathSegments().get(0);
        if (!TABLES.contains(table)) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return table;
    }

    @Override
    public String getType(Uri uri) {
        // The table name follows AUTHORITY and a dot; every table is typed as a directory, never
        // as a single item.
        return "vnd.android.cursor.dir/" + AUTHORITY + "." + table(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = database().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow raises an SQLException on failure instead of returning -1, so the returned
        // URI carries a real row id, such as .../measure/42.
        long rowId = database().insertOrThrow(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = database().update(table(uri), values, selection, selectionArgs);
        // Observers are notified even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = database().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
