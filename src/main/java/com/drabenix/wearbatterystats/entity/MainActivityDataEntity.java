/*
 * Pairs a measure cursor with a long lastMeasure value; both are set in the constructor and
 * exposed only through getters.
 */
package com.drabenix.wearbatterystats.entity;

import com.drabenix.wearbatterystats.common.provider.measure.MeasureCursor;

public class MainActivityDataEntity {
    MeasureCursor measureCursor;
    long lastMeasure;

    public MainActivityDataEntity(MeasureCursor measureCursor, long lastMeasure) {
        this.measureCursor = measureCursor;
        this.lastMeasure=lastMeasure;
    }

    public MeasureCursor getMeasureCursor() {
        return measureCursor;
    }

    public long getLastMeasure() {
        return lastMeasure;
    }
}
