/*
 * Shows battery statistics for one date range: a battery-level graph with an optional projection
 * to full or empty, a screen-state band, a discharge-rate label and a grid of icons for apps that
 * had activity. The range and the isLast flag come in as fragment arguments. onCreateView starts a
 * DataEntityLoader with them, and onLoadFinished stores the result and draws it through
 * refreshValues and refreshApps. Tapping an app icon, or the level graph of the last range,
 * changes currentAppIdToShow or showProjection and redraws from the same stored cursors. While
 * attached, the fragment listens on the default EventBus: a new measure reloads the last range,
 * and a level change rewrites the current-level text from shared preferences.
 */
package com.drabenix.wearbatterystats.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.echo.holographlibrary.LegendLine;
import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LineGraph;
import com.echo.holographlibrary.LinePoint;
import com.drabenix.wearbatterystats.R;
import com.drabenix.wearbatterystats.common.AppEventType;
import com.drabenix.wearbatterystats.common.DataUtils;
import com.drabenix.wearbatterystats.common.DateUtils;
import com.drabenix.wearbatterystats.common.SharedPreferencesKeys;
import com.drabenix.wearbatterystats.common.ViewUtils;
import com.drabenix.wearbatterystats.common.provider.app.AppCursor;
import com.drabenix.wearbatterystats.common.provider.appactivity.AppActivityCursor;
import com.drabenix.wearbatterystats.core.Phase;
import com.drabenix.wearbatterystats.entity.DataEntity;
import com.drabenix.wearbatterystats.entity.MeasureEntity;
import com.drabenix.wearbatterystats.events.CurrentLevelEvent;
import com.drabenix.wearbatterystats.events.MeasureReceivedEvent;
import com.drabenix.wearbatterystats.loader.DataEntityLoader;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Implements the loader callbacks itself, so loaded cursors reach the views only through
 * onLoadFinished.
 */
public class ContentFragment extends Fragment implements LoaderManager.LoaderCallbacks<DataEntity> {

    private static final String TAG = ContentFragment.class.getSimpleName();

    /**
     * Loader id within this fragment's own LoaderManager; init, restart and destroy all use it, so
     * each instance keeps a single loader.
     */
    private static final int LOADER_ID = 1;

    /**
     * Keys shared by the fragment arguments and by the bundle handed to the loader.
     */
    private static final String START_DATE = "startDate";
    private static final String END_DATE = "endDate";
    private static final String IS_LAST = "isLast";

    /**
     * Latest loader result; it is null until the first onLoadFinished, and refreshValues and
     * refreshApps read it without a null check.
     */
    private DataEntity dataEntity;
    private LineGraph levelGraph;
    private LineGraph screenGraph;
    private GridLayout appGrid;
    private TextView app;
    private Date startDate;
    private Date endDate;
    /**
     * True for the newest range: only that range reacts to new measures, offers the projection
     * toggle and shows the time-to-full or time-to-empty text.
     */
    private boolean isLast;
    private View moreContainer;
    private Button moreButton;

    private boolean firstStart = false;

    private TextView currentLevel;
    /**
     * Whether the level graph extends to the predicted full or empty time; it starts equal to
     * isLast and is flipped by taps on the level graph.
     */
    private boolean showProjection = false;
    /**
     * Id of the app whose activity markers are drawn; -1 means no app is selected, and then the
     * label shows the discharge rate instead of an app name.
     */
    private long currentAppIdToShow = -1;
    private String currentAppToShow;
    private TextView emptyTimeTextView;
    private View rootView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param startDate The start {@link java.util.Date} of the day it should show
     * @param endDate   The end {@link java.util.Date} of the day it should show
     * @return A new instance of fragment ContentFragment.
     */
    public static ContentFragment newInstance(Date startDate, Date endDate, boolean isLast) {
        // The dates travel as Serializable arguments so they survive the system recreating the
        // fragment through the empty constructor.
        ContentFragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putSerializable(START_DATE, startDate);
        args.putSerializable(END_DATE, endDate);
        args.putBoolean(IS_LAST, isLast);
        fragment.setArguments(args);
        return fragment;
    }

