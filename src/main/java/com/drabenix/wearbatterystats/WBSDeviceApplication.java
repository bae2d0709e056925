/*
 * Holds process-wide static state: the Application instance, a debug flag and a lazily built
 * Google API client for the Wearable API. onCreate registers a crash listener that posts a
 * notification, stores the instance, then reads the debug flag from the "default" private
 * preferences before calling super. getGoogleApiClient builds its client from the stored instance,
 * so it relies on onCreate having run first.
 */
package com.drabenix.wearbatterystats;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.drabenix.wearbatterystats.common.SharedPreferencesKeys;
import com.drabenix.wearbatterystats.core.NotificationUtils;

import fr.nicolaspomepuy.androidwearcrashreport.mobile.CrashInfo;
import fr.nicolaspomepuy.androidwearcrashreport.mobile.CrashReport;

/**
 * Parent class accessible from everywhere
 */
public class WBSDeviceApplication extends Application {

    private static WBSDeviceApplication appContext;

    private static boolean debug = false;

    private static String debugInfo = "";

    public static String getDebugInfo() {
        return debugInfo;
    }

    private static GoogleApiClient googleApiClient;

    public static GoogleApiClient getGoogleApiClient(){
        // Built once on first use and reused afterwards, unless setGoogleApiClient replaces it.
        if(googleApiClient==null){
            googleApiClient = new GoogleApiClient.Builder(appContext)
                    .addApi(Wearable.API)
                    .build();
        }
        // connect() is asynchronous, so the returned client may still be connecting when the
        // caller gets it.
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
        return googleApiClient;
    }

    public static void setGoogleApiClient(GoogleApiClient googleApiClient) {
        WBSDeviceApplication.googleApiClient = googleApiClient;
    }

    @Override
    public void onCreate() {
        CrashReport crashReport =  CrashReport.getInstance(this);
        crashReport.setOnCrashListener(new CrashReport.IOnCrashListener() {
            @Override
            public void onCrashReceived(CrashInfo crashInfo) {
                NotificationUtils.showCrashNotification(WBSDeviceApplication.this);
            }
        });
        appContext = this;
        SharedPreferences sharedPreferences = getSharedPreferences("default", Context.MODE_PRIVATE);
        // A stored true turns debug on, but a stored false leaves the flag as it is rather than
        // resetting it.
        boolean isDebugMode = sharedPreferences.getBoolean(SharedPreferencesKeys.DEBUG_MODE, false);
        if(isDebugMode) {
            debug = true;
        }
        super.onCreate();
    }

    // Debug data is currently not collected
    public static void debug(String debugData) {
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        WBSDeviceApplication.debug = debug;
    }
}
