/*
 * Wraps a raw Cursor over measure rows and reads each column by name through AbstractCursor
 * helpers, returning boxed types.
 */
package com.drabenix.wearbatterystats.common.provider.measure;

import android.database.Cursor;

import com.drabenix.wearbatterystats.common.provider.base.AbstractCursor;

import java.util.Date;

public class MeasureCursor extends AbstractCursor  {
    public MeasureCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * TIME holds the milliseconds written by MeasureContentValues.putTime, which getDate hands
     * back as a Date.
     */
    public Date getTime() {
        return getDate(MeasureColumns.TIME);
    }

    public Integer getLevel() {
        return getIntegerOrNull(MeasureColumns.LEVEL);
    }

    public Boolean getIsplugged() {
        return getBoolean(MeasureColumns.ISPLUGGED);
    }

    public Integer getScreenstate() {
        return getIntegerOrNull(MeasureColumns.SCREENSTATE);
    }

}
