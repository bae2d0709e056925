package com.drabenix.wearbatterystats.common.provider.app;

import android.content.ContentResolver;
import android.net.Uri;

import com.drabenix.wearbatterystats.common.provider.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code app} table.
 */
public class AppContentValues extends AbstractContentValues {
    /**
     * Inserts and updates built from this object target the app table URI.
     */
    @Override
    public Uri uri() {
        return AppColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, AppSelection where) {
        // A null where passes no selection, which applies the update to every row; the return is
        // the number of rows updated.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    /**
     * Passing null stores SQL null, the same as putNameNull.
     */
    public AppContentValues putName(String value) {
        mContentValues.put(AppColumns.NAME, value);
        return this;
    }

    public AppContentValues putNameNull() {
        mContentValues.putNull(AppColumns.NAME);
        return this;
    }

    public AppContentValues putPackageName(String value) {
        mContentValues.put(AppColumns.PACKAGE_NAME, value);
        return this;
    }

    public AppContentValues putPackageNameNull() {
        mContentValues.putNull(AppColumns.PACKAGE_NAME);
        return this;
    }

    public AppContentValues putIsinstalled(Boolean value) {
        mContentValues.put(AppColumns.ISINSTALLED, value);
        return this;
    }

    public AppContentValues putIsinstalledNull() {
        mContentValues.putNull(AppColumns.ISINSTALLED);
        return this;
    }
}
