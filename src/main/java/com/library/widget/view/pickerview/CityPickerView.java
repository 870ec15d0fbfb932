package com.library.widget.view.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.widget.view.pickerview.bean.CityBean;
import com.library.widget.view.pickerview.bean.DistrictBean;
import com.library.widget.view.pickerview.bean.ProvinceBean;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a province, then one of its cities, then one of its districts, from the city data in
 * assets (Constant.CITY_DATA: a JSON list of provinces, each with "cityList", each city with its
 * "cityList" of districts).
 */
public class CityPickerView {
    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private List<ProvinceBean> provinces;
    private AlertDialog dialog;

    public void init(Context context) {
        this.context = context;
        try (Reader reader = new InputStreamReader(context.getAssets().open(Constant.CITY_DATA), "UTF-8")) {
            provinces = new Gson().fromJson(reader, new TypeToken<List<ProvinceBean>>() {
            }.getType());
        } catch (Exception e) {
            provinces = null;
        }
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        if (provinces == null || provinces.isEmpty()) {
            Toast.makeText(context, "没有城市数据", Toast.LENGTH_SHORT).show();
            return;
        }
        choose(provinces, new OnChosen<ProvinceBean>() {
            @Override
            public void onChosen(final ProvinceBean province) {
                choose(orEmpty(province.getCityList()), new OnChosen<CityBean>() {
                    @Override
                    public void onChosen(final CityBean city) {
                        choose(orEmpty(city.getCityList()), new OnChosen<DistrictBean>() {
                            @Override
                            public void onChosen(DistrictBean district) {
                                if (listener != null) {
                                    listener.onSelected(province, city, district);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    private <T> void choose(final List<T> items, final OnChosen<T> next) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(config.getTitle())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        next.onChosen(items.get(which));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
    }

    private interface OnChosen<T> {
        void onChosen(T item);
    }
}
