package com.drabenix.wearbatterystats.common.provider.appactivity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.drabenix.wearbatterystats.common.provider.base.AbstractSelection;

import java.util.Date;

/**
 * Selection for the {@code app_activity} table.
 */
public class AppActivitySelection extends AbstractSelection<AppActivitySelection> {
    @Override
    public Uri uri() {
        return AppActivityColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is discouraged to prevent reloading data that might be needed in a local join.
     * @param sortOrder How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code AppActivityCursor} object, which is positioned before the first entry, or null.
     */
    public AppActivityCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // A null from the resolver is passed back as null; the caller owns and must close a
        // non-null cursor.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) return null;
        return new AppActivityCursor(cursor);
    }
    
    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is discouraged to prevent reloading data that might be needed in a local join.
     * @return A {@code AppActivityCursor} object, which is positioned before the first entry, or null.
     */
    public AppActivityCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code AppActivityCursor} object, which is positioned before the first entry, or null.
     */
    public AppActivityCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }

    /**
     * Filters on this table's own _id, not on app_id.
     */
    public AppActivitySelection id(long... value) {
        addEquals(AppActivityColumns.TABLE_NAME + "." + AppActivityColumns._ID, toObjectArray(value));
        return this;
    }

    /**
     * Date and Long overloads both compare against time; time(null) with a bare null does not
     * compile because both accept it.
     */
    public AppActivitySelection time(Date... value) {
        addEquals(AppActivityColumns.TIME, value);
        return this;
    }

    public AppActivitySelection timeNot(Date... value) {
        addNotEquals(AppActivityColumns.TIME, value);
        return this;
    }

    /**
     * Long values are the raw milliseconds that putTime stores.
     */
    public AppActivitySelection time(Long... value) {
        addEquals(AppActivityColumns.TIME, value);
        return this;
    }

    /**
     * Strictly greater; use timeAfterEq to include the boundary instant.
     */
    public AppActivitySelection timeAfter(Date value) {
        addGreaterThan(AppActivityColumns.TIME, value);
        return this;
    }

    public AppActivitySelection timeAfterEq(Date value) {
        addGreaterThanOrEquals(AppActivityColumns.TIME, value);
        return this;
    }

    /**
     * Strictly less, so timeAfterEq(a) with timeBefore(b) gives the half-open range from a up to
     * but excluding b.
     */
    public AppActivitySelection timeBefore(Date value) {
        addLessThan(AppActivityColumns.TIME, value);
        return this;
    }

    public AppActivitySelection timeBeforeEq(Date value) {
        addLessThanOrEquals(AppActivityColumns.TIME, value);
        return this;
    }

    public AppActivitySelection eventtype(Integer... value) {
        addEquals(AppActivityColumns.EVENTTYPE, value);
        return this;
    }

    public AppActivitySelection eventtypeNot(Integer... value) {
        addNotEquals(AppActivityColumns.EVENTTYPE, value);
        return this;
    }

    /**
     * Takes a single int, unlike eventtype, which accepts several values.
     */
    public AppActivitySelection eventtypeGt(int value) {
        addGreaterThan(AppActivityColumns.EVENTTYPE, value);
        return this;
    }

    public AppActivitySelection eventtypeGtEq(int value) {
        addGreaterThanOrEquals(AppActivityColumns.EVENTTYPE, value);
        return this;
    }

    public AppActivitySelection eventtypeLt(int value) {
        addLessThan(AppActivityColumns.EVENTTYPE, value);
        return this;
    }

    public AppActivitySelection eventtypeLtEq(int value) {
        addLessThanOrEquals(AppActivityColumns.EVENTTYPE, value);
        return this;
    }

    /**
     * long... arrives as a primitive array, so toObjectArray converts it before it reaches
     * addEquals.
     */
    public AppActivitySelection appId(long... value) {
        addEquals(AppActivityColumns.APP_ID, toObjectArray(value));
        return this;
    }

    public AppActivitySelection appIdNot(long... value) {
        addNotEquals(AppActivityColumns.APP_ID, toObjectArray(value));
        return this;
    }

    /**
     * Compares app_id numerically; together with appIdLt it bounds a range of ids.
     */
    public AppActivitySelection appIdGt(long value) {
        addGreaterThan(AppActivityColumns.APP_ID, value);
        return this;
    }

    public AppActivitySelection appIdGtEq(long value) {
        addGreaterThanOrEquals(AppActivityColumns.APP_ID, value);
        return this;
    }

    public AppActivitySelection appIdLt(long value) {
        addLessThan(AppActivityColumns.APP_ID, value);
        return this;
    }

    public AppActivitySelection appIdLtEq(long value) {
        addLessThanOrEquals(AppActivityColumns.APP_ID, value);
        return this;
    }

}
