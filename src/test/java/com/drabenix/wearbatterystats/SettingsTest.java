/*
 * Drives the settings flow from the main menu to the watch. The settings menu item must start
 * SettingsActivity, and each change on the preference list must produce one /UPDATE_PREFS message
 * to node "w" carrying the preferences as JSON. sentPrefs reads back and parses those messages, so
 * every count below is a count of preference sends only. The test also checks that a current-level
 * message from the watch causes no extra send, and that the threshold list stops opening its
 * dialog after setShowDialog(false).
 */
package com.drabenix.wearbatterystats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.drabenix.wearbatterystats.service.WearableMessageListenerServiceDevice;
import com.drabenix.wearbatterystats.ui.activity.MainActivity;
import com.drabenix.wearbatterystats.ui.activity.SettingsActivity;
import com.drabenix.wearbatterystats.ui.views.UnlockableListPreference;
import com.drabenix.wearbatterystats.ui.views.WSwitchPreference;
import com.google.android.gms.wearable.StandInWatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Job 14 and the list preference of job 17: the settings screen sends each change to the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @After
    public void tearDown() {
        AppTestSupport.resetProcess();
    }

    /**
     * Keeps, in arrival order, every /UPDATE_PREFS payload node "w" received and parses it as
     * JSON. Other paths are dropped, and a payload that is not JSON fails the test through
     * AssertionError.
     */
    private static List<JSONObject> sentPrefs() {
        return StandInWatch.messagesReceived("w").stream().filter(m -> m.getPath().equals("/UPDATE_PREFS"))
                .map(m -> {
                    try {
                        return new JSONObject(new String(m.getData()));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }).collect(Collectors.toList());
    }

    @Test
    public void menuOpensSettingsAndEachChangeGoesToTheWatch() throws Exception {
        // Node "w" must be connected before any change, or there is no node whose received
        // messages sentPrefs can read.
        StandInWatch.connect("w", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Under Robolectric the menu click only records the started intent, so the next started
        // activity is read and checked to name SettingsActivity before that same intent is used to
        // build it.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        WSwitchPreference vibration = (WSwitchPreference) fragment.findPreference("vibration");
        assertEquals("ON", vibration.getSwitchTextOn());
        assertEquals("OFF", vibration.getSwitchTextOff());

        // Clicking list position 1 toggles the vibration switch. The first message must then carry
        // vibration false, while activate_notif stays true and threshold_type stays percent.
        list.performItemClick(null, 1, 1);
        AppTestSupport.waitFor(() -> sentPrefs().size() == 1);
        JSONObject sent = sentPrefs().get(0);
        assertTrue(sent.getBoolean("activate_notif"));
        assertFalse(sent.getBoolean("vibration"));
        assertEquals("threshold_type_percent", sent.getString("threshold_type"));

        // Position 2 is the threshold-type list. Clicking it opens a choice dialog, and picking
        // item 0 must send a second message with threshold_type_time, with vibration still false
        // from the earlier change.
        list.performItemClick(null, 2, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's rows appear only after layout, so the test waits for at least one row
        // before clicking item 0.
        AppTestSupport.waitFor(() -> dialog.getListView().getChildCount() > 0);
        shadowOf(dialog).clickOnItem(0);
        AppTestSupport.waitFor(() -> sentPrefs().size() == 2);
        sent = sentPrefs().get(1);
        assertFalse(sent.getBoolean("vibration"));
        assertEquals("threshold_type_time", sent.getString("threshold_type"));

        // A current-level message handled by the service must not cause another preference send,
        // so the count stays at 2 afterwards.
        Robolectric.setupService(WearableMessageListenerServiceDevice.class)
                .onMessageReceived(StandInWatch.message("SEND_CURRENT_LEVEL", "{\"level\":42,\"plugged\":true}".getBytes()));
        AppTestSupport.waitFor(() -> true);
        assertEquals(2, sentPrefs().size());

        ((UnlockableListPreference) fragment.findPreference("threshold_type")).setShowDialog(false);
        // With the dialog turned off, clicking the same row must open no new dialog: the latest
        // dialog is still the earlier one, and it is no longer showing.
        list.performItemClick(null, 2, 2);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(dialog.isShowing());
    }
}
