/*
 * Builds MainActivity over measures and app activities written straight to the provider, then
 * inspects the two period pages, ContentFragments whose isLast argument is true or false, and the
 * LineGraph views inside them. start() writes a fixed history relative to the wall-clock now, then
 * waits until both pages have text and the graph has a width. page, text, points and legend read
 * views, and read LineGraph's private lines and legendLines lists by reflection. Other tests cover
 * app-icon taps, a page view made again after detach and attach, loaders started twice, and
 * LineGraph's mapping of taps to points on its own.
 */
package com.drabenix.wearbatterystats.ui.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenix.wearbatterystats.AppTestSupport;
import com.drabenix.wearbatterystats.R;
import com.drabenix.wearbatterystats.common.provider.app.AppContentValues;
import com.drabenix.wearbatterystats.common.provider.appactivity.AppActivityContentValues;
import com.drabenix.wearbatterystats.common.provider.measure.MeasureContentValues;
import com.drabenix.wearbatterystats.entity.DataEntity;
import com.drabenix.wearbatterystats.entity.MainActivityDataEntity;
import com.drabenix.wearbatterystats.loader.DataEntityLoader;
import com.drabenix.wearbatterystats.loader.MeasureTimeCursorLoader;
import com.drabenix.wearbatterystats.ui.activity.MainActivity;
import com.echo.holographlibrary.LegendLine;
import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LineGraph;
import com.echo.holographlibrary.LinePoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

