/*
 * Holds the points, colour and stroke of one line for LineGraph. LineGraph joins consecutive
 * points in list order and, while showingPoints is set, draws a circle of radius strokeWidth on
 * each point.
 */
package com.echo.holographlibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * Points joined in the order they were added, drawn in color with strokeWidth pixels.
 */
public class Line {
    private final List<LinePoint> points = new ArrayList<>();
    /**
     * Stays 0, a fully transparent colour, until set; points without their own colour use it.
     */
    private int color;
    private boolean showingPoints = true;
    private int strokeWidth = 4;

    public void addPoint(LinePoint point) {
        points.add(point);
    }

    public LinePoint getPoint(int index) {
        return points.get(index);
    }

    public List<LinePoint> getPoints() {
        // Returns the live list, so points added through it belong to this line.
        return points;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isShowingPoints() {
        return showingPoints;
    }

    public void setShowingPoints(boolean showingPoints) {
        this.showingPoints = showingPoints;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
