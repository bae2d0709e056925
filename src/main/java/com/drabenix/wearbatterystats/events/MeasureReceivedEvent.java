package com.drabenix.wearbatterystats.events;

/**
 * Event class to notify the app that measures have been received.
 */
public class MeasureReceivedEvent {

    /**
     * Constructor for the class.
     */
    public MeasureReceivedEvent() {
    }
}
