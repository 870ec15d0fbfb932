/*
 * Feeds the view with product lists, a refreshed user profile, and the app activity config kept in
 * the object box. Product lists come from the payment model and are mapped to ProductInfo objects.
 * The older cached route saves the server response under the "products_info" setting and reads it
 * back later. The user refresh merges the returned data into the stored user info on the UI thread
 * before telling the view.
 */
package com.ixlevel.clip.ui.person.presenter;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.clip.ui.person.iview.VipView;
import com.ixlevel.core.preference.setting.SettingManager;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.thread.UIThreadUtil;
import com.ixlevel.core.utils.GsonUtils;
import com.ixlevel.objectbox.activity.AppActivityInfo;
import com.ixlevel.objectbox.boxes.AppActivityBoxManager;
import com.library.model.configs.ConfigsModel;
import com.library.model.payment.PaymentModel;
import com.library.model.userinfo.UserInfoModel;
import com.library.paymentcore.data.ProductInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipPresenter extends BasePresenter<VipView> {
    public VipPresenter(VipView view) {
        super(view);
    }

    public void getProductsInfoFromServer2() {
        PaymentModel.getProductList((code,isSuccess,bean,resultJson)->{

            // A failed call or a null body reports false with an empty list, and a parse error
            // does the same from the catch.
            if (isSuccess&&resultJson!=null) {
                try {
                    JSONArray jsonArray = resultJson.optJSONArray("data");
                    if(jsonArray!=null){
                        // The "data" array is mapped element by element into ProductInfo objects,
                        // in server order.
                        this.view.onProductsInfo(true, GsonUtils.jsonArray2List(jsonArray.toString(), ProductInfo.class));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    this.view.onProductsInfo(false, new ArrayList<>());
                }
            } else {
                this.view.onProductsInfo(false, new ArrayList<>());
            }
        });
    }

    public void getProductsInfoFromServerDiscount() {
        // This makes the same product-list request and parsing as getProductsInfoFromServer2.
        PaymentModel.getProductList((code,isSuccess,bean,resultJson)->{

            if (isSuccess&&resultJson!=null) {
                try {
                    JSONArray jsonArray = resultJson.optJSONArray("data");
                    if(jsonArray!=null){
                        this.view.onProductsInfo(true, GsonUtils.jsonArray2List(jsonArray.toString(), ProductInfo.class));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    this.view.onProductsInfo(false, new ArrayList<>());
                }
            } else {
                this.view.onProductsInfo(false, new ArrayList<>());
            }
        });
    }

    public void updateAppActivityInfo() {
        // The parsed AppActivityInfo is only saved with saveSingle. Nothing is reported to the
        // view, and any failure is only logged.
        ConfigsModel.getAppActivityInfo((code,isSuccess,bean,resultJson)->{

            try {
                if (isSuccess&&resultJson!=null) {
                    JSONObject jsonObject = resultJson.optJSONObject("data");
                    if(jsonObject!=null){
                        AppActivityInfo info = GsonUtils.json2Class(jsonObject.toString(), AppActivityInfo.class);
                        AppActivityBoxManager.getInstance().saveSingle(info);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        });
    }

    @Deprecated
    public void getProductsInfoFromLocal() {
        // This reads the JSON text that getProductsInfoFromServer saved. Text that cannot be
        // parsed throws into the catch, which reports false with an empty list.
        String info = SettingManager.getInstance().getValue("products_info");
        try {
            JSONArray jsonArray = new JSONObject(info).optJSONArray("data");
            if (jsonArray != null) {
                this.view.onProductsInfo(true, GsonUtils.jsonArray2List(jsonArray.toString(), ProductInfo.class));
            } else {
                this.view.onProductsInfo(false, new ArrayList<>());
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.view.onProductsInfo(false, new ArrayList<>());
        }
    }

    @Deprecated
    public void getProductsInfoFromServer() {
        PaymentModel.getProductList((i,isSuccess,bean,resultJson)->{

            if (isSuccess && resultJson != null) {
                try {
                    JSONArray array = resultJson.optJSONArray("data");
                    if (array != null) {
                        // The current time is added to the whole response before it is cached, so
                        // the saved text records when it was fetched. getProductsInfoFromLocal
                        // reads only "data".
                        resultJson.put("last_update_date", System.currentTimeMillis());
                        SettingManager.getInstance().setValue("products_info", resultJson.toString());
                        this.view.onProductsInfo(true, GsonUtils.jsonArray2List(array.toString(), ProductInfo.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.view.onProductsInfo(false, new ArrayList<>());
                }

            } else {
                this.view.onProductsInfo(false, new ArrayList<>());
            }
        });
    }

    public void updateUserDetail() {
        // Failure is thrown so that it and parse errors share the catch, which reports false.
        // Success reports true only after the merge.
        UserInfoModel.getMyUserInfo((code,isSuccess,bean,resultJson)-> UIThreadUtil.runOnUiThread(()->{
            try {
                if (!isSuccess) {
                    throw new IllegalArgumentException("刷新失败");
                }
                JSONObject data = resultJson.optJSONObject("data");
                // A missing data object throws here and is reported as false.
                UserManager.getInstance().updateUserInfoViaFields(data.toString());
                this.view.onUserDetailResult(true);
            } catch (Exception e) {
                e.printStackTrace();
                this.view.onUserDetailResult(false);
            }
        }));
    }
}
