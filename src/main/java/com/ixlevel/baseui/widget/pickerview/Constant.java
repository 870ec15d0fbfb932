/*
 * Holds the city data JSON file name as a shared constant.
 */
package com.ixlevel.baseui.widget.pickerview;

/**
 * 静态工具类：常量池
 */
public class Constant {
    public static final String CITY_DATA = "china_city_data.json";
}
