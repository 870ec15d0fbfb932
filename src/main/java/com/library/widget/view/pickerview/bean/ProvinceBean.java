package com.library.widget.view.pickerview.bean;

import java.util.List;

/**
 * A province of the city data (assets/china_city_data.json).
 */
public class ProvinceBean {
    private String id;
    private String name;

    private List<CityBean> cityList;

    public List<CityBean> getCityList() {
        return cityList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
