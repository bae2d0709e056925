/*
 * Finds, off the main thread, the times of measures whose level is 98 or more in ascending time
 * order, or the single oldest measure when there are none. It also finds the time of the newest
 * measure. Both are delivered as a MainActivityDataEntity. Only _id and time are read. Each start
 * forces a fresh load, the previously delivered cursor is closed on each new delivery, and the
 * latest one is closed on reset.
 */
package com.drabenix.wearbatterystats.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.drabenix.wearbatterystats.common.provider.measure.MeasureColumns;
import com.drabenix.wearbatterystats.common.provider.measure.MeasureCursor;
import com.drabenix.wearbatterystats.common.provider.measure.MeasureSelection;
import com.drabenix.wearbatterystats.entity.MainActivityDataEntity;

public class MeasureTimeCursorLoader extends AsyncTaskLoader<MainActivityDataEntity> {

    private static final String TAG = MeasureTimeCursorLoader.class.getSimpleName();
    private MeasureCursor cursor;
    private MainActivityDataEntity deliveredData;

    public MeasureTimeCursorLoader(Context context) {
        super(context);
    }

    @Override
    public MainActivityDataEntity loadInBackground() {
        MeasureSelection measureSelection = new MeasureSelection();

        // The comparison is inclusive: a level of 98, 99 or 100 matches, 97 does not.
        measureSelection.levelGtEq(98);

        // The content resolver is queried directly to limit the projection to _id and time and to
        // sort by time ascending; the raw cursor is wrapped in a MeasureCursor.
        cursor = new MeasureCursor(this.getContext().getContentResolver().query(MeasureColumns.CONTENT_URI, new String[]{"_id", "time"},
                measureSelection.sel(),
                measureSelection.args(),
                "time ASC"));

        // No nearly-full measure yet: fall back to the oldest measure
        if (cursor.getCount() == 0) {
            cursor.close();
            MeasureSelection measureSelectionOldest = new MeasureSelection();
            // The empty first cursor was closed above. This query adds no condition and appends
            // LIMIT 1 to the sort order, so at most one row, the earliest, comes back.
            cursor = new MeasureCursor(this.getContext().getContentResolver().query(MeasureColumns.CONTENT_URI, new String[]{"_id", "time"},
                    measureSelectionOldest.sel(),
                    measureSelectionOldest.args(),
                    "time ASC LIMIT 1"));
        }

        MeasureSelection measureSelectionLastTime = new MeasureSelection();
        MeasureCursor cursorLastTime = new MeasureCursor(this.getContext().getContentResolver().query(MeasureColumns.CONTENT_URI, new String[]{"_id", "time"},
                measureSelectionLastTime.sel(),
                measureSelectionLastTime.args(),
                "time DESC LIMIT 1"));
        // Stays 0 when the table has no rows.
        long lastTime = 0;
        if (cursorLastTime.getCount() > 0) {
            // Moves from before the first row onto the single row; getTime() yields a Date, whose
            // millisecond value is kept.
            cursorLastTime.moveToNext();
            lastTime = cursorLastTime.getTime().getTime();
        }
        // Only the number leaves this method, so this cursor is closed here, while the main cursor
        // goes out in the entity.
        cursorLastTime.close();

        return new MainActivityDataEntity(cursor, lastTime);
    }

    @Override
    public void onCanceled(MainActivityDataEntity data) {
    }

    @Override
    public void deliverResult(MainActivityDataEntity data) {
        // Each start loads anew: once the new cursor is handed over, the earlier one is closed.
        MainActivityDataEntity previousData = deliveredData;
        deliveredData = data;
        super.deliverResult(data);
        if (previousData != null && previousData != data) {
            previousData.getMeasureCursor().close();
        }
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        // Holds the last cursor loaded, which is the fallback one when the first query was empty.
        if (cursor != null) {
            cursor.close();
        }
    }
}
