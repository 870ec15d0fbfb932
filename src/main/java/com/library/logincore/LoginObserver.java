/*
 * Callback that receives the login type, its outcome and a message text.
 */
package com.library.logincore;

public interface LoginObserver {
    void onLoginUpdate(LoginType loginType, boolean success, String msg);
}
