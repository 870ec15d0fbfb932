/*
 * Sends SMS requests asynchronously to the one SEND_SMS endpoint and passes results to the
 * caller's callback. The two methods differ only in the SendType value.
 */
package com.library.model.sms;

import com.ixlevel.http.OnResultCallback;
import com.ixlevel.http.ixlevel.IxlevelRequest;
import com.ixlevel.http.ixlevel.UrlUtil;

import java.util.HashMap;
import java.util.Map;

public class SmsModel {

    public static void sendLoginSms(String phone, OnResultCallback onResultCallback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(SmsApi.SEND_SMS));

        Map<String, String> params = new HashMap<>();
        // The phone string is sent as given; nothing here formats or checks it.
        params.put("Phone", phone);
        // SendType is 1 here, while sendBindPhoneSms uses 3 on the same endpoint.
        params.put("SendType", String.valueOf(1));

        ixlevelRequest.asyncExecute(params, onResultCallback);
    }

    public static void sendBindPhoneSms(String phone, OnResultCallback onResultCallback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(SmsApi.SEND_SMS));

        Map<String, String> params = new HashMap<>();
        params.put("Phone", phone);
        params.put("SendType", String.valueOf(3));

        ixlevelRequest.asyncExecute(params, onResultCallback);
    }
}
