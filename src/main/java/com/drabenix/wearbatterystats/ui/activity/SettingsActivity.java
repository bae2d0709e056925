/*
 * Hosts a preference screen built from R.xml.settings and pushes the watch settings to the watch
 * whenever one of them changes. The fragment listens to its preferences only between onResume and
 * onPause. On each relevant change it reads all three settings and sends them together as one JSON
 * object through the device-side Wear helper.
 */
package com.drabenix.wearbatterystats.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.drabenix.wearbatterystats.R;
import com.drabenix.wearbatterystats.common.MessagingPathes;
import com.drabenix.wearbatterystats.common.SharedPreferencesKeys;
import com.drabenix.wearbatterystats.core.WearApiHelperDevice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The watch's settings. Each change of one of them is sent to the watch on /UPDATE_PREFS as JSON of
 * the three keys.
 */
public class SettingsActivity extends ActionBarActivity {
    private static final String TAG = SettingsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager already restores the fragment, so it is only put in
        // place on a first start.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registered only while the screen is showing; changes made elsewhere while it is
            // paused are not sent from here.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The same preferences hold the current level and the last sync, which are no settings.
            if (!SharedPreferencesKeys.ACTIVATE_NOTIF.equals(key) && !SharedPreferencesKeys.VIBRATION.equals(key)
                    && !SharedPreferencesKeys.THRESHOLD_TYPE.equals(key)) {
                return;
            }
            try {
                JSONObject prefs = new JSONObject();
                // The defaults true, true and percent apply when a key has never been written, so
                // the message always holds all three values.
                prefs.put(SharedPreferencesKeys.ACTIVATE_NOTIF, sharedPreferences.getBoolean(SharedPreferencesKeys.ACTIVATE_NOTIF, true));
                prefs.put(SharedPreferencesKeys.VIBRATION, sharedPreferences.getBoolean(SharedPreferencesKeys.VIBRATION, true));
                prefs.put(SharedPreferencesKeys.THRESHOLD_TYPE, sharedPreferences.getString(SharedPreferencesKeys.THRESHOLD_TYPE, SharedPreferencesKeys.THRESHOLD_TYPE_PERCENT));
                // All three are sent even when only one changed, so each message carries the
                // complete set.
                WearApiHelperDevice.getInstance().sendMessage(MessagingPathes.UPDATE_PREFS, prefs.toString().getBytes(), null);
            } catch (JSONException e) {
                // A failure is only logged, and nothing is sent for this change.
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }
}
