/*
 * Routes a login request to the client registered for its LoginType and adds the app channel to
 * the parameters first. One lazily created instance holds the type-to-client map, which its
 * constructor fills with anonymous, SMS and one-key clients. Logout clears stored user data,
 * announces LOGOUT through LoginObservable, then starts an anonymous login.
 */
package com.library.logincore;

import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.AppUtil;
import com.library.logincore.clients.AnonymousLoginClient;
import com.library.logincore.clients.OneKeyLoginClient;
import com.library.logincore.clients.SmsLoginClient;

import java.util.HashMap;
import java.util.Map;

public class LoginManager {
    private static LoginManager instance;
    private static final byte[] lock = new byte[0];

    /**
     * Registering the same type again replaces the earlier client.
     */
    private Map<LoginType, ILoginClient> loginClients;

    private LoginManager() {
        loginClients = new HashMap<>();

        registerLoginMethod(LoginType.ANONYMOUS, new AnonymousLoginClient());
        registerLoginMethod(LoginType.SMS, new SmsLoginClient());
        registerLoginMethod(LoginType.ONE_KEY_LOGIN, new OneKeyLoginClient());
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    synchronized (lock) {
                        instance = new LoginManager();
                    }
                }
            }
        }

        return instance;
    }

    public void registerLoginMethod(LoginType loginType, ILoginClient loginClient) {
        loginClients.put(loginType, loginClient);
    }

    public ILoginClient getLoginClient(LoginType loginType) {
        // Returns null for a type with no registered client, such as WECHAT or HUAWEI.
        return loginClients.get(loginType);
    }

    public void login(LoginType loginType, Map<String, String> parames) {
        if (parames == null) {
            parames = new HashMap<>();
        }

        // Writes into the caller's map, so a map passed in keeps the Channel entry afterwards.
        parames.put("Channel", AppUtil.getInstance().getChannel());
        getLoginClient(loginType).login(parames);
    }

    public void logout() {
        UserManager.getInstance().clearAll();

        LoginObservable.getInstance().notifyChange(LoginType.LOGOUT, true, "退出登陆~");
        getInstance().login(LoginType.ANONYMOUS, null);
    }
}
