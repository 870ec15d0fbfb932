/*
 * Contract for one login method, taking request parameters by string key.
 */
package com.library.logincore;

import java.util.Map;

public interface ILoginClient {

    void login(Map<String, String> parames);
}
