/*
 * Each payment endpoint gets one static call, which builds a new IxlevelRequest from the path
 * resolved by UrlUtil.getUrl, so calls share no state and need no set-up order. The WeChat and
 * Alipay order calls run synchronously and return the Result. The product list, Huawei, Vivo and
 * report calls hand their outcome to the caller's OnResultCallback instead. Only getProductList
 * and reportServer build their own parameters; the order calls forward the caller's map as given.
 */
package com.library.model.payment;

import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.http.OnResultCallback;
import com.ixlevel.http.Result;
import com.ixlevel.http.ixlevel.IxlevelRequest;
import com.ixlevel.http.ixlevel.UrlUtil;

import java.util.HashMap;
import java.util.Map;

public class PaymentModel {

    public static void getProductList(OnResultCallback onResultCallback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(PaymentApi.PAYMENT_PRODUCT_LIST));

        Map<String, String> params = new HashMap<>();
        // The app's own package name and a fixed BuyType of 1 are the only values sent with the
        // product list request.
        params.put("Package", AppUtil.getInstance().getPackageName());
        params.put("BuyType", String.valueOf(1));

        ixlevelRequest.asyncExecute(params, onResultCallback);
    }

    public static Result requestWechatOrder(Map<String, String> params) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(PaymentApi.PAYMENT_CREATE_WECHAT_ORDER));

        // The Result comes back directly from syncExecute rather than through a callback, unlike
        // the Huawei and Vivo order calls.
        return ixlevelRequest.syncExecute(params);
    }

    public static Result requestAlipayOrder(Map<String, String> params) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(PaymentApi.PAYMENT_CAREATE_ALIPAY_ORDER));

        return ixlevelRequest.syncExecute(params);
    }

    public static void requestHuaweiOrder(Map<String, String> params, OnResultCallback onResultCallback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(PaymentApi.PAYMENT_CAREATE_HUAWEI_ORDER));

        ixlevelRequest.asyncExecute(params, onResultCallback);
    }

    public static void requestVivoOrder(Map<String, String> params, OnResultCallback onResultCallback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(PaymentApi.PAYMENT_CAREATE_VIVO_ORDER));

        ixlevelRequest.asyncExecute(params, onResultCallback);
    }

    public static void reportServer(String mchOrderId, String thirdOrderId, int payType, int status, OnResultCallback onResultCallback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(PaymentApi.PAYMENT_REPORT_SERVER));

        Map<String, String> params = new HashMap<>();
        params.put("MchOrderId", mchOrderId);
        params.put("ThirdOrderId", thirdOrderId);
        // Both ids are sent as given, while payType and status go through String.valueOf, so a
        // status of 2 is sent as "2".
        params.put("ThirdPartyType", String.valueOf(payType));
        params.put("PaymentStatus", String.valueOf(status));

        ixlevelRequest.asyncExecute(params, onResultCallback);
    }

}
