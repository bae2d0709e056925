package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services: receives a PendingResult's result on the main looper.
 */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
