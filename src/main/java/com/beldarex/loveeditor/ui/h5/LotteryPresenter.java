/*
 * Handles lottery purchases through WeChat Pay and Alipay, and refreshes the user's details to
 * update the stored VIP flag. Each pay method shows progress, builds a fixed parameter map and
 * fetches an order on a cached pool thread. It then turns the order JSON into a map and passes
 * that to the payment SDK. On success it calls view.buySucc and posts a server report to a private
 * HandlerThread. A null order, an exception or an SDK failure calls view.buyFailed. payByHuawei
 * has no body.
 */
package com.beldarex.loveeditor.ui.h5;

import android.os.Handler;
import android.os.HandlerThread;

import com.library.alipay.order.AliPayOrderImpl;
import com.library.alipay.pay.AliPayImpl;
import com.library.alipay.report.AliPayReportImpl;
import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.BaseTransformer;
import com.library.arch.rx.RxSwitcher;
import com.library.arch.rx.SimpleObserver;
import com.beldarex.loveeditor.data.DetailUserInfo;
import com.library.common.utils.AppUtils;
import com.library.common.utils.JsonUtils;
import com.library.common.utils.MetaDataUtil;
import com.library.common.utils.PreferenceManager;
import com.library.common.utils.ThreadPoolUtils;
import com.library.http.ApiV2;
import com.library.http.RetrofitHelper;
import com.library.http.response.BaseResponse;
import com.library.payment.PaymentType;
import com.library.payment.pay.IPay;
import com.library.payment.pay.PayCallback;
import com.library.payment.report.IReport;
import com.library.wechatpay.order.WechatOrderImpl;
import com.library.wechatpay.pay.WechatPayImpl;
import com.library.wechatpay.report.WechatReportImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import io.reactivex.functions.Function;

public class LotteryPresenter extends BasePresenter<LotteryView> {

    /**
     * Bound to this presenter's own "network" HandlerThread. Payment reports posted here run one
     * at a time, off the caller's thread.
     */
    Handler handler;

