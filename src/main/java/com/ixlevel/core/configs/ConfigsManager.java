/*
 * Lazily created singleton whose getters each return a fixed string: ids, secrets and keys for
 * third-party SDKs, and the addresses of the service and privacy agreement pages.
 */
package com.ixlevel.core.configs;

/**
 * 第三方应用配置和协议页面
 */
public class ConfigsManager {

    private static ConfigsManager instance;
    /**
     * Zero-length array used only as the monitor for getInstance.
     */
    private static final byte[] lock = new byte[0];

    private ConfigsManager() {

    }

    public static ConfigsManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // Checked again inside the lock, so two threads that both saw null still create
                // only one instance.
                if (instance == null) {
                    instance = new ConfigsManager();
                }
            }
        }
        return instance;
    }

    /** 微信 app id **/
    public String getWechatAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    /** 微信 app secret **/
    public String getWechatSecret() {
        return "YOUR_WECHAT_APP_SECRET";
    }

    /** 锐动 SDK app key **/
    public String getRdAppKey() {
        return "YOUR_RD_APP_KEY";
    }

    /** 锐动 SDK app secret **/
    public String getRdSecret() {
        return "YOUR_RD_APP_SECRET";
    }

    /** 用户协议 **/
    public String getUserAgreement() {
        return "https://www.app-terms.example/terms/service.html";
    }

    /** 隐私协议 **/
    public String getPrivacyAgreement() {
        return "https://www.app-terms.example/terms/privacy.html";
    }
}
