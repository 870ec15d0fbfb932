/*
 * Holds the name of the JSON file with city data.
 */
package com.library.widget.view.pickerview;

public class Constant {
    //json 数据
    public static final String CITY_DATA = "china_city_data.json";
}
