/*
 * Holds one ring's state for AudioEffectsView: its diameter, the angle of its dot, and the dot's
 * offset from the view center, which the view rewrites each tick.
 */
package com.ixlevel.baseui.view.audioeffects;

public class Ripple {

    //直径
    private int diam;
    //在ripple上的点的角度
    private int dotAngle;

    private double dotRadians;

    //点 x 偏移
    private float dotX;

    /**
     * Vertical dot offset: half the diameter times the sine of the dot angle.
     */
    private float dotY;

    /**
     * Dot offsets stay 0 until the first tick sets them.
     */
    public Ripple(int diam, int dotAngle) {
        this.diam = diam;
        this.dotAngle = dotAngle;
    }

    public int getDotAngle() {
        return dotAngle;
    }

    public void setDotAngle(int dotAngle) {
        this.dotAngle = dotAngle;
    }

    public int getDiam() {
        return diam;
    }

    public void setDiam(int diam) {
        this.diam = diam;
    }

    public double getDotRadians() {
        return dotRadians;
    }

    public void setDotRadians(double dotRadians) {
        this.dotRadians = dotRadians;
    }

    public float getDotX() {
        return dotX;
    }

    public void setDotX(float dotX) {
        this.dotX = dotX;
    }

    public float getDotY() {
        return dotY;
    }

    public void setDotY(float dotY) {
        this.dotY = dotY;
    }
}
