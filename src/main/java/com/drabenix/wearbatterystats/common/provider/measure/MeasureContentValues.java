/*
 * Collects column values for inserting or updating measure rows. Each put method writes one column
 * into the inherited mContentValues and returns this, so calls chain. update then sends those
 * values to the measure content URI, filtered by a MeasureSelection.
 */
package com.drabenix.wearbatterystats.common.provider.measure;

import android.content.ContentResolver;
import android.net.Uri;

import com.drabenix.wearbatterystats.common.provider.base.AbstractContentValues;

import java.util.Date;

public class MeasureContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return MeasureColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, MeasureSelection where) {
        // A null selection passes both a null clause and null args, so no filter is applied.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }


    /**
     * Stores the Date as epoch milliseconds from getTime; a Date 1000 ms after the epoch stores
     * 1000, and a null Date stores NULL.
     */
    public MeasureContentValues putTime(Date value) {
        mContentValues.put(MeasureColumns.TIME, value == null ? null : value.getTime());
        return this;
    }

    /**
     * An explicit NULL differs from never calling a put: on update, a key left out of the values
     * leaves that column unchanged.
     */
    public MeasureContentValues putTimeNull() {
        mContentValues.putNull(MeasureColumns.TIME);
        return this;
    }

    /**
     * Writes the same column as the Date overload, so a raw value must also be in epoch
     * milliseconds.
     */
    public MeasureContentValues putTime(Long value) {
        mContentValues.put(MeasureColumns.TIME, value);
        return this;
    }


    public MeasureContentValues putLevel(Integer value) {
        mContentValues.put(MeasureColumns.LEVEL, value);
        return this;
    }

    public MeasureContentValues putLevelNull() {
        mContentValues.putNull(MeasureColumns.LEVEL);
        return this;
    }


    public MeasureContentValues putIsplugged(Boolean value) {
        mContentValues.put(MeasureColumns.ISPLUGGED, value);
        return this;
    }

    public MeasureContentValues putIspluggedNull() {
        mContentValues.putNull(MeasureColumns.ISPLUGGED);
        return this;
    }


    public MeasureContentValues putScreenstate(Integer value) {
        mContentValues.put(MeasureColumns.SCREENSTATE, value);
        return this;
    }

    public MeasureContentValues putScreenstateNull() {
        mContentValues.putNull(MeasureColumns.SCREENSTATE);
        return this;
    }
}
