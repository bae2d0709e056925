/*
 * Exercises the app's content provider through its ContentValues builders, Selection filters and
 * typed cursors, and checks DataUtils.calculateRemainingTime on stored measures. insert() takes
 * the new row id from the last path segment of the URI the provider returns, and the tests read
 * rows back by that id or by filters. Times are built from the fixed base T in steps of H, so the
 * expected empty or full instant of each projection can be worked out by hand.
 */
package com.drabenix.wearbatterystats.common.provider;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.net.Uri;

import com.drabenix.wearbatterystats.AppTestSupport;
import com.drabenix.wearbatterystats.common.DataUtils;
import com.drabenix.wearbatterystats.common.provider.app.AppContentValues;
import com.drabenix.wearbatterystats.common.provider.app.AppCursor;
import com.drabenix.wearbatterystats.common.provider.app.AppSelection;
import com.drabenix.wearbatterystats.common.provider.appactivity.AppActivityContentValues;
import com.drabenix.wearbatterystats.common.provider.appactivity.AppActivityCursor;
import com.drabenix.wearbatterystats.common.provider.appactivity.AppActivitySelection;
import com.drabenix.wearbatterystats.common.provider.base.AbstractContentValues;
import com.drabenix.wearbatterystats.common.provider.measure.MeasureContentValues;
import com.drabenix.wearbatterystats.common.provider.measure.MeasureCursor;
import com.drabenix.wearbatterystats.common.provider.measure.MeasureSelection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Database: the provider through the app's selection, values and cursor classes, and the
 * projection DataUtils fits on the stored measures.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    /**
     * T is a fixed instant in epoch milliseconds and H is one hour in milliseconds, so every
     * stored time is exact.
     */
    private static final long T = 1_600_000_000_000L, H = 3_600_000L;

    @After
    public void tearDown() {
        AppTestSupport.resetProcess();
    }

    private static ContentResolver cr() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static long insert(AbstractContentValues v) {
        Uri uri = cr().insert(v.uri(), v.values());
        // The provider's URI must end in the new row id; if it does not, parseLong throws and the
        // test fails.
        return Long.parseLong(uri.getLastPathSegment());
    }

    /**
     * Inserts one measure. screen may be null, which stores a NULL screen state that the null
     * filter below matches.
     */
    private static long put(long time, int level, boolean plugged, Integer screen) {
        return insert(new MeasureContentValues().putTime(new Date(time)).putLevel(level).putIsplugged(plugged).putScreenstate(screen));
    }

    private static List<Integer> levels(MeasureSelection s, String order) {
        List<Integer> l = new ArrayList<>();
        // order is passed as the sort clause, so it can also carry a LIMIT, as the last selection
        // check does.
        MeasureCursor c = s.query(cr(), null, order);
        while (c.moveToNext()) {
            l.add(c.getLevel());
        }
        // The cursor is closed here because only the copied levels leave the method.
        c.close();
        return l;
    }

    private static Date remaining() {
        return DataUtils.calculateRemainingTime(RuntimeEnvironment.getApplication());
    }

    @Test
    public void insertedRowsComeBackByTheIdOfTheirUri() {
        // An earlier row is stored first, so the id lookup must pick out the second row rather
        // than just the only one.
        put(T - H, 10, false, 0);
        long id = put(T, 55, true, 3);
        MeasureCursor m = new MeasureSelection().id(id).query(cr());
        assertTrue(m.moveToFirst());
        assertEquals(1, m.getCount());
        assertEquals(id, m.getId());
        assertEquals(new Date(T), m.getTime());
        assertEquals(55, (int) m.getLevel());
        assertTrue(m.getIsplugged());
        assertEquals(3, (int) m.getScreenstate());
        m.close();

        // An app row, plus an activity row pointing at it by app id. The activity's time goes in
        // as a long and must come back as Date(T).
        long appId = insert(new AppContentValues().putName("Maps").putPackageName("com.maps").putIsinstalled(true));
        long actId = insert(new AppActivityContentValues().putTime(T).putEventtype(2).putAppId(appId));
        AppCursor a = new AppSelection().packageName("com.maps").query(cr());
        assertTrue(a.moveToFirst());
        assertEquals(appId, a.getId());
        assertEquals("Maps", a.getName());
        assertTrue(a.getIsinstalled());
        a.close();
        AppActivityCursor act = new AppActivitySelection().id(actId).query(cr());
        assertTrue(act.moveToFirst());
        assertEquals(appId, act.getAppId());
        assertEquals(new Date(T), act.getTime());
        assertEquals(2, (int) act.getEventtype());
        act.close();
    }

    @Test
    public void selectionsFilterByRangeValuesNullBooleanAndDateAndSortWithLimit() {
        put(T, 50, true, 1);
        put(T + 1000, 60, false, null);
        put(T + 2000, 70, false, 2);
        // The lower bound is inclusive and the upper bound exclusive, so of T, T+1000 and T+2000
        // only the row at T+1000 (level 60) matches.
        assertEquals(asList(60), levels(new MeasureSelection().timeAfterEq(new Date(T + 1000)).and().timeBefore(new Date(T + 2000)), "time"));
        // level(50, 70) matches the listed values, not a range, so 60 is left out.
        assertEquals(asList(50, 70), levels(new MeasureSelection().level(50, 70), "time"));
        assertEquals(asList(60), levels(new MeasureSelection().screenstate((Integer) null), "time"));
        assertEquals(asList(50), levels(new MeasureSelection().isplugged(true), "time"));
        assertEquals(asList(60, 70), levels(new MeasureSelection().isplugged(false), "time"));
        assertEquals(asList(70), levels(new MeasureSelection().time(new Date(T + 2000)), "time"));
        // Sorting by time descending with LIMIT 1 keeps only the latest row, level 70.
        assertEquals(asList(70), levels(new MeasureSelection(), "time DESC LIMIT 1"));
    }

    @Test
    public void dischargingProjectsWhenTheLineSinceTheLastChargeReachesZero() {
        // The unplugged 95 before the plugged 100 at T - H must not count, because the fit starts
        // after the last charge.
        put(T - 10 * H, 95, false, 0);
        put(T - H, 100, true, 0);
        for (int i = 0; i < 6; i++) {
            // With five unplugged measures after the charge (90 down to 50) no projection is
            // expected yet; it is checked before the sixth is inserted.
            if (i == 5) {
                assertNull(remaining());
            }
            put(T + i * H, 90 - 10 * i, false, 0);
        }
        // Six points 90, 80, ... 40 from T to T + 5 H fall 10% an hour, so 90% runs out 9 h after
        // T, at T + 9 H (within 1 s).
        assertEquals(T + 9 * H, remaining().getTime(), 1000);
    }

    @Test
    public void chargingProjectsWhenTheRiseSinceTheLastUnpluggedMeasureReachesFull() {
        put(T - H, 22, false, 0);
        for (int i = 0; i < 6; i++) {
            // The unplugged 20% at T starts the rise; the plugged rows at T + H through T + 5 H
            // read 30 to 70.
            put(T + i * H, 20 + 10 * i, i > 0, 0);
        }
        // From 20% at T, rising 10% an hour, 100% is reached 8 h later, at T + 8 H.
        assertEquals(T + 8 * H, remaining().getTime(), 1000);
    }

    @Test
    public void noProjectionWithoutDataOrWithoutAnUnpluggedMeasure() {
        assertNull(remaining());
        put(T, 80, true, 0);
        // A single plugged measure, with no unplugged one before it, still gives no projection.
        assertNull(remaining());
    }
}