    public LotteryPresenter(LotteryView view, RxSwitcher rxSwitcher) {
        super(view, rxSwitcher);
        HandlerThread thread = new HandlerThread("network");
        // As a daemon thread it does not keep the process alive on its own.
        thread.setDaemon(true);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Fetches the client user detail through the WeChat-header Retrofit client. The response is
     * checked inside map, the stream is composed with the io2ui transformer and the Rx switcher,
     * and errors go to SimpleObserver's onError. The only lasting effect is the VIP flag stored in
     * preferences.
     */
    public void refreshLogin() {
        RetrofitHelper.getWechatHeaderRetrofit()
                .create(ApiV2.class)
                .getClientUserDetail()
                .map(new Function<BaseResponse<DetailUserInfo>, DetailUserInfo>() {
                    @Override
                    public DetailUserInfo apply(BaseResponse<DetailUserInfo> response) throws Exception {
                        // Any state other than 200 becomes an error, so the VIP flag is written
                        // only for successful responses.
                        if (response.getState() != 200) {
                            throw new IllegalArgumentException("刷新失败");
                        }
                        DetailUserInfo userInfo = response.getData();
                        // The flag is stored here because onNext ignores the returned user info.
                        PreferenceManager.getInstance().setVip(userInfo.isK_isVip());

                        return response.getData();
                    }
                })
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(new SimpleObserver<DetailUserInfo>() {
                    @Override
                    public void onNext(DetailUserInfo userInfo) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    public void payByWechat() {
        view.showProgressDialog();
        // Every entry is a fixed string except ClientType, which comes from the "client_type"
        // preference. For example, the amount is sent as "100" and BuyNumber as "-1".
        Map<String, String> parameter = new HashMap();
        int clientId = PreferenceManager.getInstance().getInt("client_type");
        parameter.put("Device", "0");
        parameter.put("PayType", "0");
        parameter.put("TotalAmount", String.valueOf(100));
        parameter.put("ClientType", String.valueOf(clientId));
        parameter.put("Version", String.valueOf(18));
        parameter.put("BuyNumber", String.valueOf(-1));
        // Fetching the order and starting payment run on a cached pool thread rather than the
        // caller's thread.
        ThreadPoolUtils.getInstance().execInCached(() -> {
            try {
                String orderJson = new WechatOrderImpl().getOrder(parameter);
                // A null order string gives the generic failure message. Invalid JSON throws and
                // reaches the catch below, which shows the same message.
                if (orderJson != null) {
                    JSONObject orderObject = new JSONObject(orderJson);
                    Map<String, String> map = JsonUtils.convertMap(orderObject);
                    // WeChat is given the application context from AppUtils, while the Alipay path
                    // passes the current activity.
                    new WechatPayImpl().pay(AppUtils.getInstance().getContext(), map, new PayCallback() {
                        @Override
                        public void paySuccess(PaymentType paymentType, String ext) {
                            // buySucc is called on the callback's thread; LotteryActivity posts
                            // its own reload to the UI thread.
                            view.buySucc(ext);
                            handler.post(() -> {
                                try {
                                    IReport report = new WechatReportImpl();
                                    // The report reuses the order map, adding orderId copied from
                                    // prepayid and the build's channel.
                                    map.put("orderId", map.get("prepayid"));
                                    map.put("channel", MetaDataUtil.getChannel());
                                    report.reportServer(map);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }

                        @Override
                        public void payFailed(PaymentType paymentType, int identifier, String info) {
                            view.buyFailed(info);
                        }
                    });
                } else {
                    view.buyFailed("订单生成失败，请稍后再试");
                }
            } catch (Exception e) {
                e.printStackTrace();
                view.buyFailed("订单生成失败，请稍后再试");
            }
        });
    }

    public void payByAlipay() {
        view.showProgressDialog();
        Map<String, String> parameter = new HashMap();
        int clientId = PreferenceManager.getInstance().getInt("client_type");
        parameter.put("Device", "0");
        parameter.put("PayType", "0");
        parameter.put("TotalAmount", String.valueOf(100));
        parameter.put("ClientType", String.valueOf(clientId));
        parameter.put("Version", String.valueOf(18));
        parameter.put("BuyNumber", String.valueOf(-1));
        ThreadPoolUtils.getInstance().execInCached(() -> {
            try {
                String orderJson = new AliPayOrderImpl().getOrder(parameter);
                if (orderJson != null) {
                    JSONObject orderObject = new JSONObject(orderJson);
                    IPay aliPay = new AliPayImpl();
                    Map<String, String> map = JsonUtils.convertMap(orderObject);
                    aliPay.pay(AppUtils.getInstance().getActivity(), map,
                            new PayCallback() {
                                @Override
                                public void paySuccess(PaymentType paymentType, String ext) {
                                    view.buySucc(ext);
                                    handler.post(() -> {
                                        try {
                                            // The Alipay result string is parsed as JSON. Without
                                            // an alipay_trade_app_pay_response object, no report
                                            // is sent.
                                            JSONObject json = new JSONObject(ext);
                                            JSONObject result = json.optJSONObject("alipay_trade_app_pay_response");
                                            if (result != null) {
                                                Map<String, String> reportMap = new HashMap<>();
                                                // optString returns an empty string for missing
                                                // keys, so the report is still sent with empty IDs.
                                                reportMap.put("OrderId", result.optString("trade_no"));
                                                reportMap.put("MchOrderId", result.optString("out_trade_no"));
                                                reportMap.put("channel", MetaDataUtil.getChannel());
                                                IReport aliReport = new AliPayReportImpl();
                                                aliReport.reportServer(reportMap);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                }

                                @Override
                                public void payFailed(PaymentType paymentType, int identifier, String info) {
                                    view.buyFailed(info);
                                }
                            });
                } else {
                    view.buyFailed("订单获取失败，请稍后再试");
                }
            } catch (Exception e) {
                e.printStackTrace();
                view.buyFailed("订单获取失败，请稍后再试");
            }
        });
    }

    public void payByHuawei() {
    }


}
