package com.drabenix.wearbatterystats.common;

import java.util.Date;

/**
 * One battery measure of the watch: when, the level in percent, whether it was plugged and the
 * android.view.Display state of its screen. Travels as Gson's JSON inside a FullDataSet.
 */
public class MeasureEntity {
    private Date time;
    private int level;
    private boolean plugged;
    private int screenState;

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isPlugged() {
        return plugged;
    }

    public void setPlugged(boolean plugged) {
        this.plugged = plugged;
    }

    public int getScreenState() {
        return screenState;
    }

    public void setScreenState(int screenState) {
        this.screenState = screenState;
    }
}
