/*
 * Holds process-wide authorization state for a native layer and exposes feature checks, an export
 * permission check and live id tracking. init stores the context, key, secret and extra info in
 * static fields, builds a signed header and passes everything to the native checkAppkey; later
 * calls read these fields. Each enable method asks the native enableItem about a numbered feature
 * and reruns init with the stored values when the answer is not AUTH_OK. getExportJson and
 * getJniRtmp take JSON results and update the export flag and the live id kept in the "data"
 * preferences.
 */
package com.rd.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.rd.net.SHA1;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public final class RdAuth {

	/**
	 * Application context, held statically; it stays null until init gets a non-null context.
	 */
	private static Context appContext;
	private static String appKey;
	private static String appSecret;
	private static String extraInfo;
	/**
	 * This is false until init runs with both a context and a non-empty key, and checkItem refuses
	 * every feature while it is false.
	 */
	private static boolean initialized;
	private static final SecureRandom NONCE_RANDOM = new SecureRandom();

	/**
	 * 功能未激活
	 */
	public static final int AUTH_NONACTIVATED = -1;//未激活
	/**
	 * 授权有效,功能正常
	 */
	public static final int AUTH_OK = 0;//可用
	/**
	 * 授权过期
	 */
	public static final int AUTH_EXPIRED = 1;//过期

	public static final String AUTH_NONACTIVATED_STR = "This feature is not yet available!";
	public static final String AUTH_EXPIRED_STR = "This feature has expired, please contact us!";




	/**
	 * Same as the four-argument init, with no extra info.
	 */
	public static void init(Context context, String appKey, String appSecret) {
		init(context, appKey, appSecret, null);
	}

	public static void init(Context context, String appKey, String appSecret, String extraInfo) {
		// With no context nothing is stored and no native check runs, so earlier static values
		// remain.
		if (null == context){
			Log.e("rdVECore", "Context invalid.");
			initialized = false;
			return;
		}
		appContext = context.getApplicationContext();

		if (TextUtils.isEmpty(appKey)){
			Log.e("rdVECore", "AppKey invalid.");
			// An empty key still reaches the native check, with every argument null.
			checkAppkey(null, null, null, null, null, null);
			initialized = false;
			return;
		}
		initialized = true;

		String header = null;
		String oldSecret = null;
		RdAuth.appKey = appKey;
		RdAuth.appSecret = appSecret;
		RdAuth.extraInfo = extraInfo;
		// With an empty secret, header and oldSecret stay null and are passed on as null.
		if (!TextUtils.isEmpty(appSecret)){
			String savedSecret = getSavedAppSecret();
			oldSecret = savedSecret;
			if(TextUtils.isEmpty(oldSecret)){
				oldSecret = appSecret;
				RdAuth.appSecret = appSecret;
			}

			// Only the signing copy is cut, and the full secret stays in the static field: a
			// 40-character secret signs with its first 32 characters.
			if(appSecret.length() > 32){
				appSecret = appSecret.substring(0, 32);
			}

			header = buildAuthParams(appKey, appSecret);
		}
		checkAppkey(appContext, appKey, appSecret, header, oldSecret, extraInfo);

	}

	/**
	 * Repeats init with the stored values; if no context was ever stored, init logs and clears
	 * initialized.
	 */
	private static void reinit(){
		init(appContext, appKey, appSecret, extraInfo);
	}

	private static String buildAuthParams(String _appkey, String _appSecret) {
		// nextInt(9000000) gives 0 to 8999999, so the nonce is always seven digits, from 1000000
		// to 9999999.
		String nonceStr = Integer.toString(1000000 + NONCE_RANDOM.nextInt(9000000));
		String timestamp;
		String signature;
		long timestampLong = System.currentTimeMillis()/1000;
		timestamp = Long.toString(timestampLong);
		// The SHA1 input is secret, nonce and seconds timestamp joined: secret "s", nonce 1234567
		// and time 42 give "s123456742".
		signature = _appSecret + nonceStr + timestamp;
		signature = SHA1.toSHA1(signature);
		return "Appkey:" + _appkey + "_Nonce:" + nonceStr + "_Timestamp:" + timestamp + "_Signature:" + signature;
	}

	/**
	 * Replaces the in-memory secret as well as the stored one; apply writes in the background.
	 */
	private static void saveData(String appsecret){
		appSecret = appsecret;
		SharedPreferences sp = appContext.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("appSecret", appsecret);
		editor.apply();
	}

	/**
	 * Returns an empty string when nothing was saved, and needs appContext to be set.
	 */
	private static String getSavedAppSecret(){
		SharedPreferences sp = appContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		String appsecre = sp.getString("appSecret","");
		return appsecre;
	}

	private static String  getLastLiveId(){
		SharedPreferences sp = appContext.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		String lastLiveId = sp.getString("lastLiveId","");
		return lastLiveId;
	}

	/**
	 * Does nothing before init sets a context, unlike getLastLiveId, which needs one.
	 */
	private static void saveLastLiveId(String lastLiveId){
		if(appContext == null)return;
		SharedPreferences sp = appContext.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("lastLiveId", lastLiveId);
		editor.apply();

	}

	/**
	 * The flag is reset to allowed first, so a missing context, key or secret, or a key containing
	 * '-', leaves export allowed without a native call.
	 */
	public static void checkExport() {
		exportAllowed = true;
		rightMessage = null;
		if (appContext == null || TextUtils.isEmpty(appKey)
				|| TextUtils.isEmpty(appSecret) || appKey.contains("-")) {
			return;
		}
		String secret = appSecret.length() > 32 ? appSecret.substring(0, 32) : appSecret;

		String header = buildAuthParams(appKey, secret);

		checkExport(appContext, header);
	}

	/**
	 * Result of the native export check.
	 */
	private static void getExportJson(String json) {
		// Only code 2002 blocks export; empty JSON, unparseable JSON or any other code leaves it
		// allowed, and a missing code counts as 200.
		exportAllowed = true;
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject object = new JSONObject(json);
				int code = object.optInt("code", 200);
				if (code == 2002) {
					exportAllowed = false;
					rightMessage = object.optString("message", "==2002");
				} else if (code != 200) {
					Log.i("checkExport", "msg:" + object.optString("message", "未知错误"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private static String rightMessage;
	private static boolean exportAllowed = true;
	/**
	 * Gives the result of the last export check, and true before any check has run.
	 */
	public static boolean exportEnable() {
		return exportAllowed;
	}

	public static String exportFailedMsg() {
		return rightMessage;
	}


	/**
	 * Check permission through the native layer.
	 *
	 * @param type Check type
	 */
	private static int checkItem(int type) {
		// An uninitialized client reports AUTH_EXPIRED, not AUTH_NONACTIVATED.
		if(!initialized){
			Log.e("RdAuth", "尚未授权init failed _context or appkey is null");
			return AUTH_EXPIRED;
		}

		return enableItem(type);
	}

	/**
	 * Each enable method differs only in the feature number passed to checkItem; on any result
	 * other than AUTH_OK, reinit is called before the result is returned.
	 */
	public static int enableLiveBase() {
		int result = checkItem(0);
		if (result != AUTH_OK){
			reinit();
		}
		return result;
	}
	
	public static int enableLiveYun() {
		int result = checkItem(1);
		if (result != AUTH_OK){
			reinit();
		}
		return result;
	}
	
	public static int enableYunYun() {
		int result = checkItem(2);
		if (result != AUTH_OK){
			reinit();
		}
		return result;
	}
	
	public static int enableEditorBase() {
		int result = checkItem(3);
		if (result != AUTH_OK){
			reinit();
		}
		return result;
	}

	public static int enableEditorAdv() {
		int result = checkItem(4);
		if (result != AUTH_OK){
			reinit();
		}
		return result;
	}

	public static int enableEditorLite() {
		int result = checkItem(7);
		if (result != AUTH_OK){
			reinit();
		}
		return result;
	}

	public static int enableScreenBase() {
		int result = checkItem(5);
		if (result != AUTH_OK){
			reinit();
		}
		return result;
	}

	public static int enableScreenAdv() {
		int result = checkItem(6);
		if (result != AUTH_OK){
			reinit();
		}
		return result;
	}
	/**
	 * 获取rtmp
	 * @param uid 用户uid
	 */
	public static void getUidRtmp(final String uid){
		// A saved live is ended first and the new request is delayed by 500 ms; new Handler()
		// needs a Looper on the calling thread.
		String  lastLiveId= getLastLiveId();
		if(!TextUtils.isEmpty(lastLiveId)) {
			LiveUtils.setLiveEnd(lastLiveId);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getLiveRtmp(uid);
				}
			}, 500);
		}else{
			getLiveRtmp(uid);
		}
	}


	/**
	 * Result of the native rtmp request; on code 200 the live id in data is saved,
	 * otherwise the last saved live is ended.
	 *
	 * @param jniUrl jni json
	 */
	private static void getJniRtmp(String jniUrl){
		if(!TextUtils.isEmpty(jniUrl)&&jniUrl!=null){
			try {
				JSONObject jsonObject = new JSONObject(jniUrl);
				// getInt throws when code is absent, and the catch leaves the saved id unchanged.
				int code = jsonObject.getInt("code");
				if(code==200){
					JSONObject dataObject = jsonObject.getJSONObject("data");
					String liveId = dataObject.optString("liveid","");
					// A 200 response without liveid saves an empty string, which clears the stored
					// id.
					saveLastLiveId(liveId);
				}else{
					String  lastLiveId= getLastLiveId();
					// For any other code, the saved live is ended and forgotten, if there is one.
					if(!TextUtils.isEmpty(lastLiveId)){
						LiveUtils.setLiveEnd(lastLiveId);
						saveLastLiveId("");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Forgets the saved live id without ending that live.
	 */
	public static void clear(){
		saveLastLiveId("");
	}

	private static native void checkAppkey(Context context, String appKey, String appSecret, String header, String oldAppSecre, String extraInfo);

	private static native void getLiveRtmp(String uid);

	private static native void checkExport(Context context, String header);

	private static native int enableItem(int type);

	public static native boolean inited();



}
