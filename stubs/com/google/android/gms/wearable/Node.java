package com.google.android.gms.wearable;

/**
 * Stand-in for the Wear data layer: a connected device.
 */
public class Node {
    private final String id;

    Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
