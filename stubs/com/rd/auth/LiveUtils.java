// Stand-in for the video-editing SDK (RD), its live-streaming helper (com.rd.auth): tells the live service that a
// broadcast ended. There is no live service here, so it only logs.
package com.rd.auth;

import android.util.Log;

public class LiveUtils {
    public static void setLiveEnd(String liveId) {
        Log.i("LiveUtils", "live ended: " + liveId);
    }
}
