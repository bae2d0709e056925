/*
 * Builds a filter over measure columns by chaining methods, each of which adds one condition
 * through AbstractSelection and returns this. query then runs sel() and args() against the measure
 * URI and wraps the result in a MeasureCursor. The same selection object can be passed to
 * MeasureContentValues.update.
 */
package com.drabenix.wearbatterystats.common.provider.measure;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.drabenix.wearbatterystats.common.provider.base.AbstractSelection;

import java.util.Date;

public class MeasureSelection extends AbstractSelection<MeasureSelection> {
    @Override
    public Uri uri() {
        return MeasureColumns.CONTENT_URI;
    }

    /**
     * Passes a null result from the resolver straight through instead of wrapping it, so callers
     * must check for null before reading.
     */
    public MeasureCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null)
            return null;
        else
            return new MeasureCursor(cursor);
    }

    /**
     * A null projection or sort order leaves the choice to the provider; MeasureColumns.hasColumns
     * treats a null projection as all columns.
     */
    public MeasureCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    public MeasureCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }

    /**
     * The primitive longs are boxed by toObjectArray because addEquals takes objects; the literal
     * "_id" is the same name as MeasureColumns._ID.
     */
    public MeasureSelection id(long... value) {
        addEquals("_id", toObjectArray(value));
        return this;
    }

    /**
     * Compares against TIME, which holds epoch milliseconds; the Long overload below matches raw
     * millisecond values directly.
     */
    public MeasureSelection time(Date... value) {
        addEquals(MeasureColumns.TIME, value);
        return this;
    }

    public MeasureSelection timeNot(Date... value) {
        addNotEquals(MeasureColumns.TIME, value);
        return this;
    }

    public MeasureSelection time(Long... value) {
        addEquals(MeasureColumns.TIME, value);
        return this;
    }

    /**
     * Strict bound: with a 1000 ms boundary, timeAfter excludes a row at exactly 1000, while
     * timeAfterEq keeps it.
     */
    public MeasureSelection timeAfter(Date value) {
        addGreaterThan(MeasureColumns.TIME, value);
        return this;
    }

    public MeasureSelection timeAfterEq(Date value) {
        addGreaterThanOrEquals(MeasureColumns.TIME, value);
        return this;
    }

    /**
     * Strict upper bound; timeBeforeEq is the inclusive form.
     */
    public MeasureSelection timeBefore(Date value) {
        addLessThan(MeasureColumns.TIME, value);
        return this;
    }

    public MeasureSelection timeBeforeEq(Date value) {
        addLessThanOrEquals(MeasureColumns.TIME, value);
        return this;
    }

    public MeasureSelection level(Integer... value) {
        addEquals(MeasureColumns.LEVEL, value);
        return this;
    }

    public MeasureSelection levelNot(Integer... value) {
        addNotEquals(MeasureColumns.LEVEL, value);
        return this;
    }

    /**
     * Takes a primitive int, so unlike the varargs equality filters the bound can't be null.
     */
    public MeasureSelection levelGt(int value) {
        addGreaterThan(MeasureColumns.LEVEL, value);
        return this;
    }

    public MeasureSelection levelGtEq(int value) {
        addGreaterThanOrEquals(MeasureColumns.LEVEL, value);
        return this;
    }

    public MeasureSelection levelLt(int value) {
        addLessThan(MeasureColumns.LEVEL, value);
        return this;
    }

    public MeasureSelection levelLtEq(int value) {
        addLessThanOrEquals(MeasureColumns.LEVEL, value);
        return this;
    }

    /**
     * Takes a single Boolean, not varargs, so toObjectArray wraps it into the array that addEquals
     * expects.
     */
    public MeasureSelection isplugged(Boolean value) {
        addEquals(MeasureColumns.ISPLUGGED, toObjectArray(value));
        return this;
    }

    /**
     * Offers the same set of filters as level, applied to the screenstate column.
     */
    public MeasureSelection screenstate(Integer... value) {
        addEquals(MeasureColumns.SCREENSTATE, value);
        return this;
    }

    public MeasureSelection screenstateNot(Integer... value) {
        addNotEquals(MeasureColumns.SCREENSTATE, value);
        return this;
    }

    public MeasureSelection screenstateGt(int value) {
        addGreaterThan(MeasureColumns.SCREENSTATE, value);
        return this;
    }

    public MeasureSelection screenstateGtEq(int value) {
        addGreaterThanOrEquals(MeasureColumns.SCREENSTATE, value);
        return this;
    }

    public MeasureSelection screenstateLt(int value) {
        addLessThan(MeasureColumns.SCREENSTATE, value);
        return this;
    }

    public MeasureSelection screenstateLtEq(int value) {
        addLessThanOrEquals(MeasureColumns.SCREENSTATE, value);
        return this;
    }
}
