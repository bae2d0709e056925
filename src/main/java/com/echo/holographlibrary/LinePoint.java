package com.echo.holographlibrary;

/**
 * One point of a Line. x is a double so that epoch milliseconds keep their precision. A colour,
 * where set, colours the segment that leads to this point.
 */
public class LinePoint {
    private double x;
    private float y;
    private Integer color;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
