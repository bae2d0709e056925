package com.drabenix.wearbatterystats.events;

/**
 * Event class to notify the app a Pong has been received.
 */
public class PongReceivedEvent {

    /**
     * Constructor for the class.
     */
    public PongReceivedEvent() {
    }
}
