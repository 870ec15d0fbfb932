/*
 * Relative path of the single endpoint used to send SMS messages.
 */
package com.library.model.sms;

public interface SmsApi {

    String SEND_SMS = "/SMS/SendSms";

}
