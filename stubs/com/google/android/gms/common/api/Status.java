package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services: whether a call reached its end.
 */
public final class Status {
    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
