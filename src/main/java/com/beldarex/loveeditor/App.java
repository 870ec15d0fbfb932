package com.beldarex.loveeditor;

import com.library.common.utils.AppUtils;
import com.library.common.utils.PreferenceManager;
import com.library.plugins.RdConfigTool;

/**
 * The Application of both versions: the current start (com.ixlevel.clip.App) plus what the older
 * screens read from it (prices, the shared context, the video SDK setup).
 */
public class App extends com.ixlevel.clip.App {

    private static App instance;
    /**
     * Held in memory only; the defaults return whenever the process restarts.
     */
    private static String price = "20";
    private static String priceOrg = "60";

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set, and AppUtils initialised, before super.onCreate, so both are available to anything
        // the parent start calls.
        instance = this;
        AppUtils.getInstance().init(this);
        super.onCreate();
    }

    /**
     * Sets up the video SDK once storage may be used.
     */
    public void initializeSdk() {
        RdConfigTool.getInstance().initRdSdk();
    }

    public static String getPrice() {
        return price;
    }

    public static void setPrice(String price) {
        App.price = price;
    }

    public static String getPriceOrg() {
        return priceOrg;
    }

    public static void setPriceOrg(String priceOrg) {
        App.priceOrg = priceOrg;
    }

    public static String getClientType() {
        return PreferenceManager.getInstance().getClientType();
    }
}