/**
 * Jobs 7, 8 and 5's icons: the period pages of MainActivity built from stored measures and app
 * activities, and the LineGraph they draw with.
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodPageTest {
    /**
     * One hour in milliseconds.
     */
    private static final long H = 3_600_000L;
    /**
     * Captured once per test; every inserted time and every expected coordinate is an offset from
     * it.
     */
    private final long now = System.currentTimeMillis();
    private final TimeZone zone = TimeZone.getDefault();
    private MainActivity activity;
    /**
     * Counts inserted measures. measure() stores n % 5 as the screen state, so states cycle 0, 1,
     * 2, 3, 4 in insertion order.
     */
    private int n;

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        AppTestSupport.resetProcess();
    }

    /** Unlocked; older period [-60 h, -30 h); last from a full charge at -30 h, 95..55% every 3 h, then maybe charging. */
    private void start(boolean charging) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("next_check", now + H).commit();
        // Older period: 100% plugged at -60 h, then 90 and 80 unplugged. The plugged 100 at -30 h
        // starts the last period.
        measure(-60, 100, true);
        measure(-57, 90, false);
        measure(-50, 80, false);
        measure(-30, 100, true);
        // Nine unplugged measures from -27 h to -3 h, reading 95, 90, ... 55: a 5% drop every 3 h.
        for (int k = 0; k < 9; k++) {
            measure(-27 + 3 * k, 95 - 5 * k, false);
        }
        // When charging, five plugged measures every half hour from -2.5 h to -0.5 h, rising 60,
        // 65, ... 80.
        for (int k = 1; charging && k < 6; k++) {
            measure(-3 + k / 2.0, 55 + 5 * k, true);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Loading and layout finish after setup, so the wait ends only when both pages exist, the
        // last page's summary and the older page's time text are filled in, and the graph has a
        // width.
        AppTestSupport.waitFor(() -> page(false) != null && page(true) != null && text(page(true), R.id.app).length() > 0
                && text(page(false), R.id.empty_time).length() > 0 && page(true).findViewById(R.id.graph).getWidth() > 0);
    }

    private void measure(double hours, int level, boolean plugged) {
        // The hours offset is scaled before the cast, so half hours become exactly 1,800,000 ms.
        RuntimeEnvironment.getApplication().getContentResolver().insert(new MeasureContentValues().uri(), new MeasureContentValues()
                .putTime(now + (long) (hours * H)).putLevel(level).putIsplugged(plugged).putScreenstate(n++ % 5).values());
    }

    private View page(boolean last) {
        // Only fragments that currently have a view count, so a page whose view is gone reads as
        // null.
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ContentFragment && f.getArguments().getBoolean("isLast") == last && f.getView() != null)
                .map(f -> f.getView()).findFirst().orElse(null);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        return activity.getResources().getColor(id);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> field(LineGraph graph, String name) {
        try {
            Field f = LineGraph.class.getDeclaredField(name);
            f.setAccessible(true);
            return (List<T>) f.get(graph);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<LinePoint> points(View page, int id) {
        // Flattens the points of every line in the graph with the given id, in line order.
        return field((LineGraph) page.findViewById(id), "lines").stream().flatMap(l -> ((Line) l).getPoints().stream()).collect(Collectors.toList());
    }

    private static List<LegendLine> legend(View page) {
        return field((LineGraph) page.findViewById(R.id.graph), "legendLines");
    }

    private static void tap(View v, float x, float y) {
        // Sends a down and, 50 ms later, an up at the same spot, then idles the main looper so
        // click handlers have run before the caller asserts.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void pagesShowRateLevelLineLegendsStripDateRangeAndLegendDialog() {
        // GMT+2 makes local midnight differ from UTC midnight, so the day-line check below tests
        // the local zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        start(false);
        View last = page(true);
        // Uptime is the 30 h since the full charge. Discharge is 45% (100 to 55) over the 27 h
        // from -30 h to -3 h, which is 1.67%/h.
        assertEquals("Uptime: 30:00, discharge: 1.67%/h", text(last, R.id.app));
        // Ten stored levels, plus a final 0 for the projected empty point.
        assertEquals(List.of(100f, 95f, 90f, 85f, 80f, 75f, 70f, 65f, 60f, 55f, 0f),
                points(last, R.id.graph).stream().map(LinePoint::getY).collect(Collectors.toList()));
        assertEquals(List.of("25", "50", "75", "100"), legend(last).stream().filter(LegendLine::isHorizontal).map(LegendLine::getLabel).collect(Collectors.toList()));
        LineGraph graph = last.findViewById(R.id.graph);
        float[] top100 = {-1};
        // Draws the graph onto a canvas that only records the top of the "100" label, computed as
        // baseline plus the negative ascent. A result of at least 0 means the top label starts
        // inside the view.
        graph.draw(new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                top100[0] = "100".equals(text) ? y + paint.ascent() : top100[0];
            }
        });
        assertTrue(top100[0] >= 0);
        List<LegendLine> hours = legend(last).stream().filter(l -> !l.isHorizontal() && !l.isFull()).collect(Collectors.toList());
        assertEquals(5, hours.size());
        // The first hour mark must fall in (now - 30 h, now - 29 h], and the marks must be 14 h
        // apart.
        assertTrue(hours.get(0).getCoord() > now - 30 * H && hours.get(0).getCoord() <= now - 29 * H);
        assertEquals(14 * H, hours.get(1).getCoord() - hours.get(0).getCoord(), 0);
        List<LegendLine> days = legend(last).stream().filter(l -> !l.isHorizontal() && l.isFull()).collect(Collectors.toList());
        assertTrue(days.size() >= 2);
        // In the zone set above, every full-height line must sit at local midnight; hour plus
        // minute equal to 0 checks both at once.
        for (LegendLine day : days) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis((long) day.getCoord());
            assertEquals(0, c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE));
        }
        int[] colors = {color(R.color.black), color(R.color.green), color(R.color.red), color(R.color.yellow), color(R.color.orange)};
        List<LinePoint> strip = points(last, R.id.graph_screen);
        assertEquals(9, strip.size());
        // measure() numbered the nine unplugged measures from n = 4, so their screen states run 4,
        // 0, 1, 2, 3, 4, 0, 1, 2. colors[(i + 4) % 5] picks the matching color; for example, i = 0
        // gives orange.
        for (int i = 0; i < 9; i++) {
            assertEquals(colors[(i + 4) % 5], (int) strip.get(i).getColor());
        }

        View older = page(false);
        java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(activity);
        // The older page's time text must run from the date at -60 h to the date at -30 h, in the
        // device's date format.
        assertTrue(text(older, R.id.empty_time).startsWith(df.format(new Date(now - 60 * H))));
        assertTrue(text(older, R.id.empty_time).contains(" - " + df.format(new Date(now - 30 * H))));
        assertTrue(text(older, R.id.app).startsWith("Discharge: "));
        assertEquals("No app activity in this period", ((TextView) ((GridLayout) older.findViewById(R.id.apps)).getChildAt(0)).getText().toString());

        // The screen-states button must open a dialog titled Screen states.
        last.findViewById(R.id.more_screen_states_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Screen states", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void tappingTheGraphTogglesTheProjectionAndATappedPointToastsItsLevel() {
        start(false);
        View last = page(true);
        View graph = last.findViewById(R.id.graph);
        // Index 10 follows the ten measured points. From 55% at -3 h, falling 5/3% an hour, empty
        // comes 33 h later, at +30 h.
        LinePoint projected = points(last, R.id.graph).get(10);
        assertEquals(color(R.color.grey_dd), (int) projected.getColor());
        assertEquals(now + 30 * H, projected.getX(), 60_000);
        assertTrue(text(last, R.id.empty_time).matches("Fully discharged .+ at .+"));

        // A click must remove the projection: ten points remain and the time text reads No
        // projection.
        graph.performClick();
        assertEquals(10, points(last, R.id.graph).size());
        assertEquals("No projection", text(last, R.id.empty_time));

        // While the projection is hidden, the x range spans the 27 h from -30 h to -3 h. So 15/27
        // of the width is -15 h, where the level is 75, and a quarter of the height down is 75 on
        // the 0 to 100 scale. After the tap the projection is back, with 11 points.
        tap(graph, graph.getWidth() * 15f / 27, graph.getHeight() / 4f);
        assertEquals("Level: 75", ShadowToast.getTextOfLatestToast());
        assertEquals(11, points(last, R.id.graph).size());
        assertTrue(text(last, R.id.empty_time).startsWith("Fully discharged"));
    }

    @Test
    public void whileChargingThePageShowsTheRateAndTheFullChargeProjection() {
        start(true);
        View last = page(true);
        assertEquals("Discharge: 1.43%/h", text(last, R.id.app));
        // Ten discharge points and five charging points fill indices 0 to 14, so index 15 is the
        // projection. Charging rises from 60 at -2.5 h to 80 at -0.5 h, 10% an hour, so 100 is
        // reached 2 h later, at +1.5 h.
        LinePoint projected = points(last, R.id.graph).get(15);
        assertEquals(100f, projected.getY(), 0);
        assertEquals(now + 3 * H / 2, projected.getX(), 60_000);
        assertTrue(text(last, R.id.empty_time).matches("Fully charged .+ at .+"));
    }

    @Test
    public void tappingAnAppIconShowsItsEventsAndNameAndTappingAgainClearsThem() {
        // An installed app whose package is this app's own package, with install, update and
        // uninstall events at -20 h, -15 h and -10 h.
        long id = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(new AppContentValues().uri(),
                new AppContentValues().putName("Maps").putPackageName("com.drabenix.wearbatterystats").putIsinstalled(true).values()));
        for (int type = 0; type < 3; type++) {
            RuntimeEnvironment.getApplication().getContentResolver().insert(new AppActivityContentValues().uri(),
                    new AppActivityContentValues().putAppId(id).putEventtype(type).putTime(now - (20 - 5 * type) * H).values());
        }
        start(false);
        View last = page(true);
        ViewGroup apps = last.findViewById(R.id.apps);
        assertEquals(1, apps.getChildCount());
        ImageView icon = (ImageView) apps.getChildAt(0);

        // The first tap shows the app's name and its three events as legend lines, in type order
        // and colors; Update sits exactly at -15 h.
        icon.performClick();
        assertEquals("Maps", text(last, R.id.app));
        List<LegendLine> events = legend(last).stream().filter(l -> List.of("Install", "Update", "Uninstall").contains(l.getLabel())).collect(Collectors.toList());
        assertEquals(List.of("Install", "Update", "Uninstall"), events.stream().map(LegendLine::getLabel).collect(Collectors.toList()));
        assertEquals(List.of(color(R.color.main_accent), color(R.color.yellow), color(R.color.red)), events.stream().map(LegendLine::getColor).collect(Collectors.toList()));
        assertEquals(now - 15 * H, events.get(1).getCoord(), 0);

        // A second tap restores the uptime summary and removes the event lines. A long press
        // toasts the app name.
        icon.performClick();
        assertTrue(text(last, R.id.app).startsWith("Uptime: "));
        assertFalse(legend(last).stream().anyMatch(l -> "Install".equals(l.getLabel())));
        icon.performLongClick();
        assertEquals("Maps", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageWhoseViewIsMadeAgainShowsItsAppsAgain() {
        long id = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(new AppContentValues().uri(),
                new AppContentValues().putName("Maps").putPackageName("com.drabenix.wearbatterystats").putIsinstalled(true).values()));
        RuntimeEnvironment.getApplication().getContentResolver().insert(new AppActivityContentValues().uri(),
                new AppActivityContentValues().putAppId(id).putEventtype(0).putTime(now - 20 * H).values());
        start(false);
        Fragment last = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ContentFragment && f.getArguments().getBoolean("isLast")).findFirst().get();
        // Detaching and attaching again destroys and rebuilds the page's view; the rebuilt apps
        // grid must hold the icon again.
        activity.getSupportFragmentManager().beginTransaction().detach(last).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(last).commitNow();
        assertTrue(((ViewGroup) last.getView().findViewById(R.id.apps)).getChildAt(0) instanceof ImageView);
    }

    private static <D> List<D> loadTwice(Loader<D> loader) {
        // Registers a listener, starts the loader, waits for one delivery, then stops and starts
        // it again and waits for a second delivery. Both results are returned in order.
        List<D> loaded = new ArrayList<>();
        loader.registerListener(0, (l, data) -> loaded.add(data));
        loader.startLoading();
        AppTestSupport.waitFor(() -> loaded.size() == 1);
        loader.stopLoading();
        loader.startLoading();
        AppTestSupport.waitFor(() -> loaded.size() == 2);
        return loaded;
    }

    @Test
    public void loadersStartedAgainCloseTheCursorsTheyHandedOutBefore() {
        // A single measure an hour ago, so each second delivery holds exactly one measure row.
        measure(-1, 98, false);
        List<DataEntity> pages = loadTwice(new DataEntityLoader(RuntimeEnvironment.getApplication(), new Date(0), new Date(now)));
        DataEntity first = pages.get(0);
        // By the time the second result has arrived, all three cursors of the first result must be
        // closed.
        assertTrue(first.getMeasureCursor().isClosed() && first.getAppActivityCursor().isClosed() && first.getAppCursor().isClosed());
        assertEquals(1, pages.get(1).getMeasureCursor().getCount());
        List<MainActivityDataEntity> marks = loadTwice(new MeasureTimeCursorLoader(RuntimeEnvironment.getApplication()));
        assertTrue(marks.get(0).getMeasureCursor().isClosed());
        assertEquals(1, marks.get(1).getMeasureCursor().getCount());
    }

    @Test
    public void lineGraphMapsPointsByItsRangesAndReportsTheTappedPoint() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LineGraph graph = new LineGraph(host);
        // A 400 × 200 graph with x from 100 to 200 and y from 20 to 120, so one unit is 4 px
        // across and 2 px up.
        host.setContentView(graph, new ViewGroup.LayoutParams(400, 200));
        graph.addLine(line(100, 20, 175, 95));
        graph.addLine(line(150, 70, 200, 120));
        graph.setRangeX(100, 200);
        graph.setRangeY(20, 120);
        int[] hit = {-1, -1};
        boolean[] clicked = {false};
        graph.setOnPointClickedListener((l, p) -> { hit[0] = l; hit[1] = p; });
        graph.setOnClickListener(v -> clicked[0] = true);
        // Lets layout give the graph its size before any tap is mapped.
        shadowOf(getMainLooper()).idle();

        tap(graph, 300, 50);
        assertEquals(List.of(0, 1), List.of(hit[0], hit[1]));
        tap(graph, 205, 95);
        assertEquals(List.of(1, 0), List.of(hit[0], hit[1]));
        hit[0] = -1;
        clicked[0] = false;
        // (100, 150) is far from every point, so no point is reported and the ordinary click
        // listener runs instead.
        tap(graph, 100, 150);
        assertEquals(-1, hit[0]);
        assertTrue(clicked[0]);
    }

    private static Line line(double x1, float y1, double x2, float y2) {
        Line line = new Line();
        // Builds a two-point line. Each y passes through the double array and is cast back to
        // float.
        for (double[] xy : new double[][]{{x1, y1}, {x2, y2}}) {
            LinePoint p = new LinePoint();
            p.setX(xy[0]);
            p.setY((float) xy[1]);
            line.addPoint(p);
        }
        return line;
    }
}
