package com.drabenix.wearbatterystats.common.provider.app;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.drabenix.wearbatterystats.common.provider.base.AbstractSelection;

/**
 * Selection for the {@code app} table.
 */
public class AppSelection extends AbstractSelection<AppSelection> {
    @Override
    public Uri uri() {
        return AppColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is discouraged to prevent reloading data that might be needed in a local join.
     * @param sortOrder How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code AppCursor} object, which is positioned before the first entry, or null.
     */
    public AppCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // URI, selection and arguments all come from this object; a null sort order leaves
        // ordering to the provider.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // The resolver can return null, for example when the provider cannot be reached, so
        // callers must check for it.
        if (cursor == null) return null;
        // The caller owns the returned cursor and must close it.
        return new AppCursor(cursor);
    }
    
    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is discouraged to prevent reloading data that might be needed in a local join.
     * @return A {@code AppCursor} object, which is positioned before the first entry, or null.
     */
    public AppCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code AppCursor} object, which is positioned before the first entry, or null.
     */
    public AppCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }

    /**
     * long... arrives as a primitive long[], which cannot go where object arrays go, so
     * toObjectArray converts it first.
     */
    public AppSelection id(long... value) {
        addEquals(AppColumns._ID, toObjectArray(value));
        return this;
    }

    /**
     * Each filter method adds to this same selection and returns this, so calls can be chained.
     */
    public AppSelection name(String... value) {
        addEquals(AppColumns.NAME, value);
        return this;
    }

    public AppSelection nameNot(String... value) {
        addNotEquals(AppColumns.NAME, value);
        return this;
    }

    public AppSelection nameLike(String... value) {
        addLike(AppColumns.NAME, value);
        return this;
    }

    public AppSelection packageName(String... value) {
        addEquals(AppColumns.PACKAGE_NAME, value);
        return this;
    }

    public AppSelection packageNameNot(String... value) {
        addNotEquals(AppColumns.PACKAGE_NAME, value);
        return this;
    }

    public AppSelection packageNameLike(String... value) {
        addLike(AppColumns.PACKAGE_NAME, value);
        return this;
    }

    /**
     * Takes a single Boolean, unlike the varargs filters, so it matches one value per call.
     */
    public AppSelection isinstalled(Boolean value) {
        addEquals(AppColumns.ISINSTALLED, toObjectArray(value));
        return this;
    }

}
