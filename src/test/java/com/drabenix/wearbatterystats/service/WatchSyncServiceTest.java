/*
 * Feeds WearableMessageListenerServiceDevice the messages and data items a watch would send. It
 * then checks what lands in shared preferences, in the content provider, on the EventBus and at
 * node "w". The test instance subscribes to EventBus through its onEvent methods only after
 * register(this), and collects the posted events in events. Data items are DataMaps holding either
 * a Gson-encoded FullDataSet under "data" or a database file as an Asset under "db", passed
 * through StandInWatch.dataChanged with their path.
 */
package com.drabenix.wearbatterystats.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.drabenix.wearbatterystats.AppTestSupport;
import com.drabenix.wearbatterystats.common.AppActivityEntity;
import com.drabenix.wearbatterystats.common.FullDataSet;
import com.drabenix.wearbatterystats.common.SharedPreferencesKeys;
import com.drabenix.wearbatterystats.common.provider.app.AppColumns;
import com.drabenix.wearbatterystats.common.provider.app.AppContentValues;
import com.drabenix.wearbatterystats.common.provider.appactivity.AppActivityColumns;
import com.drabenix.wearbatterystats.common.provider.measure.MeasureColumns;
import com.drabenix.wearbatterystats.common.provider.measure.MeasureContentValues;
import com.drabenix.wearbatterystats.events.CurrentLevelEvent;
import com.drabenix.wearbatterystats.events.MeasureReceivedEvent;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.StandInWatch;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Jobs 3, 4 (/SYNC_NEEDED), 5 and 6: what the service does with the watch's messages and data items. */
@RunWith(RobolectricTestRunner.class)
public class WatchSyncServiceTest {
    /**
     * JUnit creates a new test instance for each test, so each test gets its own service and the
     * resolver and preferences taken from it.
     */
    private final WearableMessageListenerServiceDevice service = Robolectric.setupService(WearableMessageListenerServiceDevice.class);
    private final ContentResolver resolver = service.getContentResolver();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
    private final List<Object> events = new ArrayList<>();

    @After
    public void tearDown() {
        AppTestSupport.resetProcess();
    }

    /**
     * EventBus finds these by their onEvent name and parameter type once register(this) has been
     * called.
     */
    public void onEvent(CurrentLevelEvent event) {
        events.add(event);
    }

    public void onEvent(MeasureReceivedEvent event) {
        events.add(event);
    }

    private void message(String path, String data) {
        service.onMessageReceived(StandInWatch.message(path, data.getBytes()));
    }

    /**
     * Counts the rows at uri that match where; a null where counts every row. The cursor is closed
     * by try-with-resources.
     */
    private int count(Uri uri, String where) {
        try (Cursor c = resolver.query(uri, null, where, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void currentLevelIsStoredAndPostedButBadJsonStoresNothing() {
        EventBus.getDefault().register(this);
        // Text that is not JSON, and JSON without plugged, must both be ignored: no current_level
        // is stored and no event is posted.
        message("SEND_CURRENT_LEVEL", "oops");
        message("SEND_CURRENT_LEVEL", "{\"level\":30}");
        assertFalse(prefs.contains("current_level"));
        assertTrue(events.isEmpty());

        // A complete payload stores current_level and current_plugged and posts exactly one
        // CurrentLevelEvent with the same values.
        message("SEND_CURRENT_LEVEL", "{\"level\":42,\"plugged\":true}");
        assertEquals(42, prefs.getInt("current_level", -1));
        assertTrue(prefs.getBoolean("current_plugged", false));
        assertEquals(1, events.size());
        assertEquals(42, ((CurrentLevelEvent) events.get(0)).getLevel());
        assertTrue(((CurrentLevelEvent) events.get(0)).isPlugged());
    }

    @Test
    public void syncNeededAsksForData() {
        StandInWatch.connect("w", true);
        // An empty /SYNC_NEEDED message must make the service send /GET_DATA to the connected
        // node.
        message("/SYNC_NEEDED", "");
        AppTestSupport.waitFor(() -> StandInWatch.messagesReceived("w").stream().anyMatch(m -> m.getPath().equals("/GET_DATA")));
    }

    @Test
    public void appActivitiesKeepOneAppPerPackage() {
        // An unrelated app row exists first, so the check below shows that rows are matched by
        // package name, not merely that one row was created.
        resolver.insert(AppColumns.CONTENT_URI, new AppContentValues().putPackageName("other").values());
        List<AppActivityEntity> activities = new ArrayList<>();
        // Two activities for the same package, with events 0 and 1, one second apart.
        for (int event = 0; event < 2; event++) {
            AppActivityEntity a = new AppActivityEntity();
            a.setPackageName("com.x");
            a.setName("X");
            a.setEvent(event);
            a.setTime(new Date(1_600_000_000_000L + event * 1000L));
            activities.add(a);
        }
        FullDataSet set = new FullDataSet();
        set.setAppActivities(activities);
        DataMap map = new DataMap();
        map.putString("data", new Gson().toJson(set));
        service.onDataChanged(StandInWatch.dataChanged("/APPS_ACTIVITIES", map));
        // The rows are stored after onDataChanged returns, so the test waits until both activity
        // rows exist.
        AppTestSupport.waitFor(() -> count(AppActivityColumns.CONTENT_URI, null) == 2);

        try (Cursor app = resolver.query(AppColumns.CONTENT_URI, null, "package_name='com.x'", null, null)) {
            assertEquals(1, app.getCount());
            app.moveToFirst();
            assertEquals("X", app.getString(app.getColumnIndex("name")));
            // Exactly one app row for com.x, carrying the name X, and both activities tied to its
            // _id.
            assertEquals(2, count(AppActivityColumns.CONTENT_URI, "app_id=" + app.getLong(app.getColumnIndex("_id")) + " AND eventtype IN (0,1)"));
        }
    }

    @Test
    public void completeDbReplacesTheDatabaseAndRecordsTheSync() throws Exception {
        // Two measures are written so the database file holds them. The file's bytes are copied
        // before the rows are deleted, so the asset carries rows the live database no longer has.
        for (int level : new int[]{90, 80}) {
            resolver.insert(MeasureColumns.CONTENT_URI, new MeasureContentValues().putLevel(level).putTime(new Date()).values());
        }
        byte[] db = Files.readAllBytes(service.getDatabasePath("wbs.db").toPath());
        resolver.delete(MeasureColumns.CONTENT_URI, null, null);
        EventBus.getDefault().register(this);
        DataMap map = new DataMap();
        // A /COMPLETE_DB item without a db asset must change nothing: no last-sync time and no
        // event.
        service.onDataChanged(StandInWatch.dataChanged("/COMPLETE_DB", map));
        assertFalse(prefs.contains(SharedPreferencesKeys.LAST_SYNC));
        assertTrue(events.isEmpty());

        map.putAsset("db", Asset.createFromBytes(db));
        // With the saved file as the asset, the service must replace the database so the deleted
        // rows return, two in all with one at level 80. It must also record a last-sync time and
        // post a MeasureReceivedEvent.
        service.onDataChanged(StandInWatch.dataChanged("/COMPLETE_DB", map));
        assertEquals(Arrays.asList(2, 1), Arrays.asList(count(MeasureColumns.CONTENT_URI, null), count(MeasureColumns.CONTENT_URI, "level=80")));
        assertTrue(prefs.getLong(SharedPreferencesKeys.LAST_SYNC, 0) > 0);
        assertTrue(events.get(0) instanceof MeasureReceivedEvent);
    }
}
