/*
 * Callers add Line and LegendLine objects and set the x and y ranges, and every such change
 * invalidates the view. onDraw maps data values into the padded area through toPixelX and
 * toPixelY, drawing legend lines first so data lines sit over them. onTouchEvent uses the same
 * mapping, so a tap is matched against where points are drawn at the current size and ranges.
 * Ranges are not derived from the data, so values outside them map beyond the padded area.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws lines scaled to the x and y ranges, behind them the legend lines. A tap near a point calls
 * the point listener; the tap still reaches the view's own click listener.
 */
public class LineGraph extends View {
    /**
     * Length of a short legend tick; a quarter of it, 2 dip, spaces labels from their lines.
     */
    private static final int MARK_DIP = 8;
    /**
     * A tap counts for a point only within this distance of it: 48 pixels on a screen of density
     * 2.
     */
    private static final int TOUCH_RADIUS_DIP = 24;

    private final List<Line> lines = new ArrayList<>();
    private final List<LegendLine> legendLines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double minX = 0, maxX = 1;
    private float minY = 0, maxY = 1;
    private OnPointClickedListener onPointClickedListener;

    public interface OnPointClickedListener {
        void onClick(int lineIndex, int pointIndex);
    }

    public LineGraph(Context context) {
        super(context);
    }

    public LineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addLine(Line line) {
        lines.add(line);
        invalidate();
    }

    public void removeAllLines() {
        lines.clear();
        invalidate();
    }

    public void addLegendLine(LegendLine legendLine) {
        legendLines.add(legendLine);
        invalidate();
    }

    public void removeAllLegendLines() {
        legendLines.clear();
        invalidate();
    }

    public void setRangeX(double min, double max) {
        minX = min;
        maxX = max;
        invalidate();
    }

    public void setRangeY(float min, float max) {
        minY = min;
        maxY = max;
        invalidate();
    }

    public void setOnPointClickedListener(OnPointClickedListener listener) {
        onPointClickedListener = listener;
    }

    private float pixels(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    /**
     * A range of no width puts every point at its start.
     */
    private float toPixelX(double x) {
        // With minX 0, maxX 100 and 180 pixels between paddings of 10, x = 50 maps to 10 + 90 =
        // 100.
        double span = maxX > minX ? maxX - minX : 1;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (float) ((x - minX) / span * width);
    }

    private float toPixelY(double y) {
        double span = maxY > minY ? maxY - minY : 1;
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Measured up from the bottom padding: with minY 0, maxY 100, height 220 and paddings of
        // 10, y = 25 maps to 220 - 10 - 50 = 160.
        return getHeight() - getPaddingBottom() - (float) ((y - minY) / span * height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float mark = pixels(TypedValue.COMPLEX_UNIT_DIP, MARK_DIP);
        float gap = mark / 4;

        // Legend lines use a one-pixel stroke; each data line sets its own width below, since the
        // paint is shared.
        paint.setStrokeWidth(1);
        for (LegendLine legendLine : legendLines) {
            paint.setTextSize(pixels(TypedValue.COMPLEX_UNIT_SP, legendLine.getTextSize()));
            float textY;
            float textX;
            paint.setColor(legendLine.getLineColor());
            if (legendLine.isHorizontal()) {
                float y = toPixelY(legendLine.getCoord());
                // A full horizontal line spans the padded width; otherwise only a tick of mark
                // length is drawn from the left edge.
                canvas.drawLine(left, y, legendLine.isFull() ? right : left + mark, y, paint);
                textX = left + gap;
                // Above its line, unless that leaves the view: then below it.
                textY = y - gap + paint.ascent() < 0 ? y + gap - paint.ascent() : y - gap;
            } else {
                float x = toPixelX(legendLine.getCoord());
                // Likewise, a full vertical line runs from top to bottom; otherwise a tick rises
                // mark pixels from the bottom.
                canvas.drawLine(x, legendLine.isFull() ? top : bottom - mark, x, bottom, paint);
                textX = x + gap;
                // On top, the baseline sits one text size below the top padding, so the text falls
                // inside the view.
                textY = legendLine.isOnTop() ? top + paint.getTextSize() : bottom - gap;
            }
            if (legendLine.getLabel() != null) {
                paint.setColor(legendLine.getColor());
                canvas.drawText(legendLine.getLabel(), textX, textY, paint);
            }
        }

        for (Line line : lines) {
            paint.setStrokeWidth(line.getStrokeWidth());
            List<LinePoint> points = line.getPoints();
            for (int i = 0; i < points.size(); i++) {
                LinePoint point = points.get(i);
                // A point's own colour applies to the segment ending at it and to its circle;
                // otherwise the line's colour is used.
                paint.setColor(point.getColor() != null ? point.getColor() : line.getColor());
                float x = toPixelX(point.getX());
                float y = toPixelY(point.getY());
                if (i > 0) {
                    LinePoint previous = points.get(i - 1);
                    canvas.drawLine(toPixelX(previous.getX()), toPixelY(previous.getY()), x, y, paint);
                }
                if (line.isShowingPoints()) {
                    // The radius equals the stroke width, so a 4-pixel line draws circles 8 pixels
                    // across.
                    canvas.drawCircle(x, y, line.getStrokeWidth(), paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called first so the pressed state and the ordinary click listener still work.
        boolean handled = super.onTouchEvent(event);
        if (onPointClickedListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            float radius = pixels(TypedValue.COMPLEX_UNIT_DIP, TOUCH_RADIUS_DIP);
            // Distances are compared squared to avoid square roots; starting at the radius squared
            // drops any point farther away than the radius.
            double nearest = radius * radius;
            int lineIndex = -1;
            int pointIndex = -1;
            for (int l = 0; l < lines.size(); l++) {
                List<LinePoint> points = lines.get(l).getPoints();
                for (int p = 0; p < points.size(); p++) {
                    float dx = toPixelX(points.get(p).getX()) - event.getX();
                    float dy = toPixelY(points.get(p).getY()) - event.getY();
                    // With <=, a later point at the same distance wins, so two points at the same
                    // place on two lines resolve to the higher line index.
                    if (dx * dx + dy * dy <= nearest) {
                        nearest = dx * dx + dy * dy;
                        lineIndex = l;
                        pointIndex = p;
                    }
                }
            }
            if (lineIndex != -1) {
                onPointClickedListener.onClick(lineIndex, pointIndex);
            }
        }
        // With a point listener the view takes the whole gesture, so that the lift reaches it.
        return handled || onPointClickedListener != null;
    }
}
