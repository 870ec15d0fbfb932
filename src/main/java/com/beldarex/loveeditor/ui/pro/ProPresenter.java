/*
 * Records completed in-app purchases on the backend and starts the pay flow that comes before
 * them. payViaWeChat hands the price and meal type to WxPayGenerator along with the inherited
 * rxSwitcher. addWxBuyRecord builds a purchase record from an order id, and addBuyRecord builds
 * one from a payment result map. Each builds a JSON object from stored preferences and
 * App.getPrice(), posts it through ApiV2.addBuyRecord, and turns the reply into a boolean that is
 * only logged. Both chains are composed with BaseTransformer.io2ui() and the switcher's injected
 * transformer, so they share the switcher state that payViaWeChat changes.
 */
package com.beldarex.loveeditor.ui.pro;

import android.annotation.SuppressLint;
import android.content.Context;

import com.beldarex.loveeditor.App;
import com.library.http.response.BaseResponse;
import com.library.http.ApiV2;
import com.library.http.RetrofitHelper;
import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.BaseTransformer;
import com.library.arch.rx.RxSwitcher;
import com.library.arch.rx.SimpleObserver;
import com.beldarex.loveeditor.utils.DateUtils;
import com.beldarex.loveeditor.utils.Preference;
import com.beldarex.loveeditor.wechatpay.dentistshow.WxPayGenerator;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ProPresenter extends BasePresenter<ProView>
{

    public ProPresenter(ProView view, RxSwitcher rxSwitcher)
    {
        super( view, rxSwitcher );
    }

    /**
     * turnOff() runs before the generator is built, so payAllInOne() starts with the switcher
     * already switched off. The price and meal type are passed through unchanged.
     */
    public void payViaWeChat(Context context, int toolsPrice, String mealType)
    {
        rxSwitcher.turnOff();
        new WxPayGenerator(context, toolsPrice, mealType, rxSwitcher).payAllInOne();
    }

    void addWxBuyRecord(String orderId)
    {
        // A null or empty order id builds no record and sends no request.
        if (orderId == null || orderId.length() == 0) {
            return;
        }
        Observable.just(orderId)
                .map(new Function<String, String>()
                {
                    @Override
                    public String apply(String s) throws Exception
                    {
                        // The APP_ID preference falls back to an empty string when it is unset.
                        // That same value fills both k_userId and k_appId.
                        String userId = Preference.getString(Preference.APP_ID);
                        JSONObject object = new JSONObject();
                        object.put("k_userId", userId);
                        object.put("k_appId", userId);
                        object.put("k_orderId", s);
                        // The price comes from App.getPrice() at the moment the record is built.
                        // It is not carried in from the payment call.
                        object.put("k_price",  App.getPrice());
                        object.put("k_isPay", true);
                        // In the shown code, only the pay type (1 here, 2 in addBuyRecord) and the
                        // source of the order id tell the two records apart.
                        object.put("k_payType",  1);
                        object.put("k_buyTime",  DateUtils.Date());
                        object.put("k_describe",  "购买");
                        String pay = object.toString();
                        return pay;
                    }
                })
                .flatMap(new Function<String, ObservableSource<Boolean>>()
                {
                    @Override
                    public ObservableSource<Boolean> apply(String json) throws Exception
                    {
                        KLog.json(json);
                        // The JSON text is posted as the raw request body with a UTF-8 JSON media
                        // type.
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                        return RetrofitHelper.getHeaderRetrofit()
                                .create(ApiV2.class)
                                .addBuyRecord(requestBody)
                                .map(new Function<BaseResponse<Object>, Boolean>()
                                {
                                    @Override
                                    public Boolean apply(BaseResponse<Object> objectBaseResponse) throws Exception
                                    {
                                        // Any state other than 200 gives false rather than an
                                        // error. So onNext still runs and logs the failure
                                        // message, while exceptions from the request take the
                                        // observer's error path.
                                        return objectBaseResponse.getState() == 200;
                                    }
                                });
                    }
                })
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(new SimpleObserver<Boolean>()
                {
                    @Override
                    public void onNext(Boolean s)
                    {
                        // The outcome is only logged; nothing is passed to the view.
                        KLog.d(String.format(Locale.CHINA, "添加购买记录%s", s ? "成功" : "失败"));
                    }
                });

    }

    /**
     * The Disposable returned by subscribe is not kept, so this request cannot be cancelled from
     * the presenter.
     */
    @SuppressLint("CheckResult")
    void addBuyRecord(Object result)
    {
        // The result must be a Map<String, String>. Anything else throws ClassCastException inside
        // the first map step, and the error consumer receives it.
        Observable.just(result)
                .map(new Function<Object, Map<String, String>>()
                {
                    @Override
                    public Map<String, String> apply(Object o) throws Exception
                    {
                        return (Map<String, String>) o;
                    }
                })
                .map(new Function<Map<String, String>, String>()
                {
                    @Override
                    public String apply(Map<String, String> map) throws Exception
                    {
                        // Every entry of the result is logged before parsing, which shows what the
                        // payment result contained if parsing fails.
                        for (Map.Entry<String, String> entry : map.entrySet())
                        {
                            String s = "key : " + entry.getKey() + "    value : " + entry.getValue();
                            KLog.d(s);
                        }
                        // The "result" entry must hold JSON with an alipay_trade_app_pay_response
                        // object that has a trade_no field. If it does not, the JSON calls throw
                        // and the chain ends in the error consumer.
                        String json = map.get("result");
                        JSONObject jsonObject = new JSONObject(json);
                        String alipay_trade_app_pay_response = jsonObject.getJSONObject("alipay_trade_app_pay_response").getString("trade_no");

                        String userId = Preference.getString(Preference.APP_ID);
                        JSONObject object = new JSONObject();
                        object.put("k_userId", userId);
                        object.put("k_appId", userId);
                        // The trade_no from the payment response becomes the order id of the
                        // record.
                        object.put("k_orderId", alipay_trade_app_pay_response);
                        object.put("k_price",  App.getPrice());
                        object.put("k_isPay", true);
                        object.put("k_payType",  2);
                        object.put("k_buyTime",  DateUtils.Date());
                        object.put("k_describe",  "购买");
                        String pay = object.toString();
                        return pay;

                    }
                })
                .flatMap(new Function<String, ObservableSource<Boolean>>()
                {

                    @Override
                    public ObservableSource<Boolean> apply(String json) throws Exception
                    {
                        KLog.json(json);
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                        return RetrofitHelper.getHeaderRetrofit()
                                .create(ApiV2.class)
                                .addBuyRecord(requestBody)
                                .map(new Function<BaseResponse<Object>, Boolean>()
                                {
                                    @Override
                                    public Boolean apply(BaseResponse<Object> objectBaseResponse) throws Exception
                                    {
                                        // As in addWxBuyRecord, a non-200 state is reported as
                                        // false, not as an error.
                                        return objectBaseResponse.getState() == 200;
                                    }
                                });
                    }
                })
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(new Consumer<Boolean>()
                {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception
                    {
                        KLog.d(String.format(Locale.CHINA, "添加购买记录%s", aBoolean ? "成功" : "失败"));
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        // Request and parsing failures are only printed; the caller is never told.
                        throwable.printStackTrace();
                    }
                });
    }
}
