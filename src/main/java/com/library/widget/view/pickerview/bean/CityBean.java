package com.library.widget.view.pickerview.bean;

import java.util.List;

/**
 * A city of the city data (assets/china_city_data.json).
 */
public class CityBean {
    private String id;
    private String name;

    private List<DistrictBean> cityList;

    public List<DistrictBean> getCityList() {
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
