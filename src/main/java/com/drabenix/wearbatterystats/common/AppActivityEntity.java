package com.drabenix.wearbatterystats.common;

import java.util.Date;

/**
 * An app installed, updated or uninstalled on the watch; event is an AppEventType ordinal. Travels
 * as Gson's JSON inside a FullDataSet.
 */
public class AppActivityEntity {
    private String packageName;
    private String name;
    private int event;
    private Date time;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
