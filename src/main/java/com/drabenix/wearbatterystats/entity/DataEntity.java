/*
 * Mutable holder that keeps a measure cursor, an app activity cursor and an app cursor together so
 * they can be passed around as one value. Each field stays null until its setter is called. The
 * holder never closes the cursors, so whoever uses them must close them.
 */
package com.drabenix.wearbatterystats.entity;

import com.drabenix.wearbatterystats.common.provider.app.AppCursor;
import com.drabenix.wearbatterystats.common.provider.appactivity.AppActivityCursor;
import com.drabenix.wearbatterystats.common.provider.measure.MeasureCursor;

public class DataEntity {
    private MeasureCursor measureCursor;
    private AppActivityCursor appActivityCursor;
    private AppCursor appCursor;

    public MeasureCursor getMeasureCursor() {
        return measureCursor;
    }

    public void setMeasureCursor(MeasureCursor measureCursor) {
        this.measureCursor = measureCursor;
    }

    public AppActivityCursor getAppActivityCursor() {
        return appActivityCursor;
    }

    public void setAppActivityCursor(AppActivityCursor appActivityCursor) {
        this.appActivityCursor = appActivityCursor;
    }

    public AppCursor getAppCursor() {
        return appCursor;
    }

    public void setAppCursor(AppCursor appCursor) {
        this.appCursor = appCursor;
    }
}
