/*
 * Small view helpers: post a task about one 16 ms frame later, and set a background through the
 * older drawable setter.
 */
package com.dalmeren.view.pullrefresh;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtils {
	public static void runPostDelayed(View view, Runnable runnable) {
		view.postDelayed(runnable, 16L);
	}
	
	public static void setBackgroundCompat(View view, Drawable background) {
		view.setBackgroundDrawable(background);
	}
	
}
