/*
 * Tests the welcome page's connection check, driving MainActivity in Robolectric and moving the
 * clock past its five-second wait with AppTestSupport.advance. The outcomes checked are
 * not_connected with no node, not_installed when node "w" is connected but silent, and connected
 * after a /PONG. start must run first in each test, since it sets next_check and fills activity,
 * which text and the asserts read.
 */
package com.drabenix.wearbatterystats.ui.fragment;

import static com.drabenix.wearbatterystats.AppTestSupport.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.drabenix.wearbatterystats.AppTestSupport;
import com.drabenix.wearbatterystats.R;
import com.drabenix.wearbatterystats.service.WearableMessageListenerServiceDevice;
import com.drabenix.wearbatterystats.ui.activity.MainActivity;
import com.google.android.gms.wearable.StandInWatch;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Job 2: the welcome page's watch connection check (pager unlocked, so one load builds it once). */
@RunWith(RobolectricTestRunner.class)
public class WelcomeFragmentTest {
    private ActivityController<MainActivity> controller;
    private Activity activity;

    @After
    public void tearDown() {
        AppTestSupport.resetProcess();
    }

    private Activity start() {
        // Long.MAX_VALUE puts the contribution check beyond any clock value, so it never falls due
        // and the pager is built without the lock.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("next_check", Long.MAX_VALUE).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The page is built after setup returns, so the test waits for the check-connection text
        // before reading anything.
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.check_connection_text) != null);
        return activity;
    }

    private String text() {
        return ((TextView) activity.findViewById(R.id.check_connection_text)).getText().toString();
    }

    private long sent(String path) {
        // Counts the messages sent to node "w" whose path matches exactly.
        return StandInWatch.messagesReceived("w").stream().filter(m -> m.getPath().equals(path)).count();
    }

    @Test
    public void noWatchShowsNotConnectedAndTheRetryIcon() {
        start();
        // Six seconds pass the five-second wait, and with no node connected the result is
        // not_connected.
        advance(Duration.ofSeconds(6));
        assertEquals(activity.getString(R.string.not_connected), text());
        assertEquals(1f, activity.findViewById(R.id.check_connection_retry).getAlpha(), 0f);
        assertTrue(activity.findViewById(R.id.connection_error_reason).getVisibility() != View.VISIBLE);
    }

    @Test
    public void retryAfterNoWatchWaitsItsOwnFiveSecondsAndAGoneFragmentLeavesTheBus() {
        start();
        advance(Duration.ofSeconds(2));
        StandInWatch.connect("w", true);
        activity.findViewById(R.id.check_connection_retry).performClick();
        // The clock is now at 6 s and the first check's five seconds from 0 s have passed, yet the
        // text still reads check_connection: the retry at 2 s restarted the wait, which ends at 7
        // s.
        advance(Duration.ofSeconds(4));
        assertEquals(activity.getString(R.string.check_connection), text());
        advance(Duration.ofSeconds(2));
        // By 8 s the retry's wait has ended; the node is connected but sent no /PONG, so the
        // result is not_installed.
        assertEquals(activity.getString(R.string.not_installed), text());

        Fragment welcome = ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
        assertTrue(EventBus.getDefault().isRegistered(welcome));
        // Tearing the activity down must unregister the welcome fragment from the default
        // EventBus.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(welcome));
    }

    @Test
    public void silentWatchTimesOutAsNotInstalledAndRetryPingsAgain() {
        StandInWatch.connect("w", true);
        start();
        // At 4 s the wait is still running, but pings have already gone to the connected node.
        advance(Duration.ofSeconds(4));
        assertEquals(activity.getString(R.string.check_connection), text());
        long pings = sent("/PING");
        assertTrue(pings > 0);
        advance(Duration.ofSeconds(2));
        assertEquals(activity.getString(R.string.not_installed), text());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connection_error_reason).getVisibility());

        // The retry must send exactly one more /PING than the count recorded before the timeout.
        activity.findViewById(R.id.check_connection_retry).performClick();
        advance(Duration.ofSeconds(1));
        assertEquals(pings + 1, sent("/PING"));
    }

    @Test
    public void pongShowsConnectedAndAsksForData() {
        StandInWatch.connect("w", true);
        start();
        // Feeds a /PONG straight into the listener service's onMessageReceived, as if the node had
        // answered the ping.
        Robolectric.setupService(WearableMessageListenerServiceDevice.class).onMessageReceived(StandInWatch.message("/PONG", new byte[0]));
        advance(Duration.ofSeconds(6));
        assertEquals(activity.getString(R.string.connected), text());
        assertEquals(activity.getString(R.string.connected_description), ((TextView) activity.findViewById(R.id.connection_reason_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connection_error_reason).getVisibility());
        assertTrue(StandInWatch.messagesReceived("w").stream().anyMatch(m -> m.getPath().equals("/GET_DATA") && "1".equals(new String(m.getData()))));
    }
}
