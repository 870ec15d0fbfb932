/*
 * Reports whether the running app's package name matches an entry in a fixed list; a null context
 * gives false.
 */
package app.util;

import android.content.Context;

public class PackageChecker {
    private static String[] KNOWN_PACKAGES = new String[]{
            "",
            "com.dalmeren.app",
            "com.dalmeren.kadian",
            "com.dalmeren.anipro"
    };

    public PackageChecker() {
    }

    public static boolean isKnownPackage(Context context) {
        if (context != null) {
            for (int i = 0; i < KNOWN_PACKAGES.length; ++i) {
                // Matching uses exact equals, so any difference in case or suffix means no match.
                if (KNOWN_PACKAGES[i].equals(context.getApplicationInfo().packageName)) {
                    return true;
                }
            }
        }

        return false;
    }
}
