// Stand-in for the video-editing SDK (RD VEUISdk): keeps the app's chosen language and applies it
// to a context.
package com.rd.veuisdk.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

public class ChangeLanguageHelper {
    private static final String PREFS = "rd_language";
    private static final String KEY = "language";

    public static void init(Context context) {
        String language = getAppLanguage(context);
        if (!TextUtils.isEmpty(language)) {
            Locale.setDefault(new Locale(language));
        }
    }

    /** @return the ISO 639-1 code saved for the app, or "" to follow the system */
    public static String getAppLanguage(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
    }

    public static Context attachBaseContext(Context base, String iso639_1) {
        if (TextUtils.isEmpty(iso639_1)) {
            return base;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(new Locale(iso639_1));
        return base.createConfigurationContext(configuration);
    }
}
