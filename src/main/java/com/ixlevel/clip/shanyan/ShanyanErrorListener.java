/*
 * Callback contract for binding: success data, errors, loading start and end, and switching to
 * another login method.
 */
package com.ixlevel.clip.shanyan;

public interface ShanyanErrorListener {
    void onSuccess(String data);
    void onError(int code, String msg);
    void onLoading(String msg);
    void onLoadingEnd();
    void onOtherLoginClick();
}
