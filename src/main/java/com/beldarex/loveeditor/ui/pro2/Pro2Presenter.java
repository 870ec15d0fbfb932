/*
 * Starts in-app purchases through the WeChat or Alipay pay libraries, and checks login before a
 * purchase. Each pay method shows the view's dialog and builds the same order request map from the
 * price and the stored client type. On a cached pool thread it then fetches an order string, turns
 * its JSON into a string map and hands that map to the matching pay library. On success it tells
 * the view, marks the user VIP in preferences and posts a report of the paid order to the
 * presenter's own background thread; a failed order or payment goes to buyFailed. checkNeedLogin
 * uses the user detail request to send the view either to the purchase or to the login page.
 */
package com.beldarex.loveeditor.ui.pro2;

import android.os.Handler;
import android.os.HandlerThread;

import com.library.alipay.order.AliPayOrderImpl;
import com.library.alipay.pay.AliPayImpl;
import com.library.alipay.report.AliPayReportImpl;
import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.BaseTransformer;
import com.library.arch.rx.RxSwitcher;
import com.library.arch.rx.SimpleObserver;
import com.library.common.utils.AppUtils;
import com.library.common.utils.JsonUtils;
import com.library.common.utils.MetaDataUtil;
import com.library.common.utils.PreferenceManager;
import com.library.common.utils.ThreadPoolUtils;
import com.library.http.ApiV2;
import com.library.http.RetrofitHelper;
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

public class Pro2Presenter extends BasePresenter<Pro2View> {
    private static final String TAG = "Pro2Presenter";

    /**
     * Creates a daemon HandlerThread whose looper backs handler, so report uploads run one at a
     * time off the caller's thread and do not keep the process alive. getLooper only returns a
     * looper once the thread has started, so start must come first.
     */
    public Pro2Presenter(Pro2View view, RxSwitcher switcher) {
        super(view, switcher);
        HandlerThread reportThread = new HandlerThread("network");
        reportThread.setDaemon(true);
        reportThread.start();
        handler = new Handler(reportThread.getLooper());
    }

    /**
     * Assigned once in the constructor and shared by both pay flows for posting report uploads.
     */
    Handler handler;

    private int price;
    private int buyType;

    /**
     * The order fetch and the pay call run on a cached pool thread rather than on the caller's
     * thread, after the dialog is shown.
     */
    void payByWechat(int price, int buyType) {
        view.showDialog();
        Map<String, String> map = new HashMap<>();
        // client_type is read from preferences on each call, so a value stored later is used on
        // the next purchase.
        int client_type = PreferenceManager.getInstance().getInt("client_type");
        map.put("Device", "0");
        map.put("PayType", "0");
        map.put("TotalAmount", String.valueOf(price));
        map.put("ClientType", String.valueOf(client_type));
        map.put("Version", String.valueOf(18));
        map.put("BuyNumber", String.valueOf(12));
        ThreadPoolUtils.getInstance().execInCached(() -> {
            try {
                // A null order string goes to the else branch, and a string that is not valid JSON
                // throws into the outer catch, so both cases show the same order-failed message.
                String order = new WechatOrderImpl().getOrder(map);
                if (order != null) {
                    JSONObject object = new JSONObject(order);
                    // map2 is the parsed order reply; it is handed to the pay library and later
                    // extended for the report, so if it has no prepayid key the report's orderId
                    // is null.
                    Map<String, String> map2 = JsonUtils.convertMap(object);
                    new WechatPayImpl().pay(AppUtils.getInstance().getContext(), map2, new PayCallback() {

                        @Override
                        public void paySuccess(PaymentType type, String result) {
                            view.buySucc(result);
                            // VIP is set locally as soon as the client-side success callback
                            // fires, before the server report is sent, so a failed report does not
                            // undo it.
                            PreferenceManager.getInstance().setVip(true);
                            // The report runs on handler's thread; its exceptions are only printed
                            // and never reach the view, which has already been told of success.
                            handler.post(() -> {
                                try {
                                    IReport wechatReportImpl = new WechatReportImpl();
                                    // The report reuses the order reply, adding orderId copied
                                    // from prepayid and the build channel from app metadata.
                                    map2.put("orderId", map2.get("prepayid"));
                                    map2.put("channel", MetaDataUtil.getChannel());
                                    wechatReportImpl.reportServer(map2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }

                        @Override
                        public void payFailed(PaymentType type, int code, String errorMsg) {
                            view.buyFailed(errorMsg);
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

    /**
     * Same request map and threading as payByWechat, but it passes the current activity instead of
     * the context to the pay library and builds its report from the pay result instead of the
     * order reply.
     */
    void payByAlipay(int price, int buyType) {
        view.showDialog();
        Map<String, String> map = new HashMap<>();
        int client_type = PreferenceManager.getInstance().getInt("client_type");
        map.put("Device", "0");
        map.put("PayType", "0");
        map.put("TotalAmount", String.valueOf(price));
        map.put("ClientType", String.valueOf(client_type));
        map.put("Version", String.valueOf(18));
        map.put("BuyNumber", String.valueOf(12));
        ThreadPoolUtils.getInstance().execInCached(() -> {
            try {
                String order = new AliPayOrderImpl().getOrder(map);
                if (order != null) {
                    JSONObject object = new JSONObject(order);
                    IPay pay = new AliPayImpl();
                    Map<String, String> map2 = JsonUtils.convertMap(object);
                    pay.pay(AppUtils.getInstance().getActivity(), map2, new PayCallback() {

                        @Override
                        public void paySuccess(PaymentType type, String result) {
                            view.buySucc(result);
                            PreferenceManager.getInstance().setVip(true);
                            handler.post(() -> {
                                try {
                                    // The report needs an alipay_trade_app_pay_response object in
                                    // the result; without one nothing is sent. Example: a result
                                    // of
                                    // {"alipay_trade_app_pay_response":{"trade_no":"T1","out_trade_no":"M1"}}
                                    // reports OrderId T1, MchOrderId M1 and the channel.
                                    JSONObject json = new JSONObject(result).optJSONObject("alipay_trade_app_pay_response");
                                    if (json != null) {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("OrderId", json.optString("trade_no"));
                                        map.put("MchOrderId", json.optString("out_trade_no"));
                                        map.put("channel", MetaDataUtil.getChannel());
                                        IReport alipayReportImpl = new AliPayReportImpl();
                                        alipayReportImpl.reportServer(map);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }

                        @Override
                        public void payFailed(PaymentType type, int code, String errorMsg) {
                            view.buyFailed(errorMsg);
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

    void payByHuawei(int price, int buyType) {

    }

    /**
     * Uses the user detail request as a login probe: a response state of 200 passes the requested
     * type on to onProceedPurchase, and any other state sends the view to the login page. The
     * request runs on io, and the result arrives on the UI thread through io2ui and the
     * presenter's RxSwitcher.
     */
    public void checkNeedLogin(int type) {
        view.showDialog();
        RetrofitHelper.getWechatHeaderRetrofit().create(ApiV2.class)
                .getClientUserDetail()
                .map(response -> {
                    return response.getState() == 200;

                }).compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        view.dismissDialog();
                        if (aBoolean) {
                            view.onProceedPurchase(type);
                        } else {
                            view.onGoLoginPage();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a request error the dialog is closed, but neither onProceedPurchase
                        // nor onGoLoginPage is called, so the user stays on the current screen.
                        super.onError(e);
                        view.dismissDialog();
                    }
                });
    }
}
