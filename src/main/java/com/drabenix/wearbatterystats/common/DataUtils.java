/*
 * Estimates when the battery will run out or fill up by fitting a straight line to recent battery
 * measures. MeasureSelection queries on the measure provider first find the latest plugged-in
 * measure, which sets a lower time bound. They then take measures at or after that bound whose
 * level is at most 97, newest first. A linear regression of level against time in milliseconds
 * runs over the newest unbroken run of these rows, and the time at which the line reaches 0 or 100
 * is returned, or null when data is lacking.
 */
package com.drabenix.wearbatterystats.common;

import android.content.Context;
import android.util.Log;

import com.drabenix.wearbatterystats.common.provider.measure.MeasureColumns;
import com.drabenix.wearbatterystats.common.provider.measure.MeasureCursor;
import com.drabenix.wearbatterystats.common.provider.measure.MeasureSelection;

import java.util.Date;

import org.apache.commons.math3.stat.regression.SimpleRegression;

public class DataUtils {

    private static final String TAG = DataUtils.class.getSimpleName();
    private static final boolean DEBUG = true;

    public static Date calculateRemainingTime(Context context) {
        Log.d(TAG, "Checking remaining time");
        // Appending "LIMIT 1" to the sort order makes the query return only the newest plugged-in
        // row.
        MeasureCursor measureLastChargingCursor = new MeasureSelection()
                .isplugged(true)
                .query(context.getContentResolver(), new String[]{"time"}, "time DESC LIMIT 1");
        // Epoch start: with no plugged-in measure at all, every stored measure is after the bound.
        Date limit = new Date(0);
        if(measureLastChargingCursor.getCount() != 0){
            measureLastChargingCursor.moveToNext();
            limit = measureLastChargingCursor.getTime();
        }
        MeasureSelection measureFullSelection = new MeasureSelection();
        measureFullSelection
                .timeAfterEq(limit)
                .and()
                .levelLtEq(97);
        measureLastChargingCursor.close();
        MeasureCursor measureFullCursor = measureFullSelection.query(context.getContentResolver(), MeasureColumns.FULL_PROJECTION, "time DESC");
        if(measureFullCursor.getCount() != 0) {
            if(measureFullCursor.getCount() == 1){
                // We're actually full, let's find when we were unplugged to get a new limit
                measureLastChargingCursor = new MeasureSelection()
                        .isplugged(false)
                        .query(context.getContentResolver(), new String[]{"time"}, "time DESC LIMIT 1");
                measureLastChargingCursor.moveToNext();
                if(measureLastChargingCursor.getCount() == 0){
                    // No charging, not plugged, no data, nothing
                    measureLastChargingCursor.close();
                    measureFullCursor.close();
                    return null;
                }
                limit = measureLastChargingCursor.getTime();
                measureLastChargingCursor.close();
                MeasureSelection measureUnpluggedSelection = new MeasureSelection();
                measureUnpluggedSelection
                        .timeAfterEq(limit)
                        .and()
                        .levelLtEq(97);
                measureFullCursor.close();
                measureFullCursor = measureUnpluggedSelection.query(context.getContentResolver(), MeasureColumns.FULL_PROJECTION, "time DESC");
                if(measureFullCursor.getCount() == 0){
                    Log.d(TAG, "No limit");
                    // There's no data between charging and not plugged. That shouldn't even be possible.
                    measureFullCursor.close();
                    return null;
                }
            }
            // The newest row seeds the regression and sets the reference level and charging state.
            measureFullCursor.moveToFirst();
            Log.d(TAG, "Limit: "+measureFullCursor.getTime());

        } else {
            Log.d(TAG, "No limit");
            measureFullCursor.close();
            return null;
        }

        SimpleRegression simpleRegression = new SimpleRegression();

        // Never updated in the loop, so each older row is compared with the newest level, not with
        // its neighbour.
        Integer lastLevel = measureFullCursor.getLevel();

        simpleRegression.addData(measureFullCursor.getTime().getTime(), measureFullCursor.getLevel());

        boolean isCharging = measureFullCursor.getIsplugged();

        int count =1;
        // Rows run backwards in time. Unplugged, older rows must be at or above the newest level;
        // plugged, they must not be above it. The first row that breaks this ends the run.
        // Example: newest level 40 unplugged, then 42, 45, 38 gives points 40, 42, 45 and stops at
        // 38, count 3.
        while(measureFullCursor.moveToNext()) {
            if (!isCharging && measureFullCursor.getLevel() >= lastLevel) {
                simpleRegression.addData(measureFullCursor.getTime().getTime(), measureFullCursor.getLevel());
                count++;
            } else if (isCharging && !(measureFullCursor.getLevel() > lastLevel)) {
                simpleRegression.addData(measureFullCursor.getTime().getTime(), measureFullCursor.getLevel());
                count++;
            } else {
                break;
            }
        }
        measureFullCursor.close();
        // At least six points are needed. With fewer than two, getSlope is NaN, every comparison
        // is false and null is returned. For a falling line, level = intercept + slope × t reaches
        // 0 at t = -intercept / slope, read as epoch milliseconds.
        if (simpleRegression.getSlope() < 0 && count > 5) {
            double reachZero = -simpleRegression.getIntercept() / simpleRegression.getSlope();
            return new Date((long) reachZero);
        } else if (simpleRegression.getSlope() > 0 && count > 5) {
            double reachMax = (100 - simpleRegression.getIntercept()) / simpleRegression.getSlope();
            return new Date((long) reachMax);
        } else {
            if(DEBUG) Log.d(TAG, "Slope > 0 or nb too low: " + simpleRegression.getSlope()+" - " + count);
            return null;
        }
    }
}
