package com.drabenix.wearbatterystats.util;

/**
 * Stand-in for the store's in-app billing client (the billing service is not rebuilt): the outcome
 * of a billing call. See README.md, "Stand-ins".
 */
public class IabResult {
    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
