/*
 * Validates the phone number and code from the bind-phone screen and drives two server flows with
 * RxJava and Retrofit: sending an SMS code, and checking that code and then binding the number.
 * Each flow builds a JSON body and maps the server's BaseResponse to a Boolean: state 200 yields
 * the data flag and any other state yields false. It then passes through io2ui and reports to the
 * view. Input errors are reported at once and no request is made. Both subscriptions go through
 * the rxSwitcher shared with the activity.
 */
package com.beldarex.loveeditor.ui.my.bindphone;

import android.annotation.SuppressLint;

import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.BaseTransformer;
import com.library.arch.rx.RxSwitcher;
import com.library.arch.rx.SimpleObserver;
import com.library.http.ApiV2;
import com.library.http.JsonRequestBody;
import com.library.http.RetrofitHelper;
import com.library.http.response.BaseResponse;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

class BindPhonePresenter extends BasePresenter<BindPhoneView> {

    BindPhonePresenter(BindPhoneView view, RxSwitcher rxSwitcher) {
        super(view, rxSwitcher);
    }

    /**
     * 请求验证码
     *
     * @param phone 手机号
     */
    @SuppressLint("CheckResult")
    void getVerifyCode(String phone) {
        // An invalid or null number stops here with onPhoneInputFailed, before any request.
        if (phone == null || !checkCellphone(phone)) {
            view.onPhoneInputFailed();
        } else {
            // Wraps the number in a one-item stream so that building the JSON and making the
            // request both happen inside the Rx chain.
            Observable.just(phone)
                    .map(new Function<String, String>() {
                        @Override
                        public String apply(String phone) throws Exception {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("PhoneNumber", phone);
                            // bind sends the same SendType value with its checkSms request.
                            jsonObject.put("SendType", 3);
                            return jsonObject.toString();
                        }
                    })
                    .flatMap(new Function<String, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(String jsonParam) throws Exception {
                            return RetrofitHelper.getHeaderRetrofit().create(ApiV2.class)
                                    .sendSms(new JsonRequestBody(jsonParam))
                                    .map(new Function<BaseResponse<Boolean>, Boolean>() {
                                        @Override
                                        public Boolean apply(BaseResponse<Boolean> baseResponse) throws Exception {
                                            // Any state other than 200 counts as a failed send,
                                            // even if data is true.
                                            if (baseResponse.getState() == 200) {
                                                return baseResponse.getData();
                                            }
                                            return false;
                                        }
                                    });
                        }
                    })
                    .compose(rxSwitcher.<Boolean>injectSwitcher())
                    .compose(BaseTransformer.<Boolean>io2ui())
                    .subscribe(new SimpleObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean aBoolean) {
                            // Logs the thread onNext runs on, which shows where io2ui delivered
                            // the result.
                            KLog.d("thread : " + Thread.currentThread());
                            if (aBoolean) {
                                view.onVerifyCodeSend();
                            } else {
                                view.onVerifyCodeSendFailed();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network or parsing errors end in onVerifyCodeSendFailed, the same as
                            // a false result.
                            super.onError(e);
                            view.onVerifyCodeSendFailed();
                        }
                    });
        }
    }

    @SuppressLint("CheckResult")
    void bind(final String phone, final String code) {
        // The phone is checked before the code, so a bad number combined with a bad code reports
        // only the phone error.
        if (!checkCellphone(phone)) {
            view.onPhoneInputFailed();
        } else if (code == null || code.length() != 4) {
            view.onCodeInputFailed();
        } else {
            // Emits one JSON body with number, code and SendType for the verification request.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("PhoneNumber", phone);
                    jsonObject.put("SmsCode", code);
                    jsonObject.put("SendType", 3);
                    e.onNext(jsonObject.toString());
                }
            })
                    .flatMap(new Function<String, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(String jsonParam) throws Exception {
                            return RetrofitHelper.getHeaderRetrofit().create(ApiV2.class)
                                    .checkSms(new JsonRequestBody(jsonParam))
                                    .map(new Function<BaseResponse<Boolean>, Boolean>() {
                                        @Override
                                        public Boolean apply(BaseResponse<Boolean> baseResponse) throws Exception {
                                            if (baseResponse.getState() == 200) {
                                                return baseResponse.getData();
                                            }
                                            return false;
                                        }
                                    });

                        }
                    })
                    .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(Boolean isVerified) throws Exception {
                            if (isVerified) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("PhoneNumber", phone);
                                jsonObject.put("SmsCode", code);
                                return RetrofitHelper.getHeaderRetrofit().create(ApiV2.class)
                                        .bindPhone(new JsonRequestBody(jsonObject.toString()))
                                        .map(new Function<BaseResponse<Boolean>, Boolean>() {
                                            @Override
                                            public Boolean apply(BaseResponse<Boolean> baseResponse) throws Exception {
                                                if (baseResponse.getState() == 200) {
                                                    return baseResponse.getData();
                                                }
                                                return false;
                                            }
                                        });
                            } else {
                                // A failed check becomes an error, so binding is skipped and
                                // onError reports onBindFailed.
                                return Observable.error(new IllegalStateException("短信验证不成功"));
                            }
                        }
                    })
                    .compose(BaseTransformer.<Boolean>io2ui())
                    .compose(rxSwitcher.<Boolean>injectSwitcher())
                    .subscribe(new SimpleObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean aBoolean) {
                            // True only if checkSms and bindPhone both returned state 200 with
                            // data true. A false from bindPhone lands in onBindFailed.
                            if (aBoolean) {
                                view.onBindSucc();
                            } else {
                                view.onBindFailed();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            view.onBindFailed();
                        }
                    });
        }

    }

    /**
     * Matches 11 digits: a three-digit prefix allowed by the pattern, then exactly eight digits.
     * "13812345678" passes with prefix 138, while a 10-digit string or one starting with 12 fails.
     * The pattern is compiled again on each call. A null argument makes pattern.matcher throw
     * NullPointerException; getVerifyCode tests for null before calling.
     */
    private boolean checkCellphone(String cellphone) {
        Pattern pattern = Pattern.compile("^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(18[0,5-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(cellphone);
        return matcher.matches();
    }
}
