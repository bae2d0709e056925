package com.drabenix.wearbatterystats.events;

/**
 * Event class to notify the app an IAP has been completed.
 */
public class IAPPurchasedEvent {

    /**
     * Constructor for the class.
     */
    public IAPPurchasedEvent() {
    }
}
