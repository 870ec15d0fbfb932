/*
 * A callback base for a city picker whose methods are empty, so subclasses override only the
 * selection or cancel handling they need.
 */
package com.library.widget.view.pickerview;

import com.library.widget.view.pickerview.bean.CityBean;
import com.library.widget.view.pickerview.bean.DistrictBean;
import com.library.widget.view.pickerview.bean.ProvinceBean;

public abstract class OnCityItemClickListener {
    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
    }

    public void onCancel() {
    }
}
