/*
 * Feeds an exception to the crash report singleton as if it came from the watch, then checks the
 * posted notification's texts, icon and single action. It replays the notification's content
 * intent into MainActivity. Starting that activity must launch the system's app-error screen
 * carrying the exception message and cancel the notification. A later pause and resume must start
 * nothing further.
 */
package com.drabenix.wearbatterystats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ApplicationErrorReport;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.drabenix.wearbatterystats.ui.activity.MainActivity;

import fr.nicolaspomepuy.androidwearcrashreport.mobile.CrashReport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Job 13: a watch crash shows a notification that leads to the system's app-error report.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    @After
    public void tearDown() {
        // Drops the crash report singleton along with the shared ones, so the next test builds a
        // fresh one.
        AppTestSupport.setStatic(CrashReport.class, "instance", null);
        AppTestSupport.resetProcess();
    }

    @Test
    public void crashNotificationOpensTheAppErrorReportAndGoesAway() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The notification is posted by the time this returns, since the assertions below run
        // without idling the looper.
        CrashReport.getInstance(app).crashReceived(new RuntimeException("watch boom"));

        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.crash_title), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.crash_text), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_warning, n.getSmallIcon().getResId());
        assertEquals(1, n.actions.length);
        assertEquals(app.getString(R.string.send), n.actions[0].title.toString());

        // The saved intent is the one the pending intent would deliver on a tap.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so anything it
        // does on starting has happened by the next line.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, open).setup();

        // getNextStartedActivity removes the intent it returns, so the null check after the second
        // resume only sees new starts.
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_APP_ERROR, report.getAction());
        ApplicationErrorReport error = report.getParcelableExtra(Intent.EXTRA_BUG_REPORT);
        assertEquals("watch boom", error.crashInfo.exceptionMessage);
        assertTrue(notifications.getAllNotifications().isEmpty());
        controller.pause().resume();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
