/*
 * Holds one marquee text segment: fixed content, baseline y and measured width, plus an x position
 * that callers move through updateX.
 */
package com.ixlevel.baseui.view.audioeffects;

/**
 * 跑马灯里的一段文字：内容、当前位置和文字宽度
 */
class MarqueeText {
    private final String content;
    /**
     * This is the only mutable field.
     */
    private float x;
    private final float y;
    private final float textWidth;

    MarqueeText(String content, float x, float y, float textWidth) {
        this.content = content;
        this.x = x;
        this.y = y;
        this.textWidth = textWidth;
    }

    String getContent() {
        return content;
    }

    float getX() {
        return x;
    }

    void updateX(float x) {
        this.x = x;
    }

    float getY() {
        return y;
    }

    float getTextWidth() {
        return textWidth;
    }
}
