/*
 * An EventBus message made of an int code and a Bundle of extras, which BaseActivity subscribes to
 * on the main thread. The static fields name the codes, and the constructors and setters set the
 * code and optionally replace the bundle.
 */
package com.dalmeren.event;

import android.os.Bundle;

public class NotifyEvent {
	
	/**
	 * Every code here has a distinct value; for example NEED_LOGIN is 16 (0x10) while LOGIN is 17.
	 */
	public static int EXIT_APP = 0x0009;
	public static int LOGIN = 17;
	public static int LOGOUT = 18;

	public static int NEED_LOGIN = 0x0010;
	public static int NEED_VIP = 0x0201;
	public static int VIDEO_COMPLETED = 0x0200;
	public static int IS_VIP = 0x0202;
	
	public static int MUSIC_SELECTED = 0x0110;
	public static int VIDEO_CHANGED = 0x0119;
	public static int VIDEO_UPLOAD_COMPLETED = 0x0116;
	
	public static int BACKGROUND_IMAGE_SELECTED = 0x0117;
	public static int BACKGROUND_VIDEO_SELECTED = 0x0118;
	
	public static int MUSIC_PLAY=0x0121;
	public static int MUSIC_PAUSE=0x0122;
	public static int MUSIC_STOP=0x0123;
	public static int MUSIC_DOWNLOAD=0x0124;
	public static int MUSIC_DOWNLOAD_PROGRESS=0x0125;
	public static int MUSIC_DOWNLOAD_FAILED=0x0127;
	
	public static int PAY_SUCCESS=0x0129;
	public static int USER_CHANGED=0x0130;
	
	private int code;
	/**
	 * Starts as an empty bundle, so getData is non-null unless null is passed in.
	 */
	private Bundle data = new Bundle();
	
	public NotifyEvent(int code){
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public Bundle getData() {
		return data;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(Bundle data) {
		this.data = data;
	}

	public NotifyEvent(int code, Bundle data) {
		this.code = code;
		this.data = data;
	}
}
