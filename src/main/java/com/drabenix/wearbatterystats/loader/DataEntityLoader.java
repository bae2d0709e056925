/*
 * Loads, off the main thread, the measures and app activities whose time falls in a date range,
 * plus every app row, and hands the three cursors over inside one DataEntity. Each start forces a
 * fresh load, and stopping cancels any load in progress. The cursor fields hold the latest query
 * results. deliverResult closes the cursors of the entity it replaces, and onReset closes the
 * latest ones.
 */
package com.drabenix.wearbatterystats.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.drabenix.wearbatterystats.common.provider.app.AppCursor;
import com.drabenix.wearbatterystats.common.provider.app.AppSelection;
import com.drabenix.wearbatterystats.common.provider.appactivity.AppActivityCursor;
import com.drabenix.wearbatterystats.common.provider.appactivity.AppActivitySelection;
import com.drabenix.wearbatterystats.common.provider.measure.MeasureCursor;
import com.drabenix.wearbatterystats.common.provider.measure.MeasureSelection;
import com.drabenix.wearbatterystats.entity.DataEntity;

import java.util.Date;

public class DataEntityLoader extends AsyncTaskLoader<DataEntity> {

    private static final String TAG = DataEntityLoader.class.getSimpleName();
    private final Date startDate;
    private final Date endDate;
    /**
     * Kept as fields as well as inside the entity so that onReset can close the most recent
     * cursors.
     */
    private MeasureCursor measureCursor;
    private AppActivityCursor appActivityCursor;
    private AppCursor appCursor;
    private DataEntity deliveredData;

    public DataEntityLoader(Context context, Date startDate, Date endDate) {
        super(context);
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public DataEntity loadInBackground() {
        DataEntity dataEntity = new DataEntity();

        MeasureSelection measureSelection = new MeasureSelection();
        // The range is half-open: a row timed exactly at startDate is included, one timed exactly
        // at endDate is not.
        measureSelection.timeAfterEq(startDate).and().timeBefore(endDate);
        measureCursor = measureSelection.query(getContext().getContentResolver());

        AppActivitySelection appActivitySelection = new AppActivitySelection();
        appActivitySelection.timeAfterEq(startDate).and().timeBefore(endDate);
        appActivityCursor = appActivitySelection.query(getContext().getContentResolver());

        AppSelection appSelection = new AppSelection();
        // No condition is added, so every app row is returned, not only apps with activity in the
        // range.
        appCursor = appSelection.query(getContext().getContentResolver());

        dataEntity.setMeasureCursor(measureCursor);
        dataEntity.setAppActivityCursor(appActivityCursor);
        dataEntity.setAppCursor(appCursor);

        return dataEntity;
    }

    @Override
    public void onCanceled(DataEntity data) {
    }

    @Override
    public void deliverResult(DataEntity data) {
        // Each start loads anew: once the new cursors are handed over, the earlier ones are closed.
        DataEntity previousData = deliveredData;
        deliveredData = data;
        super.deliverResult(data);
        // The identity check keeps cursors open when the same entity is delivered twice; closing
        // them would break the data just handed out.
        if (previousData != null && previousData != data) {
            previousData.getMeasureCursor().close();
            previousData.getAppActivityCursor().close();
            previousData.getAppCursor().close();
        }
    }

    @Override
    protected void onStartLoading() {
        // No cached result is returned, so every start runs all three queries again.
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Any running load is cancelled before its cursors are closed.
        onStopLoading();
        // The latest cursors handed out in the DataEntity are closed here. Consumers must not use
        // them after reset.
        if (measureCursor != null) {
            measureCursor.close();
        }
        if (appCursor != null) {
            appCursor.close();
        }
        if (appActivityCursor != null) {
            appActivityCursor.close();
        }
    }
}
