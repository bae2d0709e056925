/*
 * Checks how MainActivity reacts to data from the watch. A measures sync through the service's
 * /DATA path must store every row and rebuild the pager. The last-sync label must send /GET_DATA
 * when clicked and show a relative time after a sync. sendData wraps a FullDataSet as Gson JSON in
 * a DataMap and hands it to a newly set up service. sent counts the messages node "w" received on
 * one path.
 */
package com.drabenix.wearbatterystats.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.drabenix.wearbatterystats.AppTestSupport;
import com.drabenix.wearbatterystats.R;
import com.drabenix.wearbatterystats.common.FullDataSet;
import com.drabenix.wearbatterystats.common.MeasureEntity;
import com.drabenix.wearbatterystats.common.SharedPreferencesKeys;
import com.drabenix.wearbatterystats.common.provider.measure.MeasureSelection;
import com.drabenix.wearbatterystats.service.WearableMessageListenerServiceDevice;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.StandInWatch;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Jobs 4 and 9: MainActivity after a measures sync, and its last-sync label. */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySyncTest {
    @After
    public void tearDown() {
        AppTestSupport.resetProcess();
    }

    private static void sendData(FullDataSet set) {
        DataMap map = new DataMap();
        map.putString("data", new Gson().toJson(set));
        Robolectric.setupService(WearableMessageListenerServiceDevice.class).onDataChanged(StandInWatch.dataChanged("/DATA", map));
    }

    private static long sent(String path) {
        return StandInWatch.messagesReceived("w").stream().filter(m -> m.getPath().equals(path)).count();
    }

    @Test
    public void measuresSyncInsertsRowsAndRebuildsOnePagePerFullChargeMark() {
        // next_check is written to the default preferences before the activity is built, so the
        // activity sees it from the start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("next_check", Long.MAX_VALUE).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        AppTestSupport.waitFor(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getAdapter().getCount());

        List<MeasureEntity> measures = new ArrayList<>();
        // Levels one hour apart. The test expects three pages from this sequence and the pager
        // moved to the last one, index 2. Sorted by time, the row at position 3 is the 98 that
        // follows the drop to 40.
        int[] levels = {100, 99, 40, 98, 20, 99};
        for (int i = 0; i < levels.length; i++) {
            MeasureEntity m = new MeasureEntity();
            m.setTime(new Date(1_600_000_000_000L + i * 3_600_000L));
            m.setLevel(levels[i]);
            measures.add(m);
        }
        FullDataSet set = new FullDataSet();
        set.setMeasures(measures);
        sendData(set);
        AppTestSupport.waitFor(() -> pager.getAdapter().getCount() == 3);
        assertEquals(2, pager.getCurrentItem());

        try (Cursor rows = new MeasureSelection().query(activity.getContentResolver(), null, "time")) {
            assertEquals(6, rows.getCount());
            rows.moveToPosition(3);
            assertEquals(98, rows.getInt(rows.getColumnIndex("level")));
        }
    }

    @Test
    public void lastSyncLabelAsksForDataAndEachResumeAsksForTheLevel() {
        StandInWatch.connect("w", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TextView label = (TextView) activity.findViewById(R.id.last_sync);
        // On start the activity must send /GET_DATA once the node is there. With no stored sync
        // time, the label reads never.
        AppTestSupport.waitFor(() -> sent("/GET_DATA") > 0);
        assertEquals("Last sync: never", label.getText().toString());

        long gets = sent("/GET_DATA");
        // Clicking the label must send exactly one more /GET_DATA.
        label.performClick();
        AppTestSupport.waitFor(() -> true);
        assertEquals(gets + 1, sent("/GET_DATA"));

        // Pausing, stopping, restarting and resuming must bring the /REQUEST_CURRENT_LEVEL count
        // to 2: one for the first resume and one for this one.
        controller.pause().stop().restart().resume();
        AppTestSupport.waitFor(() -> true);
        assertEquals(2, sent("/REQUEST_CURRENT_LEVEL"));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The stored last sync is set to 2 h 1 min ago. An empty /DATA set is then enough for the
        // label to refresh to "2 hours ago".
        prefs.edit().putLong(SharedPreferencesKeys.LAST_SYNC, System.currentTimeMillis() - 2 * 3_600_000L - 60_000L).commit();
        sendData(new FullDataSet());
        AppTestSupport.waitFor(() -> label.getText().toString().equals("Last sync: 2 hours ago"));
    }
}
