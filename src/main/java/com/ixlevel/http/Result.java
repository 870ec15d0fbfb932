/*
 * Carries a response's code, success flag, message and parsed JSON; the static factory builds the
 * failure form.
 */
package com.ixlevel.http;

import org.json.JSONObject;

/**
 * 接口返回结果：resCode、isSuccess、msg 以及整个 json
 */
public class Result {

    private int resCode;
    private boolean isSuccess;
    private String msg;
    private JSONObject jsonResult;

    /** 请求失败或解析失败时的结果 **/
    public static Result createErrorResult(String msg) {
        Result result = new Result();
        // -1 marks a failure made locally; jsonResult stays null, so callers check isSuccess
        // before reading it.
        result.setResCode(-1);
        result.setSuccess(false);
        result.setMsg(msg);
        return result;
    }

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JSONObject getJsonResult() {
        return jsonResult;
    }

    public void setJsonResult(JSONObject jsonResult) {
        this.jsonResult = jsonResult;
    }
}