    public ContentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            startDate = (Date) getArguments().getSerializable(START_DATE);
            endDate = (Date) getArguments().getSerializable(END_DATE);
            isLast = getArguments().getBoolean(IS_LAST);
            // Seeding from isLast means only the newest range opens with the projection drawn.
            showProjection = isLast;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.content_fragment, null);
        emptyTimeTextView = (TextView) rootView.findViewById(R.id.empty_time);
        levelGraph = (LineGraph) rootView.findViewById(R.id.graph);
        screenGraph = (LineGraph) rootView.findViewById(R.id.graph_screen);
        appGrid = (GridLayout) rootView.findViewById(R.id.apps);
        app = (TextView) rootView.findViewById(R.id.app);
        moreContainer = rootView.findViewById(R.id.more_screen_states);
        moreButton = (Button) rootView.findViewById(R.id.more_screen_states_button);
        currentLevel = (TextView) rootView.findViewById(R.id.current_level);

        // The loader gets its own bundle; initLoader reuses an existing loader with this id, so a
        // rebuilt view gets the cached result instead of a new query.
        Bundle bundle = new Bundle();
        bundle.putSerializable(START_DATE, startDate);
        bundle.putSerializable(END_DATE, endDate);
        getLoaderManager().initLoader(LOADER_ID, bundle, this);

        // Make the more button open legend
        manageMores();

        return rootView;
    }

    @Override
    public void onResume() {
        // Reads the stored level on every resume, so the text is current even when no
        // CurrentLevelEvent arrived since the view was built.
        manageCurrentLevels();
        super.onResume();
    }

    /**
     * Gives the legend button and its container one shared listener, which opens a dialog
     * explaining the screen-state colours with only a close button.
     */
    private void manageMores() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
                builderSingle.setIcon(R.drawable.ic_launcher);
                builderSingle.setTitle(getString(R.string.screen_state_legend));

                builderSingle.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // Build explanations Layout
                View viewGroup = getActivity().getLayoutInflater().inflate(R.layout.screen_states_explanations, null);

                builderSingle.setView(viewGroup);
                builderSingle.show();
            }
        };

        moreButton.setOnClickListener(listener);

        moreContainer.setOnClickListener(listener);
    }

    /**
     * Rebuilds both graphs and the header texts from dataEntity. It reruns on each load,
     * projection toggle and app selection, so it first clears every line and legend line.
     * dataEntity must already be set.
     */
    private void refreshValues() {
        // A selected app's name is shown. Otherwise the label is hidden until the rate text below
        // fills it.
        if (currentAppIdToShow != -1) {
            app.setText(currentAppToShow);
            app.setVisibility(View.VISIBLE);
        } else {
            app.setVisibility(View.GONE);
        }

        levelGraph.removeAllLines();
        levelGraph.removeAllLegendLines();
        screenGraph.removeAllLines();
        screenGraph.removeAllLegendLines();
        // With no measure cursor, the graphs stay empty and only the app label above is updated.
        if (dataEntity.getMeasureCursor() != null) {
            // lastCharge starts at the range start and moves to the time of each plugged measure,
            // so after the loop it holds the last time charging was seen.
            Date lastCharge = startDate;
            List<Phase> dischargingPhases = new ArrayList<Phase>();
            MeasureEntity lastStart = null;
            // Phase state machine: while lookingForNewStart is true, an unplugged measure opens a
            // phase at lastStart, and the next plugged measure closes it.
            boolean lookingForNewStart = true;

            final List<MeasureEntity> measuresList = new ArrayList<MeasureEntity>();

            // Rewinds the cursor, because the same cursor is read again on every refreshValues
            // call and would otherwise sit past its last row.
            dataEntity.getMeasureCursor().moveToPosition(-1);
            while (dataEntity.getMeasureCursor().moveToNext()) {
                final MeasureEntity measureEntity = new MeasureEntity();
                measureEntity.setLevel(dataEntity.getMeasureCursor().getLevel());
                measureEntity.setPlugged(dataEntity.getMeasureCursor().getIsplugged());
                measureEntity.setTime(dataEntity.getMeasureCursor().getTime());

                if (measureEntity.isPlugged()) {
                    lastCharge = measureEntity.getTime();
                }

                measureEntity.setScreenState(dataEntity.getMeasureCursor().getScreenstate());
                measuresList.add(measureEntity);

                // Build phases
                if (measureEntity.isPlugged()) {
                    if (lastStart != null) {
                        dischargingPhases.add(new Phase(lastStart, measureEntity));
                        lastStart = null;
                        lookingForNewStart = true;
                    }
                } else if (!measureEntity.isPlugged() && lookingForNewStart) {
                    lastStart = measureEntity;
                    lookingForNewStart = false;
                }
            }

            // We're still discharging, add last measure to phases
            if (lastStart != null) {
                // The final measure is unplugged here, so ending the open phase with it lets the
                // ongoing discharge count toward the rate.
                dischargingPhases.add(new Phase(lastStart, measuresList.get(measuresList.size() - 1)));
            }

            // Everything below reads the first and last measure, so it runs only when at least one
            // row exists.
            if (measuresList.size() != 0) {

                final DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
                // Clock labels follow the device's 12- or 24-hour setting; sdfDay yields the
                // weekday abbreviation used for the day markers.
                SimpleDateFormat sdfHour = new SimpleDateFormat("H:mm", Locale.getDefault());
                if (!android.text.format.DateFormat.is24HourFormat(getActivity())) {
                    sdfHour = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                }
                SimpleDateFormat sdfFull = new SimpleDateFormat("M/d/yyyy H:mm ", Locale.getDefault());
                SimpleDateFormat sdfDay = new SimpleDateFormat("E ", Locale.getDefault());

                long totalTime = 0L;
                long totalDischarge = 0L;

                // Sums phase durations in milliseconds and level changes; each change is end minus
                // start, so discharging adds a negative amount.
                for (Phase dischargingPhase : dischargingPhases) {
                    long diff = dischargingPhase.getEnd().getTime().getTime() - dischargingPhase.getStart().getTime().getTime();
                    totalTime += diff;
                    totalDischarge += dischargingPhase.getEnd().getLevel() - dischargingPhase.getStart().getLevel();
                }

                // Milliseconds to hours. The next line negates the summed change and rounds to two
                // decimals: -16 over 3 h gives 5.333, then 533, then 5.33 %/h. With no phases both
                // sums are 0, 0/0.0 is NaN and Math.round(NaN) is 0, so 0.0 is shown.
                double hours = (double) totalTime / (60 * 60 * 1000);

                // get how much is discharged in those hours
                double percentPerHour = Math.round(-totalDischarge / hours * 100) / 100.0d;

                // The rate replaces the label only when no app is selected; with a selection, the
                // app name set earlier stays.
                if (currentAppIdToShow == -1) {

                    // Only the newest range, while still unplugged, adds uptime, counted from
                    // lastCharge to now. Hours are ms/3,600,000 and minutes ms/60,000 mod 60, so
                    // 5,400,000 ms prints as 1:30.
                    if (isLast && !measuresList.get(measuresList.size() - 1).isPlugged()) {
                        // Show discharge + uptime
                        long uptime = System.currentTimeMillis() - lastCharge.getTime();
                        app.setVisibility(View.VISIBLE);
                        app.setText(getString(R.string.uptime_and_discharge, String.format(Locale.getDefault(), "%d:%02d", uptime / 3600000, uptime / 60000 % 60), String.valueOf(percentPerHour)));
                    } else {
                        app.setVisibility(View.VISIBLE);
                        app.setText(getString(R.string.discharge, String.valueOf(percentPerHour)));
                    }
                }

                Line l = new Line();
                LinePoint p = null;

                // X values are epoch milliseconds; the first measure's time is the left edge of
                // both graphs.
                long firstXValue = measuresList.get(0).getTime().getTime();

                int lastValue = -1;
                // A point is added only when the level differs from the previous point: 80, 80,
                // 80, 79 at 10:00, 10:05, 10:10 and 10:15 give points at 10:00 and 10:15. Because
                // lastValue starts at -1, the first measure always adds a point.
                for (MeasureEntity measure : measuresList) {
                    // Group same level measures
                    if (measure.getLevel() != lastValue) {
                        p = new LinePoint();
                        p.setX(measure.getTime().getTime());
                        p.setY(measure.getLevel());
                        p.setColor(getResources().getColor(R.color.main_accent));
                        l.addPoint(p);
                        lastValue = measure.getLevel();
                    }
                }

                // p is reused as the projection point, which is added only when projecting.
                p = new LinePoint();
                // Time of the final measure, even when its repeated level added no point for it.
                double lastXValue = measuresList.get(measuresList.size() - 1).getTime().getTime();

                // Predicted time of reaching full or empty; when it is null, no projection point
                // is drawn even if showProjection is set.
                Date fullOrEmptyTime = DataUtils.calculateRemainingTime(getActivity());

                boolean isPlugged = measuresList.get(measuresList.size() - 1).isPlugged();

                // Now we have to predict what's left on the battery
                double xValue = lastXValue;
                // The projected point is grey, placed at the predicted time, at 0% while
                // discharging or at 100% while plugged, and xValue becomes that time. Without
                // projection, xValue is the time of the last level change, which can be earlier
                // than lastXValue.
                if (showProjection && fullOrEmptyTime != null) {
                    xValue = fullOrEmptyTime.getTime();
                    if (!isPlugged) {
                        p.setY(0.0f);
                        p.setX(xValue);
                    } else {
                        p.setY(100.0f);
                        p.setX(xValue);
                    }
                    p.setColor(getResources().getColor(R.color.grey_dd));
                    l.addPoint(p);
                } else {
                    xValue = l.getPoint(l.getPoints().size() - 1).getX();
                }

                l.setColor(getResources().getColor(R.color.main_accent));
                l.setShowingPoints(false);
                levelGraph.addLine(l);

                // Y spans 0 to 100 percent. X ends at the last measure without projection and at
                // xValue with it.
                levelGraph.setRangeY(0.0f, 100.0f);
                if (!showProjection) {
                    levelGraph.setRangeX(firstXValue, (float) lastXValue);
                } else {
                    levelGraph.setRangeX(firstXValue, (float) xValue);
                }

                // Same-level measures share one point, so the level is read from the tapped point.
                final Line levelLine = l;
                // The listener reads from the captured levelLine, so the toast stays right after l
                // is reassigned to the screen line further down.
                levelGraph.setOnPointClickedListener(new LineGraph.OnPointClickedListener() {
                    @Override
                    public void onClick(int lineIndex, int pointIndex) {
                        Toast.makeText(getActivity(), "Level: " + (int) levelLine.getPoint(pointIndex).getY(), Toast.LENGTH_LONG)
                                .show();
                    }
                });

                // Add hour legend
                Calendar c = GregorianCalendar.getInstance();
                // Starts at the first full hour after the first measure: 09:40 truncates to 09:00
                // and then becomes 10:00.
                c.setTime(measuresList.get(0).getTime());
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                c.add(Calendar.HOUR, 1);

                // Ignore hours if necessary
                double hourToCalculate = 0;
                // Hour marks run to the projected end when projecting, otherwise to the last
                // measure.
                if (showProjection) {
                    hourToCalculate = xValue;
                } else {
                    hourToCalculate = lastXValue;
                }

                // Calculate interval
                // If we have no interval to show one, make it an empty one (0)
                int hourInterval = (int) ((hourToCalculate - c.getTimeInMillis()) / (1000 * 60 * 60 * 4));

                // The step is a quarter of the whole hours from the first mark to the end,
                // truncated: 10:00 to 22:30 is 12.5 h, which gives a 3 h step and marks at 10, 13,
                // 16, 19 and 22. Under 4 h the step is 0, and this guard skips the loop, which
                // would otherwise never advance.
                if (hourInterval != 0) {
                    while (c.getTimeInMillis() <= hourToCalculate) {
                        LegendLine legendLine = new LegendLine();
                        legendLine.setLabel(sdfHour.format(c.getTime()));
                        legendLine.setColor(getResources().getColor(R.color.grey_66));
                        legendLine.setCoord(c.getTimeInMillis());
                        legendLine.setHorizontal(false);
                        levelGraph.addLegendLine(legendLine);
                        c.add(Calendar.HOUR, hourInterval);
                    }
                }

                // Add markers for app changes and such
                AppActivityCursor appActivityCursor = dataEntity.getAppActivityCursor();
                // Rewound because refreshApps reads the same cursor. Only rows of the selected app
                // get a full-height marker. Event types are compared by AppEventType ordinal, and
                // any value other than install or uninstall is labelled Update.
                appActivityCursor.moveToPosition(-1);
                while (appActivityCursor.moveToNext()) {
                    if (appActivityCursor.getAppId() == currentAppIdToShow) {
                        LegendLine legendLine = new LegendLine();
                        legendLine.setCoord(appActivityCursor.getTime().getTime());
                        legendLine.setHorizontal(false);
                        legendLine.setFull(true);
                        legendLine.setOnTop(true);
                        if (appActivityCursor.getEventtype() == AppEventType.INSTALL.ordinal()) {
                            legendLine.setLabel("Install");
                            legendLine.setColor(getResources().getColor(R.color.main_accent));
                        } else if (appActivityCursor.getEventtype() == AppEventType.UNINSTALL.ordinal()) {
                            legendLine.setLabel("Uninstall");
                            legendLine.setColor(getResources().getColor(R.color.red));
                        } else {
                            legendLine.setLabel("Update");
                            legendLine.setColor(getResources().getColor(R.color.yellow));
                        }
                        levelGraph.addLegendLine(legendLine);
                    }
                }


                // Add days legend
                c = GregorianCalendar.getInstance();
                // Day marks begin at the midnight after the first measure and advance one day at a
                // time while still before xValue; each is labelled with its weekday.
                c.setTime(measuresList.get(0).getTime());
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.add(Calendar.DAY_OF_YEAR, 1);
                while (c.getTimeInMillis() < xValue) {
                    LegendLine legendLine = new LegendLine();
                    legendLine.setFull(true);
                    legendLine.setLabel(sdfDay.format(c.getTime()));
                    legendLine.setLineColor(getResources().getColor(R.color.grey_aa));
                    legendLine.setOnTop(true);
                    legendLine.setColor(getResources().getColor(R.color.grey_66));
                    legendLine.setCoord(c.getTimeInMillis());
                    legendLine.setHorizontal(false);
                    levelGraph.addLegendLine(legendLine);
                    c.add(Calendar.DAY_OF_YEAR, 1);
                }

                // Add legend lines
                LegendLine legendLine = new LegendLine();
                legendLine.setColor(getResources().getColor(R.color.grey_66));
                legendLine.setLineColor(getResources().getColor(R.color.grey_ee));
                legendLine.setCoord(25d);
                legendLine.setHorizontal(true);
                legendLine.setLabel("25");
                legendLine.setFull(true);
                levelGraph.addLegendLine(legendLine);

                LegendLine legendLine2 = new LegendLine();
                legendLine2.setColor(getResources().getColor(R.color.grey_66));
                legendLine2.setLineColor(getResources().getColor(R.color.grey_ee));
                legendLine2.setCoord(50d);
                legendLine2.setHorizontal(true);
                legendLine2.setLabel("50");
                legendLine2.setFull(true);
                levelGraph.addLegendLine(legendLine2);

                LegendLine legendLine3 = new LegendLine();
                legendLine3.setColor(getResources().getColor(R.color.grey_66));
                legendLine3.setLineColor(getResources().getColor(R.color.grey_ee));
                legendLine3.setCoord(75d);
                legendLine3.setHorizontal(true);
                legendLine3.setLabel("75");
                legendLine3.setFull(true);
                levelGraph.addLegendLine(legendLine3);

                LegendLine legendLine4 = new LegendLine();
                legendLine4.setColor(getResources().getColor(R.color.grey_66));
                legendLine4.setLineColor(getResources().getColor(R.color.grey_ee));
                legendLine4.setCoord(100d);
                legendLine4.setHorizontal(true);
                legendLine4.setLabel("100");
                legendLine4.setFull(true);
                levelGraph.addLegendLine(legendLine4);

                // Only the newest range toggles the projection on tap; the listener reruns
                // refreshValues, which rebuilds every line and legend line.
                if (isLast) {
                    levelGraph.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showProjection = !showProjection;
                            refreshValues();
                        }
                    });

                    // The text always uses xValue: the projected time when projecting, otherwise
                    // the time of the last level change. A null difference shows the no-projection
                    // text. Otherwise the plugged state picks the full or empty string, filled
                    // with the difference and the clock time.
                    if (DateUtils.timeDifference((long) xValue, getActivity()) == null) {
                        emptyTimeTextView.setText(getString(R.string.no_projection));
                    } else if (!isPlugged) {
                        emptyTimeTextView.setText(getString(R.string.fully_discharged, DateUtils.timeDifference((long) xValue, getActivity()), sdfHour.format(xValue)));
                    } else {
                        emptyTimeTextView.setText(getString(R.string.fully_charged, DateUtils.timeDifference((long) xValue, getActivity()), sdfHour.format(xValue)));
                    }
                } else {
                    // Older ranges show their start and end date and time in smaller text instead.
                    emptyTimeTextView.setText(dateFormat.format(startDate) + " " + sdfHour.format(startDate) + " - " + dateFormat.format(endDate) + " " + sdfHour.format(endDate));
                    emptyTimeTextView.setTextSize(12);
                }

                // End graph
                // --------------------

                l = new Line();

                // Handle screen time
                Long[] screenTimes = {0l, 0l, 0l, 0l, 0l};

                // Add points
                for (int i = 0; i < measuresList.size() - 1; i++) {
                    // Each measure except the last becomes a point at y 0, coloured by the screen
                    // state of the following measure; the last one has no follower to read.
                    MeasureEntity measure = measuresList.get(i);
                    long time = measure.getTime().getTime();
                    LinePoint point = new LinePoint();
                    point.setX(time);
                    point.setY(0f);

                    // Compute screen time and save it
                    if (i < measuresList.size() - 1) {
                        // Adds the gap to the next measure to the slot of this measure's state;
                        // screenTimes has five slots, so states must lie in 0 to 4.
                        int screenState = measure.getScreenState();
                        screenTimes[screenState] = screenTimes[screenState] + (measuresList.get(i + 1).getTime().getTime() - time);
                    }

                    // States 0 to 4 map to black, green, red, yellow and orange; any other value
                    // keeps the point's default colour.
                    switch (measuresList.get(i + 1).getScreenState()) {
                        case 0:
                            point.setColor(getResources().getColor(R.color.black));
                            break;
                        case 1:
                            point.setColor(getResources().getColor(R.color.green));
                            break;
                        case 2:
                            point.setColor(getResources().getColor(R.color.red));
                            break;
                        case 3:
                            point.setColor(getResources().getColor(R.color.yellow));
                            break;
                        case 4:
                            point.setColor(getResources().getColor(R.color.orange));
                            break;
                    }

                    l.addPoint(point);
                }
                l.setColor(getResources().getColor(R.color.main_accent));
                l.setShowingPoints(false);
                // All points sit at y 0 in a 0 to 1 range, so the line is flat and the 10 dp
                // stroke turns it into a band.
                l.setStrokeWidth(ViewUtils.dipToPixel(getActivity(), 10));
                screenGraph.addLine(l);

                screenGraph.setRangeY(0.0f, 1.0f);
                // Uses the same X range as the level graph, so both graphs line up in time.
                if (!showProjection) {
                    screenGraph.setRangeX(firstXValue, (float) lastXValue);
                } else {
                    screenGraph.setRangeX(firstXValue, (float) xValue);
                }
            }
        }
    }

    @Override
    public Loader<DataEntity> onCreateLoader(int id, Bundle args) {
        // The dates come from the bundle given to initLoader or restartLoader, not from the
        // fields.
        return new DataEntityLoader(getActivity(), (Date) args.getSerializable(START_DATE), (Date) args.getSerializable(END_DATE));
    }

    @Override
    public void onLoadFinished(Loader<DataEntity> loader, DataEntity dataEntity) {
        // Stored first because refreshValues and refreshApps both read this field.
        this.dataEntity = dataEntity;
        refreshValues();
        refreshApps();
    }

    /**
     * Shows one icon per distinct app that has activity in the range, or a hint text when there is
     * none. The cursors stay open: the loader owns them and may hand them over again.
     */
    private void refreshApps() {
        // Each load rebuilds the grid, so earlier icons and the hint text are removed first.
        appGrid.removeAllViews();

        dataEntity.getAppActivityCursor().moveToPosition(-1);

        // The set keeps one entry per app id, however many events that app has.
        Set<Long> appIds = new HashSet<Long>();

        while (dataEntity.getAppActivityCursor().moveToNext()) {
            appIds.add(dataEntity.getAppActivityCursor().getAppId());
        }

        // With no ids, only the hint is added, and the loop below has nothing to iterate.
        if (appIds.size() == 0) {
            TextView textView = new TextView(getActivity());
            textView.setText(getString(R.string.no_app_activity));
            textView.setTextColor(getResources().getColor(R.color.grey_88));
            appGrid.addView(textView);
        }

        // Retrieve apps in db
        AppCursor appCursor = dataEntity.getAppCursor();

        // For each id the app cursor is scanned from the start, so the work grows with ids times
        // app rows; every row with a matching id gets an icon.
        for (Long id : appIds) {
            appCursor.moveToPosition(-1);
            while (appCursor.moveToNext()) {
                if (appCursor.getId() == id) {
                    // Show icon
                    final ImageView iconIV = new ImageView(getActivity());
                    // Icons are 48 dp with 5 dp margins and padding on every side.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewUtils.dipToPixel(getActivity(), 48), ViewUtils.dipToPixel(getActivity(), 48));
                    int margin = ViewUtils.dipToPixel(getActivity(), 5);
                    lp.setMargins(margin, margin, margin, margin);
                    iconIV.setLayoutParams(lp);
                    iconIV.setPadding(margin, margin, margin, margin);
                    // If the package cannot be found, the lookup throws and the icon view is still
                    // added, blank but clickable.
                    try {
                        Drawable icon = getActivity().getPackageManager().getApplicationIcon(appCursor.getPackageName());
                        iconIV.setImageDrawable(icon);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    appGrid.addView(iconIV);

                    // Register event
                    final long appId = appCursor.getId();
                    final String appName = appCursor.getName();
                    iconIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a different app selects it and highlights only its icon
                            // after clearing all backgrounds. Tapping the selected app again
                            // resets the selection to -1. Both paths redraw through refreshValues.
                            if (currentAppIdToShow != appId) {
                                currentAppIdToShow = appId;
                                currentAppToShow = appName;
                                refreshValues();
                                for (int i = 0; i < appGrid.getChildCount(); i++) {
                                    appGrid.getChildAt(i).setBackground(null);
                                }
                                iconIV.setBackgroundColor(getResources().getColor(R.color.main_accent));
                            } else {
                                currentAppIdToShow = -1;
                                currentAppToShow = "";
                                refreshValues();
                                for (int i = 0; i < appGrid.getChildCount(); i++) {
                                    appGrid.getChildAt(i).setBackground(null);
                                }
                            }
                        }
                    });
                    iconIV.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning true consumes the long press, so no click follows it.
                            ViewUtils.toastTip(iconIV, appName);
                            return true;
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<DataEntity> loader) {

    }

    @Override
    public void onAttach(Activity activity) {
        // Registered for the whole attached span and paired with the unregister in onDetach.
        EventBus.getDefault().register(this);
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Drops the view references and destroys the loader once the fragment itself is destroyed.
        levelGraph = null;
        screenGraph = null;
        getLoaderManager().destroyLoader(LOADER_ID);
        app = null;
        appGrid = null;
        moreContainer = null;
        moreButton = null;
        currentLevel = null;
        emptyTimeTextView = null;
        rootView = null;
        super.onDestroy();
    }

    /**
     * EventBus finds this by its onEvent name and parameter type. Only the newest range reloads;
     * restartLoader replaces the old result, and onLoadFinished then redraws with the new measure.
     */
    public void onEvent(MeasureReceivedEvent event) {
        if (isLast && !isDetached()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(START_DATE, startDate);
            bundle.putSerializable(END_DATE, endDate);
            getLoaderManager().restartLoader(LOADER_ID, bundle, this);
        }
    }

    public void onEvent(CurrentLevelEvent event) {
        // EventBus calls onEvent on the posting thread, so the view update is moved to the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manageCurrentLevels();
            }
        });
    }

    private void manageCurrentLevels() {
        // Skips the update when not attached. -1 is the default when no level was stored, and then
        // the text keeps what it already showed.
        if (getActivity() != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            int cLevel = sp.getInt(SharedPreferencesKeys.CURRENT_LEVEL, -1);
            if (cLevel != -1) {
                currentLevel.setText(cLevel + "%");
                // The stored plugged flag chooses which battery icon is drawn at the start of the
                // text.
                if (sp.getBoolean(SharedPreferencesKeys.CURRENT_PLUGGED, false)) {
                    currentLevel.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_batt_full_plugged), null, null, null);
                } else {
                    currentLevel.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_batt_full), null, null, null);
                }
            }
        }
    }
}
