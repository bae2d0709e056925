/*
 * Immutable event that carries a battery level and whether the device is plugged in.
 */
package com.drabenix.wearbatterystats.events;

public class CurrentLevelEvent {
    private final int level;
    private final boolean plugged;

    public CurrentLevelEvent(int level, boolean plugged) {
        this.level = level;
        this.plugged = plugged;
    }

    public int getLevel() {
        return level;
    }

    public boolean isPlugged() {
        return plugged;
    }
}
