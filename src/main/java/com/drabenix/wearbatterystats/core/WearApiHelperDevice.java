/*
 * Singleton that adapts WearApiHelper to this app, taking the API client, the debug flag and debug
 * output from static methods of WBSDeviceApplication.
 */
package com.drabenix.wearbatterystats.core;

import com.google.android.gms.common.api.GoogleApiClient;
import com.drabenix.wearbatterystats.WBSDeviceApplication;
import com.drabenix.wearbatterystats.common.WearApiHelper;

public class WearApiHelperDevice extends WearApiHelper {

    private static WearApiHelperDevice INSTANCE;

    private WearApiHelperDevice() {
    }

    /**
     * Creates the instance on the first call and returns it afterward; the null check has no
     * locking.
     */
    public static WearApiHelperDevice getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WearApiHelperDevice();
        }
        return INSTANCE;
    }

    @Override
    public GoogleApiClient getGoogleApiClient() {
        return WBSDeviceApplication.getGoogleApiClient();
    }

    @Override
    public boolean isDebug() {
        return WBSDeviceApplication.isDebug();
    }

    @Override
    public void debug(String debugMessage) {
        WBSDeviceApplication.debug(debugMessage);
    }

}
