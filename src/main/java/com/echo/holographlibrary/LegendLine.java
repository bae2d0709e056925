/*
 * Settings holder for one legend line on a graph: orientation, position, label, label colour and
 * line colour, whether it is drawn full, whether it sits on top, and label text size. The class
 * only stores these values and draws nothing itself.
 */
package com.echo.holographlibrary;

import android.graphics.Color;

public class LegendLine {

    private boolean isHorizontal; // False = Vertical

    private int color;

    private String label;

    private double coord;

    private boolean full;

    /**
     * Defaults are a white line and text size 12; the other fields start at Java defaults: false,
     * 0 or null.
     */
    private int lineColor = Color.WHITE;

    private boolean onTop;

    private int textSize = 12;

    public boolean isHorizontal() {
        return isHorizontal;
    }

    public void setHorizontal(boolean horizontal) {
        isHorizontal = horizontal;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getCoord() {
        return coord;
    }

    /**
     * The value is stored as coord whatever the orientation.
     */
    public void setCoord(double coord) {
        this.coord = coord;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public boolean isFull() {
        return full;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setOnTop(boolean onTop) {
        this.onTop = onTop;
    }

    public boolean isOnTop() {
        return onTop;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
