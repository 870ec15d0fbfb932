/*
 * Maps each swipe direction to an integer code and back; getFromInt scans every constant for a
 * matching code.
 */
package com.ixlevel.baseui.view.swipy;

/**
 * Direction of the swipe motion.
 */
public enum SwipyRefreshLayoutDirection {
    TOP(0), BOTTOM(1), BOTH(2);

    private int mValue;

    SwipyRefreshLayoutDirection(int value) {
        mValue = value;
    }

    public static SwipyRefreshLayoutDirection getFromInt(int value) {
        for (SwipyRefreshLayoutDirection direction : SwipyRefreshLayoutDirection.values()) {
            if (direction.mValue == value) {
                return direction;
            }
        }
        // Any code without a match, such as 7, falls back to TOP.
        return SwipyRefreshLayoutDirection.TOP;
    }
}
