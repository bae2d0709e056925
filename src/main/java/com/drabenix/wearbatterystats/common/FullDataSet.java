/*
 * Mutable container grouping a list of measures, a list of app activities, a request time and a
 * finished flag, exposed through plain getters and setters. Both lists start empty rather than
 * null, and lists are stored and handed out by reference, not copied.
 */
package com.drabenix.wearbatterystats.common;

import java.util.ArrayList;
import java.util.List;

public class FullDataSet {
    /**
     * Package-private, so code in the same package can read or replace these fields directly,
     * bypassing the setters.
     */
    List<MeasureEntity> measures = new ArrayList<>();
    long requestTime;
    boolean finished = false;

    private List<AppActivityEntity> appActivities = new ArrayList<>();

    public List<MeasureEntity> getMeasures() {
        return measures;
    }

    public void setMeasures(List<MeasureEntity> measures) {
        this.measures = measures;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setAppActivities(List<AppActivityEntity> appActivities) {
        this.appActivities = appActivities;
    }

    public List<AppActivityEntity> getAppActivities() {
        return appActivities;
    }
}
