package com.ixlevel.baseui.widget.pickerview;

import com.ixlevel.baseui.widget.pickerview.bean.CityBean;
import com.ixlevel.baseui.widget.pickerview.bean.DistrictBean;
import com.ixlevel.baseui.widget.pickerview.bean.ProvinceBean;

/**
 * A callback base with empty default bodies, so a subclass overrides only onSelected or onCancel
 * as needed; a method left alone does nothing.
 */
public abstract class OnCityItemClickListener {
    //选中
    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district){}
    //取消
    public void onCancel(){}
}
