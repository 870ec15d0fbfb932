/*
 * Colour set for a theme: a background colour and two text colours, stored as strings in public
 * fields.
 */
package com.dalmeren.func.entity;

public class Theme {

    public String backgroundColor;//背景颜色
    public String textColor1;//文本颜色1
    public String textColor2;//文本颜色2

    public Theme(String backgroundColor, String textColor1, String textColor2) {
        this.backgroundColor = backgroundColor;
        this.textColor1 = textColor1;
        this.textColor2 = textColor2;
    }
}
