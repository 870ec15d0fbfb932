/*
 * Moves one star away from a fixed center; it is placed from an angle and distance, then steps in
 * a fixed direction on each axis.
 */
package com.ixlevel.baseui.view.audioeffects;

/**
 * 星星发散类
 */
public class Star {

    //中心坐标
    private int centerX;
    private int centerY;

    private int x; //横向偏移
    private int y; //纵向偏移
    private boolean xVector; //方向
    private boolean yVector; //方向
    private double radians;

    private int size; //星星大小

    private static final String TAG = Star.class.getSimpleName();

    public Star(int angle, int distance, int centerX, int centerY, int size) {
        this.size = size;
        this.centerX = centerX;
        this.centerY = centerY;
        this.radians = Math.toRadians(angle);
        // Truncated to ints: angle 90 and distance 40 give x 0 and y 40.
        this.x = (int) (distance * Math.cos(radians));
        this.y = (int) (distance * Math.sin(radians));
        // Zero counts as negative, so a star with x 0 moves left.
        xVector = x > 0 ? true : false;
        yVector = y > 0 ? true : false;
    }

    public void spread(int step) {
        // Both axes move by step: that star becomes x -2, y 42.
        x = xVector ? x + step : x - step;
        y = yVector ? y + step : y - step;
    }

    public int getX() {
        return centerX + x;
    }

    public int getY() {
        return centerY + y;
    }

    public int getSize() {
        return size;
    }

    public int getDistance() {
        // Recovers the distance from y and the starting angle: y 42 at 90 degrees gives 42.
        int distance = (int) (this.y / Math.sin(this.radians));
        return Math.abs(distance);
    }
}
