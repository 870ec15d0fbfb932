package com.library.widget.view.pickerview.bean;

/**
 * A district of the city data (assets/china_city_data.json).
 */
public class DistrictBean {
    private String id;
    private String name;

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
