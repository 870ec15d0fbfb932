/*
 * Shared controller, reached through getInstance, for camera recording and live pushing. onPrepare
 * builds a recorder view inside the caller's layout, startRecord sends a path to file recording or
 * to a URL or uid push, and the stop, pause, recycle and destroy calls undo that state. Events
 * reach the inner break_ receiver, either as broadcasts it is registered for or through
 * postRecordEvent and postRecordStatus, and it turns them into IRecorderCallBack calls and drives
 * reconnection. The state field chooses between the camera recorder (0) and a custom source (2).
 * Live id and push URL are saved to SharedPreferences so a push can be resumed.
 */
package com.rd.recorder;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rd.auth.LiveUtils;
import com.rd.auth.RdAuth;
import com.rd.http.AsyncHttpResponseHandler;
import com.rd.ireader.ExImageReader;
import com.rd.lib.utils.CoreUtils;
import com.rd.lib.utils.CpuInfoReader;
import com.rd.lib.utils.DeviceSupportUtils;
import com.rd.lib.utils.LogUtil;
import com.rd.lib.utils.ThreadPoolUtils;
import com.rd.recorder.api.AudioFilter;
import com.rd.recorder.api.ICameraPreviewer;
import com.rd.recorder.api.IRecorderCallBack;
import com.rd.recorder.api.IRecorderCallBackShot;
import com.rd.recorder.api.IRecorderPreivewCallBack;
import com.rd.recorder.api.IRecorderSourceCustom;
import com.rd.recorder.api.IRecorderTextureCallBack;
import com.rd.recorder.api.RecorderConfig;
import com.rd.recorder.if_.if_;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecorderManager {
	public String TAG = "RecorderManager";
	public static final double DEFAULT_RECORD_SPEED = 1;
	public static final String DEFAULT_AUDIOPATH = "";
	/**
	 * Set by createRecorder and cleared by recycleCameraView and onDestroy; most public getters
	 * return false, 0 or null while it is null.
	 */
	private do__2 recorder;// 录制器
	/**
	 * Shared encoder settings, read by the recorder and by the uid request in startRecord;
	 * getEncoderConfig recreates it if it is null.
	 */
	private void_ encoderConfig = new void_();
	private static RecorderManager instance;

	// -1:未准备，0:已准备(相机)，2:自定义数据源
	private int state = -1;
	private RelativeLayout container;
	private boolean debugable;
	private IRecorderCallBack callBack;
	/**
	 * Main-looper handler for heartbeatTask, forcedExitTask and notifyPrepared, so all three run
	 * on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Built lazily by initMessageReceiver and dropped in onDestroy; it is registered only when
	 * onPrepare gets a non-null callback.
	 */
	private break_ messageReceiver = null;
	private Context appContext;
	/**
	 * Set by startLivePush when a thumbnail is wanted; the connect handler From then takes the
	 * shot, and the screenshot handler uploads it instead of passing it to the callback.
	 */
	private boolean shotRequested = false;
	/**
	 * Chosen by onAutoShotThumb; handlePushRtmpData passes it as the shot flag when a uid push
	 * starts.
	 */
	boolean autoShotThumb = true;
	/**
	 * True only while recording to a file; it zeroes the delay in progress reports, blocks
	 * reconnect and heartbeat server calls, and enables onPauseLocal and onContinueLocal.
	 */
	boolean localMode = false;
	private String liveId;
	/**
	 * True for a fresh push start, so the connect handler reports onRecordBegin; it is cleared
	 * after that first result and by reconnect, so later connections report onReconnection(3).
	 */
	boolean rtmpLive = false;
	String chatRoomId = null;
	/**
	 * Action of the broadcast that carries the reply to the uid push request; the receiver below
	 * listens for it.
	 */
	private final String pushRtmpAction = "thisrdjnirtmp推流地址";
	/**
	 * The receiver unregisters itself after the first matching broadcast, so every uid start must
	 * register it again, as startRecord does.
	 */
	private BroadcastReceiver rtmpReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(pushRtmpAction)) {
				handlePushRtmpData(intent.getStringExtra("pushrtmpdata"));
				context.unregisterReceiver(rtmpReceiver);
			}
		}
	};
	private IRecorderPreivewCallBack previewCallBack;
	private String appKey;
	private String appSecret;

	// 对应 Context.RECEIVER_NOT_EXPORTED (API 33)
	private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;

	/**
	 * Used both for the message receiver in onPrepare and for the uid-reply receiver in
	 * startRecord.
	 */
	private static void registerAppReceiver(Context context,
			BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 a runtime-registered receiver must declare whether it is exported. 0x4
		// matches Context.RECEIVER_NOT_EXPORTED, so only this app's broadcasts reach it. Before
		// that, only senders holding the app's own signature permission reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter,
					FLAG_RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter,
					context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	/**
	 * Also switches LogUtil's debug output for the whole process.
	 */
	public void setDebugable(boolean debugable) {
		this.debugable = debugable;
		LogUtil.enableDebug(this.debugable);
	}

	public boolean isDebugable() {
		return debugable;
	}

	@SuppressLint("NewApi")
	private do__2 createRecorder(Context context) {
		if (CoreUtils.hasJELLY_BEAN_MR2()) {
			if ((CoreUtils.getTargetSdk(context) >= 23) && CoreUtils.hasM()) {
				boolean permissionfailed = false;
				StringBuffer sb = new StringBuffer();
				sb.append("未获得");
				if (context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
					permissionfailed = true;
					sb.append("存储");
				}
				if (context.checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
					// The separator is added only after an earlier missing permission; with
					// storage and camera missing, the message names both, joined by one separator.
					if (permissionfailed) {
						sb.append("、");
					}
					sb.append("相机");
					permissionfailed = true;
				}
				if (context.checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
					if (permissionfailed) {
						sb.append("、");
					}
					sb.append("录音");
					permissionfailed = true;
				}
				if (permissionfailed) {
					if (callBack != null) {
						callBack.onPermissionFailed(-101,
								sb.append("权限，前往系统设置打开权限").toString());
					}
				} else {
					recorder = new if__2(context);
				}
			} else {
				recorder = new if__2(context);
			}
		} else
			recorder = new for_(context);

		return recorder;
	}

	/**
	 * 实例化摄像头，必须在主线程中调用，调用recycleCameraView销毁
	 */
	public void onPrepare(RelativeLayout rLayout,
			IRecorderCallBack iRecorderCallBack) {
		// A null container only logs; callback, recorder and state are left untouched.
		if (rLayout == null) {
			Log.e("onPrepare", "父容器不能为null");
			return;
		}
		// The callback is stored before createRecorder so a permission failure can be reported
		// through it, and the container is emptied so it holds only the new view.
		callBack = iRecorderCallBack;
		this.container = rLayout;
		container.removeAllViews();
		do__2 view = createRecorder(rLayout.getContext());
		// After a permission failure nothing is added and the container stays empty.
		if (view != null) {
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			this.container.addView(view, layoutParams);
		}
		if (mediaPlayers == null)
			mediaPlayers = new ArrayList<RdMediaPlayer>();
		initMessageReceiver();
		// Registered on the application context only when there is a callback; receiverRegistered
		// lets unRegisterReceiver skip the call otherwise.
		if (callBack != null) {
			receiverRegistered = true;
			registerAppReceiver(this.container
					.getContext()
					.getApplicationContext(), messageReceiver,
							new IntentFilter("com.rd.recorder.RECORDER_MESSAGE"));
		}

		// 0 selects the camera path in dispatchRecord, isRecording and stopRecordInternal.
		state = 0;
	}

	/**
	 * Releases the recorder through and() and unregisters the message receiver. Unlike onDestroy,
	 * it keeps the callback, state, settings and session fields.
	 */
	public void recycleCameraView() {
		if (recorder != null) {
			recorder.and();
			recorder = null;
		}
		if (container != null) {
			container.removeAllViews();
			unRegisterReceiver();
		}
	}

	/**
	 * be() runs unless From() is true while a push URL is set. From() is the same call isRecording
	 * uses, so a live push keeps its orientation but file recording does not.
	 */
	public void onOrientationChanged() {
		if (recorder != null)
			if (!recorder.From() || TextUtils.isEmpty(livingRtmp))
				recorder.be();
	}

	/**
	 * Built once. Its handlers share lastReportedTime and startTime, which the progress handler
	 * uses to drop stale reports and to work out push delay.
	 */
	private void initMessageReceiver() {
		if (messageReceiver == null)
			messageReceiver = new break_() {

				// Largest recordTime reported so far; begin, fail and connect reset it to 0 so a
				// new session reports again from the start.
				private long lastReportedTime = 0;
				// Wall-clock time set when the push connects; progress reports subtract it to
				// estimate delay.
				private long startTime = 0;

				@Override
				public void thing(Context context, int recorderSourceType,
						String recordTime) {

				}

				@Override
				public void This(Context context) {

				}

				@Override
				public void This() {

				}

				// 截图完成
				@Override
				public void This(Context context, int shotResult,
						String shotPath) {
					// A shot taken for the live thumbnail is uploaded and not passed on; other
					// shots reach only an IRecorderCallBackShot callback.
					if (shotRequested) {
						shotRequested = false;
						onUploadPic(shotPath);
					} else if (callBack != null
							&& callBack instanceof IRecorderCallBackShot) {
						((IRecorderCallBackShot) callBack).onScreenShot(
								shotResult, shotPath);
					}
				}

				@Override
				public void This(int currentCameraIndex, String captureState) {
					// Any camera event cancels the pending forced exit; mine, acknowledge, of(int,
					// String), thing(int, String) and From do the same.
					handler.removeCallbacks(forcedExitTask);
					if (callBack != null)
						callBack.onCamera(currentCameraIndex, captureState);
				}

				@Override
				public void of(Context context, int recorderSourceType,
						String recordTime) {
					com.rd.recorder.if_.do_.writeLog(toString() + "onLocalRecordFailed->"
							+ recorderSourceType + ",.,," + recordTime);
					// Resetting here lets the first progress report of the next session through.
					lastReportedTime = 0;
					if (callBack != null)
						callBack.onRecordFailed(recorderSourceType, recordTime);
				}

				@Override
				public void I(Context context, int recorderSourceType,
						String recordTime) {
					lastReportedTime = 0;
					if (callBack != null)
						callBack.onRecordBegin(recorderSourceType, recordTime);
				}

				@Override
				public void mine(Context context, int recorderSourceType,
						String recordTime) {
					handler.removeCallbacks(forcedExitTask);
					com.rd.recorder.if_.do_.writeLog(toString() + "onLiveRecordEnd"
							+ recorderSourceType + ",.,," + recordTime);
					if (callBack != null)
						callBack.onRecordEnd(recorderSourceType, recordTime);
				}

				@Override
				public void darkness(Context context, int recorderSourceType,
						String recordTime) {
					if (callBack != null)
						callBack.onRecordEnd(recorderSourceType, recordTime);
				}

				@Override
				public void acknowledge(Context context,
						int recorderSourceType, String recordTime) {
					// Without network the session ends and the failure is reported, with the text
					// for -10 replaced. With network, -10 retries through this_: inline when no
					// anchor is registered, ending only if this_.of() returns -1, or on a pool
					// thread through FailureRetryRunnable. Any other code ends the session and
					// reports.
					handler.removeCallbacks(forcedExitTask);
					startTime = lastReportedTime = 0;
					int netStatus = CoreUtils.checkNetworkInfo(context
							.getApplicationContext());

					if (recorderSourceType == -10 && netStatus == 0) {
						recordTime = "网络断开,直播已中断!";
					}

					if (netStatus == 0) {
						stopRecordInternal(true);
						if (callBack != null)
							callBack.onRecordFailed(recorderSourceType,
									recordTime);
					} else {
						if (recorderSourceType == -10) {
							firstReconnect = true;
							// firstReconnect is set back to true so a later reconnect treats its
							// next attempt as the first, broadcasting the notice and calling
							// setReconnection again.
							this_.This();
							if (anchor == null) {
								if (this_.of() == -1) {
									stopRecordInternal(true);
									if (callBack != null)
										callBack.onRecordFailed(
												recorderSourceType, recordTime);
								}
							} else
								ThreadPoolUtils.execute(new FailureRetryRunnable(
										recorderSourceType, recordTime));
						} else {
							stopRecordInternal(true);
							if (callBack != null)
								callBack.onRecordFailed(recorderSourceType,
										recordTime);
						}

					}
				}

				@Override
				public void of(int recorderSourceType, String recordTime) {
					handler.removeCallbacks(forcedExitTask);
					// Code -23 also ends the session before the listener hears of it; other codes
					// only go on to an IRecorderListener callback.
					if (recorderSourceType == -23)// 需要停止采集
					{
						stopRecordInternal(true);
					}
					if (callBack != null
							&& callBack instanceof IRecorderListener) {
						((IRecorderListener) callBack).onReconnection(
								recorderSourceType, recordTime);
					}
				}

				@Override
				public void thing(int recorderSourceType, String recordTime) {
					handler.removeCallbacks(forcedExitTask);
					com.rd.recorder.if_.do_.writeLog(toString() + "onError->"
							+ recorderSourceType + ",.,," + recordTime);
					// Errors always end the session fully (finish true) before they are reported.
					stopRecordInternal(true);
					if (callBack != null) {
						callBack.onRecordFailed(recorderSourceType, recordTime);
					}
				}

				@Override
				public void This(Context context, int recordState,
						int recordTime) {
					// Only rising times are reported, so repeated or older recordTime values are
					// dropped. diff is wall-clock ms since connect minus recordTime, floored at 0
					// and fixed at 0 in local mode; connected at 1000, now 6500 and recordTime
					// 5000 give 500.
					long now = recordTime;
					if (now > lastReportedTime) {
						lastReportedTime = now;
						int diff = localMode ? 0
								: (int) (System.currentTimeMillis() - startTime - now);
						if (diff < 0)
							diff = 0;
						if (callBack != null)
							callBack.onGetRecordStatus(recordState, recordTime,
									diff);
					}
				}

				// 1,与服务器连接成功，准备开始推流
				@Override
				public void From(Context context, int recordState,
						String recordTime) {
					// Marks the connect time for the progress handler, then, if a thumbnail is
					// pending, takes a quality-60 screenshot sized by encoderConfig.b_()'s The()
					// and From().
					handler.removeCallbacks(forcedExitTask);
					startTime = System.currentTimeMillis();
					lastReportedTime = 0;

					if (shotRequested) {
						String savePath = if_.thing("jpg");
						com.rd.recorder.do_.if_ configBuilder = encoderConfig.b_();
						screenshot(true, savePath, configBuilder.The(),
								configBuilder.From(), 60);

					}
					// A non-negative state is success: a fresh start reports onRecordBegin, and a
					// repeat reports reconnection code 3 to an IRecorderListener.
					if (recordState >= 1) {
						if (rtmpLive) {
							if (callBack != null)
								callBack.onRecordBegin(recordState, recordTime);
						} else {
							if (callBack != null
									&& (callBack instanceof IRecorderListener))
								((IRecorderListener) callBack).onReconnection(3,
										"重连成功!");
						}

					} else {
						// On a failed connect the text is replaced when offline, and the failure
						// is then reported as onRecordBegin with the negative state. With network,
						// -8 on a uid push retries through this_.of(), after anchor.canRepush() on
						// a pool thread if an anchor is set; anything else ends the session
						// without a callback.
						int netStatus = CoreUtils.checkNetworkInfo(context
								.getApplicationContext());
						if (netStatus == 0) {
							recordTime = "网络断开,直播已中断!";
						}
						if (recordState == -10) {
							if (netStatus == 0) {
								recordTime = "网络断开,无法直播!";
							}

						} else if (recordState == -8) {
							if (netStatus == 0) {
								recordTime = "网络已断开,无法直播!";
							}
						}
						if (netStatus == 0) {
							com.rd.recorder.if_.do_.writeLog(toString() + "onLiveRecordBegin"
									+ recordState + ",.,," + recordTime
									+ "-UNCONNECTED");
							if (callBack != null)
								callBack.onRecordBegin(recordState, recordTime);
						} else {

							if (!rtmpLive && recordState == -8) {
								if (anchor == null) {
									this_.of();
								} else {
									ThreadPoolUtils.execute(new Runnable() {

										@Override
										public void run() {
											if (anchor.canRepush()) {
												this_.of();
											}
										}
									});

								}
							} else
								stopRecordInternal(true);
						}

					}

					// rtmpLive marks only the first result of a start; clearing it makes later
					// results count as reconnections.
					if (rtmpLive)
						rtmpLive = false;
				}
			};
	}

	/**
	 * Only for a for_ recorder, sets negative container padding so the content fills the container
	 * at its own aspect ratio and the overflow is cropped equally on both sides. A nonzero e() %
	 * 180 swaps the content sides first.
	 */
	private void updatePreviewPadding() {
		if (recorder != null && (recorder instanceof for_)
				&& container != null) {
			float contentRatio, containerRatio;
			int pw = container.getWidth();
			int ph = container.getHeight();
			com.rd.recorder.do_.if_ rcbuilder = recorder.V();
			int cw = rcbuilder.From();
			int ch = rcbuilder.The();

			int cameraOrientation = recorder.e() % 180;
			if (cameraOrientation != 0) {
				cw = rcbuilder.The();
				ch = rcbuilder.From();
			}
			contentRatio = (float) (ch / (cw + 0.0d));
			containerRatio = (float) (ph / (pw + 0.0d));
			Rect paddingSize = new Rect();
			// Compares height-to-width ratios. For a container of 1080x1920 and content of
			// 480x640, 1.333 < 1.778, so the else branch scales 480 by 1920/640 to 1440 and pads
			// each side by -(1440-1080)/2 = -180.
			if (contentRatio > containerRatio) {
				int _pY = -((int) (pw / (cw + 0.0d) * ch) - ph) / 2;
				paddingSize.left = paddingSize.right = 0;
				paddingSize.top = paddingSize.bottom = _pY;

			} else {
				int _pX = -((int) (cw * (float) (ph / (ch + 0.0d))) - pw) / 2;
				paddingSize.top = paddingSize.bottom = 0;
				paddingSize.left = paddingSize.right = _pX;
			}
			container.setPadding(paddingSize.left, paddingSize.top,
					paddingSize.right, paddingSize.bottom);
		}
	}

	public void setOrientation(int orientation) {
		if (recorder != null)
			recorder.This(orientation);
	}

	public boolean switchCamera() {
		if (recorder != null)
			return recorder.That();
		return false;
	}

	/**
	 * Package hook; only a for_ recorder gets padding, as updatePreviewPadding checks.
	 */
	void onLayoutChanged() {
		updatePreviewPadding();
	}

	/**
	 * The flag is stored and applied only with an if__2 recorder; otherwise nothing changes and
	 * isBeautifyEnabled keeps its old value.
	 */
	public void enableBeautify(boolean enable) {
		if (recorder != null && recorder instanceof if__2) {
			getEncoderConfig().setEnableBeautify(enable);
			((if__2) recorder).This(enable);
		}
	}

	public boolean isBeautifyEnabled() {
		return getEncoderConfig().isEnableBeautify();
	}

	/**
	 * True for an if__2 recorder or, before any recorder exists, on JELLY_BEAN_MR2 and later.
	 */
	public boolean isSupportBeautify() {
		return supportsExtendedFeatures();
	}

	public void setCameraZoomHandler(ICameraZoomHandler zoomHandler) {
		if (recorder != null)
			recorder.This(zoomHandler);
	}

	public boolean isFaceFront() {
		if (recorder != null)
			return recorder.which();
		return false;
	}

	public boolean getFlashMode() {
		if (recorder != null)
			return recorder.would();
		return false;
	}

	public boolean setFlashMode(boolean flashMode) {
		if (recorder != null)
			return recorder.thing(flashMode);
		return false;
	}

	/**
	 * Returns null, not an empty list, when no recorder exists.
	 */
	public List<String> getSupportedColorEffects() {
		if (recorder == null)
			return null;
		return recorder.smell();
	}

	public void setColorEffect(String colorEffect) {
		if (recorder != null) {
			recorder.This(colorEffect);
		}
	}

	public void setColorEffect(int fxIndex, int fpi, double strength) {
		if (recorder != null && (recorder instanceof if__2))
			((if__2) recorder).This(fxIndex, fpi, strength);
	}

	public void initilize(Context appContext, String cameraKey,
			String cameraSecret, String appKey, String appSecret) {
		// Uses a null log path and drops the boolean result.
		initilize(appContext, cameraKey, cameraSecret, appKey, appSecret, null);
	}

	/**
	 * 初始化，appKey或appSecret为空时返回false
	 */

	public boolean initilize(Context appContext, String cameraKey,
			String cameraSecret, String appKey, String appSecret,
			String logPath) {
		// Stored first because checkAuth, the broadcasts and the preference fallback all use the
		// application context.
		this.appContext = appContext.getApplicationContext();
		CoreUtils.init(this.appContext);
		CpuInfoReader.readCpuAllInfo();
		if (CoreUtils.hasJellyBean())
			loadNativeLibs();
		// Returns false only when appKey or appSecret is empty; the log setup and native
		// image-reader init still run after a false result.
		boolean rv = authorize(cameraKey, cameraSecret, appKey, appSecret,
				appContext.getPackageName());

		if_.This(logPath);

		if (CoreUtils.hasKitKat())
			ExImageReader.native_init();

		return rv;
	}

	public boolean initilize(Context appContext, String appKey,
			String appSecret, String logPath) {

		return initilize(appContext, null, null, appKey, appSecret, logPath);
	}

	private boolean authorize(String cameraKey, String cameraSecret,
			String appKey, String appSecret, String liveKey) {
		return checkAuth(appKey, appSecret, liveKey);
	}

	/**
	 * The secret kept for LiveUtils is cut to its first 32 characters, so a 40-character secret
	 * keeps 32, while RdAuth.init gets the full value. LiveUtils.initApp runs only if
	 * okhttp3.OkHttpClient loads; otherwise the exception is ignored and true is still returned.
	 */
	private boolean checkAuth(String appKey, String appSecret, String liveKey) {
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
			Log.e("Manager->checkAuth", "appkey or appSecret is null");
			return false;
		}
		this.appKey = appKey;
		if (appSecret.length() > 32)
			this.appSecret = appSecret.substring(0, 32);
		else
			this.appSecret = appSecret;
		RdAuth.init(appContext, appKey, appSecret);
		try {
			Class.forName("okhttp3.OkHttpClient");
			LiveUtils.initApp(appContext, this.appKey, this.appSecret);
		} catch (Exception e) {

		}

		return true;
	}

	/**
	 * An OSD source is either a class instantiated on demand or a ready builder; registering one
	 * clears the other.
	 */
	private Class<?> osdClass;
	private OSDBuilder osdBuilder;

	/**
	 * osdBuilder is cleared first, so the recorder gets I(true) exactly when osdClass is non-null.
	 */
	public void registerOSDBuilder(Class<?> osdObject) {
		osdBuilder = null;
		osdClass = osdObject;

		if (recorder != null) {
			if (osdClass == null && osdBuilder == null)// 未注册，取消recorder内osd
			{
				recorder.I(false);
			} else {
				recorder.I(true);
			}
		}
	}

	public void registerOSD(OSDBuilder osdObject) {
		osdClass = null;
		osdBuilder = osdObject;
		if (recorder != null) {
			if (osdBuilder != null)
			{
				recorder.I(true);
			} else {
				recorder.I(false);
			}
		}
	}

	public boolean isOsded() {

		return (osdClass != null && recorder != null)
				|| (osdBuilder != null && recorder != null);
	}

	public boolean isRegistedOsd() {
		return osdClass != null || (osdBuilder != null);
	}

	/**
	 * With a class registered, a new instance is built through its Context constructor on every
	 * call; a missing constructor or failed construction prints and yields null. A registered
	 * builder is returned as it is.
	 */
	OSDBuilder createOsdBuilder(Context osdContext) {
		if (osdClass != null) {
			try {
				Constructor<?> constructor = osdClass
						.getConstructor(Context.class);
				OSDBuilder osdobject = (OSDBuilder) constructor
						.newInstance(osdContext);
				return osdobject;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (osdBuilder != null)
			return osdBuilder;
		return null;
	}

	/**
	 * Returns only a builder registered directly, never one made from osdClass.
	 */
	OSDBuilder getOsdBuilder() {
		if (osdBuilder != null) {
			return osdBuilder;
		}
		return null;
	}

	@Deprecated
	public void setEncoderConfig(LiveConfig config) {
		if (config == null)
			return;
		applyEncoderConfig(config.of(), config.a_(), config.This(),
				config.darkness(), config.isEnableHW(),
				config.getKeyFrameTime());
		getEncoderConfig().setEnableFront(config.isFront());
		getEncoderConfig().setEnableBeautify(config.isEnableBeautify());
		getEncoderConfig().setEnableFrontMirror(config.isEnableFrontMirror());
		getEncoderConfig().setEnableAutoFocus(config.isEnableAutoFocus());
		getEncoderConfig().setEnableAutoFocusRecording(
				config.isEnableAutoFocusRecording());

	}

	/**
	 * The shared config takes the whole RecorderConfig first. A separate void_ turns it into video
	 * and audio configs; the video values go through applyEncoderConfig, and the flags and audio
	 * parameters are set afterwards so they win over anything it changed.
	 */
	public void setEncoderConfig(RecorderConfig config) {
		if (config == null)
			return;
		void_ builder = new void_();
		getEncoderConfig().This(config);
		builder.This(config);
		com.rd.recorder.do_.if_ videoConfig = builder.b_();
		applyEncoderConfig(videoConfig.I(), videoConfig.darkness(), videoConfig.thing(),
				videoConfig.This(), config.isEnableHW(), config.getKeyFrameTime());
		getEncoderConfig().setEnableFront(config.isEnableFront());
		getEncoderConfig().setEnableBeautify(config.isEnableBeautify());
		getEncoderConfig().setEnableFrontMirror(config.isEnableFrontMirror());
		getEncoderConfig().setEnableAutoFocus(config.isEnableAutoFocus());
		getEncoderConfig().setEnableAutoFocusRecording(
				config.isEnableAutoFocusRecording());
		com.rd.recorder.do_.do_ audioConfig = builder.thing();
		getEncoderConfig().setAudioEncodingParameters(audioConfig.getNumChannels(),
				audioConfig.getInSamplerate(), audioConfig.getBitrate());

	}

	/**
	 * fps is capped at 30. From JELLY_BEAN_MR2, thing(w, h) gets 1280x720 for a non-square request
	 * on KitKat or later and 640x480 otherwise, and of(w, h) gets the requested size; earlier
	 * levels use 640x480 for both. A 720x1280 request at 60 fps on KitKat gives 1280x720 and 30.
	 */
	private void applyEncoderConfig(int previewWidth, int previewHeight,
			int fps, int bitrate, boolean encodeType, int keyFrameTime) {

		com.rd.recorder.do_.if_ config = new com.rd.recorder.do_.if_();
		config.thing(Math.min(30, fps));
		config.This(bitrate);
		config.of(keyFrameTime);
		boolean usemid = false;
		if (CoreUtils.hasJELLY_BEAN_MR2()) {
			if (previewWidth != previewHeight) {
				if (CoreUtils.hasKitKat()) {
					config.thing(1280, 720);
				} else {
					usemid = true;
				}
			} else {
				usemid = true;
			}
			if (usemid) {
				config.thing(640, 480);
			}
			config.of(previewWidth, previewHeight);
		} else {
			config.thing(640, 480);
			config.of(config.From(), config.The());
		}
		encoderConfig.This(config);
		// Hardware encoding is turned off when the key-frame time is 0 and the all-key-frame check
		// fails; otherwise it follows the request, and never below JELLY_BEAN_MR2.
		if (encoderConfig.getKeyFrameTime() == 0
				&& !DeviceSupportUtils.checkSupportAllKeyFrame()) {

			encoderConfig.setEnableHW(false);
		} else {
			encoderConfig
					.setEnableHW((CoreUtils.hasJELLY_BEAN_MR2() && encodeType));
		}

		// An idle if__2 recorder gets This() after the update; while recording or preparing it is
		// not called.
		if (recorder != null && !isRecording() && !isPreparing()
				&& (recorder instanceof if__2))
			recorder.This();
	}

	/**
	 * Returns the content sides, swapped when e() % 180 is nonzero, and the recorder view's width
	 * and height; null without a recorder or when V() is null.
	 */
	public int[] getPreviewVideoViewSize() {
		if (recorder != null) {
			com.rd.recorder.do_.if_ rcConfig = recorder.V();

			if (rcConfig != null) {
				int cw = rcConfig.From();
				int ch = rcConfig.The();

				int cameraOrientation = recorder.e() % 180;
				if (cameraOrientation != 0) {
					cw = rcConfig.The();
					ch = rcConfig.From();
				}
				return new int[] { cw, ch, recorder.getWidth(),
						recorder.getHeight() };
			}
		}
		return null;
	}

	/**
	 * Empty or null means no live push; reconnect, onOrientationChanged and onRestoreInstanceState
	 * depend on that.
	 */
	private String livingRtmp;// 正在直播的rtmp地址
	/**
	 * Reset to true by resetState and the -10 branch; reconnect clears it after its one-time
	 * notice.
	 */
	private boolean firstReconnect = true;// 是否首次重连
	/**
	 * True while a push is starting or retrying; heartbeatTask keeps running while this or
	 * isRecording holds, and sendResult and stopRecordInternal clear it.
	 */
	private boolean reconnecting = false;

	private void startRtmpLive(String rtmpUrl) {
		livingRtmp = rtmpUrl;
		startRtmpRecord(livingRtmp);

	}

	/**
	 * 暂停本地保存
	 */
	public int onPauseLocal() {
		// Pauses only a local recording that is running and not already paused, returning the
		// recorder's result; -1 otherwise.
		if (localMode && recorder != null && recorder.From()
				&& !recorder.Tempest())
			return recorder.ii();

		return -1;
	}

	/**
	 * 继续本地保存
	 */
	public int onContinueLocal() {
		// Only a paused local recording can continue; -1 otherwise.
		if (localMode && recorder != null && recorder.From()
				&& recorder.Tempest())
			return recorder.What();

		return -1;
	}

	public void onAutoShotThumb(boolean enable) {
		autoShotThumb = enable;
	}

	/**
	 * Runs at the start of every startRecord so routing and reconnection start from a clean
	 * session.
	 */
	private void resetState() {
		localMode = false;
		shotRequested = false;
		liveId = null;
		livingRtmp = null;
		firstReconnect = true;
		reconnecting = false;
		rtmpLive = false;
		chatRoomId = null;

	}

	/**
	 * 开始录制
	 *
	 * @param videoPath
	 *            :录制的文件地址、推流地址或uid
	 * @param title
	 *            :直播标题
	 */
	public void startRecord(String videoPath, String title) {
		// The title doubles as the description, with an empty audio path and speed 1.
		startRecord(videoPath, title, title, "", DEFAULT_RECORD_SPEED);
	}

	/**
	 * 开始录制，可以为内部存储路径,会验证是否有录制视频的权限
	 *
	 * @param videoPath
	 *            :录制的文件地址、推流地址或uid
	 * @param title
	 *            :直播标题
	 * @param description
	 *            :直播说明
	 * @param filePath
	 *            :音轨文件地址
	 * @param recordSpeed
	 *            :录制速度
	 */
	public void startRecord(final String videoPath, final String title,
			final String description, final String filePath,
			final double recordSpeed) {
		// resetState runs before the path check, so even an empty path clears the previous
		// session.
		LiveUtils.initDeviceinfo(appContext);
		resetState();
		if (TextUtils.isEmpty(videoPath)) {
			Log.e("startRecord", "Invali local path or url");
			return;
		}
		// A path starting with / or ending in .mp4 is local; otherwise an rtmp: or rtsp: prefix
		// means a direct push, and anything else is sent as a uid.
		boolean isLocal = videoPath.startsWith("/")
				|| videoPath.endsWith(".mp4");
		boolean isurl = !isLocal
				&& (videoPath.startsWith("rtmp:") || videoPath
						.startsWith("rtsp:"));
		if (isLocal) {
			startRecordWithAudio(videoPath, filePath, recordSpeed);
		} else {
			if (isurl) {

				// A URL push needs either RdAuth check to return 0; the error text follows the
				// base check, with 1 giving the expired message and any other value the
				// not-enabled one.
				int result = RdAuth.enableLiveBase();
				if (result == 0 || RdAuth.enableLiveYun() == 0) {
					rtmpLive = true;
					startRtmpLive(videoPath);
				} else {
					if (callBack != null) {
						if (result == 1) {
							callBack.onRecordFailed(-1, "Url直播功能已过期,请联系我们");
						} else {
							callBack.onRecordFailed(-1, "Url直播功能未开通,请联系我们");
						}
					}
				}

			} else {
				// A uid push needs enableLiveYun() to return 0. The request holds title (a
				// placeholder when empty), content (description or title), bitrate divided by 1000
				// so 1500000 becomes 1500, output size as This/thing, uid, os and device info.
				int result = RdAuth.enableLiveYun();
				if (result == 0) {

					JSONObject postmessage = new JSONObject();

					try {
						String realTitle = TextUtils.isEmpty(title) ? "未知"
								: title;
						com.rd.recorder.do_.if_ configbuilder = getEncoderConfig()
								.b_();
						postmessage.put("title", realTitle);
						postmessage
								.put("content",
										TextUtils.isEmpty(description) ? realTitle
												: description);
						postmessage.put("encode", "1");
						postmessage.put("bitrate",
								configbuilder.This() / 1000);
						// recorder is used here without a null check, so a uid start needs a
						// recorder from onPrepare.
						do_ outSize = recorder.acknowledge();
						postmessage.put("scale", outSize.This
								+ "/" + outSize.thing);
						postmessage.put("uid", videoPath);
						postmessage.put("os", "2");
						postmessage.put("device", LiveUtils.getDeviceInfo());

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Registered before the request is sent; its broadcast is handled by
					// handlePushRtmpData.
					try {
						registerAppReceiver(appContext, rtmpReceiver,
								new IntentFilter(pushRtmpAction));
					} catch (Exception e) {
						e.printStackTrace();
					}
					RdAuth.getUidRtmp(postmessage.toString());
				} else if (callBack != null) {
					if (result == 1) {
						callBack.onRecordFailed(-1, "Uid直播功能已过期,请联系我们");
					} else {
						callBack.onRecordFailed(-1, "Uid直播功能未开通,请联系我们");
					}
				}

			}
		}
	}

	private void handlePushRtmpData(String jobj) {
		if (!TextUtils.isEmpty(jobj)) {
			JSONObject data;
			try {
				data = new JSONObject(jobj);
				if (data.getInt("code") == 200) {
					data = data.getJSONObject("data");
					String liveId = data.getString("liveid");
					String rtmpUrl = data.getString("rtmpurl");
					// Set before the checks so the connect handler treats this as a fresh start.
					rtmpLive = true;
					if (!TextUtils.isEmpty(rtmpUrl)
							&& rtmpUrl.startsWith("rtmp:///live/")) {
						chatRoomId = "";
						onStartLiveError("获取推流地址失败,未绑定域名请联系管理员");
						return;

					}
					this.chatRoomId = data.getString("chatroomid");
					startLivePush(rtmpUrl, liveId, autoShotThumb, null);
				} else {
					startLivePush(null, null, false,
							data.optString("message", ""));
				}

			} catch (JSONException e) {
				startLivePush(null, e.getMessage(), false, null);
			}
		}
	}

	/**
	 * 设置重连超时
	 */

	public void setReconnectionTimeOut(int timeout) {
		// Held by this_; onReconnectTimeout divides its thing() value by 1000 for the message.
		this_.This(timeout);

	}

	/**
	 * Retries the last push URL. rtmpLive is cleared so the result counts as a reconnection,
	 * forcedExitTask is armed 15 s ahead, and the first attempt of a session broadcasts a notice
	 * and calls setReconnection. In local mode or without a URL, -22 is sent instead.
	 */
	void reconnect() {
		handler.removeCallbacks(forcedExitTask);
		rtmpLive = false;
		if (!reconnecting)
			reconnecting = true;
		if (!localMode && !TextUtils.isEmpty(livingRtmp)) {
			shotRequested = false;
			handler.postDelayed(forcedExitTask, 15 * 1000);

			if (firstReconnect) {
				firstReconnect = false;
				if (callBack != null && appContext != null)
					appContext.sendBroadcast(break_
							.of("准备重连!"));
				if (!TextUtils.isEmpty(liveId))
					LiveUtils.setReconnection(liveId);
			}
			// shot is false, so a reconnection never retakes the thumbnail.
			startLivePush(livingRtmp, liveId, false, null);
		} else {
			if (callBack != null && appContext != null)
				sendResult(-22, "重连失败!");
		}

	}

	/**
	 * With a URL, stores id and shot flag, schedules the heartbeat, starts the push and leaves
	 * reconnecting true. Without one, clears liveId and sends -24 with nuLiveId or the default
	 * text. Repeated calls queue extra heartbeat posts, but heartbeatTask removes its own
	 * callbacks before reposting, so one remains after it runs.
	 */
	private void startLivePush(String rtmpUrl, String localId, boolean shot,
			String nuLiveId) {
		livingRtmp = rtmpUrl;
		if (!TextUtils.isEmpty(livingRtmp)) {
			shotRequested = shot;
			liveId = localId;
			scheduleHeartbeat();
			startRtmpLive(livingRtmp);
			reconnecting = true;
		} else {
			liveId = "";
			if (callBack != null && appContext != null)
				sendResult(-24,
						TextUtils.isEmpty(nuLiveId) ? "推流地址异常！" : nuLiveId);

		}
	}

	/**
	 * Clears URL and id so reconnect and restore see no push, then reports -27.
	 */
	private void onStartLiveError(String errorMessage) {
		livingRtmp = "";
		com.rd.recorder.if_.do_.writeLog("startLiveByJniHostError--->" + liveId
				+ "---" + errorMessage + "--->" + livingRtmp);
		liveId = "";
		if (callBack != null && appContext != null)
			sendResult(-27, errorMessage);
	}


	/**
	 * Every result ends reconnecting; the broadcast goes out only when both a callback and the
	 * application context exist.
	 */
	private void sendResult(int resultCode, String resultinfo) {
		reconnecting = false;
		if (callBack != null && appContext != null) {
			Intent intent = break_.This(0, 1);
			intent.putExtra("result", resultCode);
			intent.putExtra("result_info", resultinfo);
			appContext.sendBroadcast(intent);
		}
	}

	/**
	 * Marks a local session with no live id or reconnection, then dispatches source 2 with the
	 * video and audio paths.
	 */
	private void startRecordWithAudio(String filePath1, String filePath2,
			double recordSpeed) {
		localMode = true;
		liveId = null;
		rtmpLive = false;
		firstReconnect=false;
		dispatchRecord(2, filePath1, filePath2, recordSpeed);

	}

	/**
	 * Source 1 is a push, with an empty audio path and speed 1.
	 */
	private void startRtmpRecord(String url) {
		dispatchRecord(1, url, "", 1);
	}


	/**
	 * Goes to the camera recorder when state is 0, the custom source when 2, and nowhere
	 * otherwise. A null audio path becomes empty only on the camera path. RecorderStateException
	 * is reported through sendResult and logged; other camera exceptions are only logged.
	 */
	private void dispatchRecord(int recorderSource, String filePath1,
			String filePath2, double recordSpeed) {
		if (state == 0 && recorder != null) {
			try {
				if (filePath2 == null)
					filePath2 = "";
				recorder.This(recorderSource, filePath1, filePath2,
						recordSpeed);
			} catch (RecorderStateException e) {
				if (callBack != null) {
					sendResult(e.getResult(), e.getMessage());
				}
				com.rd.recorder.if_.do_.writeThrowable(e);
			} catch (Exception e) {
				com.rd.recorder.if_.do_.writeThrowable(e);
			}
		} else if (state == 2 && customSource != null) {
			try {
				customSource.This(recorderSource, filePath1, filePath2,
						recordSpeed);
			} catch (RecorderStateException e) {
				handleException(e);
			}
		}
	}

	void handleException(RecorderStateException ex) {
		if (ex != null) {
			if (callBack != null)
				sendResult(ex.getResult(), ex.getMessage());
			com.rd.recorder.if_.do_.writeThrowable(ex);
		}
	}

	public void setMute(boolean mute) {
		if (recorder != null) {
			recorder.of(mute);
		}
	}

	public boolean isMute() {
		if (recorder != null)
			return recorder.k();
		return false;
	}

	/**
	 * Uses finish false, so the server is told the live is pausing and id and URL stay for a later
	 * reconnect.
	 */
	public boolean pauseRecording() {
		return stopRecordInternal(false, false);
	}

	/**
	 * Bookkeeping runs first, then the active source is stopped. On the camera path, when nothing
	 * is recording or preparing it returns false, reporting -7 if called from forcedExitTask;
	 * otherwise it returns recorder.call(). The custom branch returns customSource.thing() without
	 * the bookkeeping step.
	 */
	private boolean stopRecordInternal(boolean shutDown, boolean fromThread) {
		if (state == 0 && recorder != null) {
			stopRecordInternal(shutDown);

			if (!isRecording() && !isPreparing())
			{
				if (fromThread)
					if (callBack != null) {
						callBack.onRecordFailed(-7, "直播连接超时!");
					}
				return false;
			}
			return recorder.call();
		} else if (state == 2 && customSource != null) {
			return customSource.thing();
		}

		return false;
	}

	/**
	 * thing() of 30000 appears as 30 in the message, and then the session ends.
	 */
	void onReconnectTimeout() {
		broadcastIntent("reconnect timeout,"
				+ this_.thing() / 1000 + "second!");
		stopRecordInternal(true);
	}

	/**
	 * Every 60 s while reconnecting or recording, sends the live id to the server for non-local
	 * sessions, and stops itself once both are false. The first run comes 10 s after
	 * scheduleHeartbeat.
	 */
	private Runnable heartbeatTask = new Runnable() {

		@Override
		public void run() {
			if (!reconnecting && !isRecording()) {
				handler.removeCallbacks(this);
				return;
			}
			if (!localMode) {
				if (!TextUtils.isEmpty(liveId))
					LiveUtils.setReconnection(liveId);
			}
			handler.removeCallbacks(this);
			handler.postDelayed(this, 60 * 1000);

		}
	};
	/**
	 * Fires 15 s after reconnect unless an event cancels it; if still not recording, ends the
	 * session with fromThread true, which reports -7 when nothing is preparing either.
	 */
	private Runnable forcedExitTask = new Runnable() {

		@Override
		public void run() {
			if (!isRecording()) {
				reconnecting = false;
				com.rd.recorder.if_.do_.writeLog(toString() + "onForcedExitRunnable--"
						+ reconnecting + isRecording());
				stopRecordInternal(true, true);
			}
		}
	};

	private void scheduleHeartbeat() {
		handler.postDelayed(heartbeatTask, 10 * 1000);
	}

	/**
	 * Stops the heartbeat and retries. finish tells the server the live ended and clears saved
	 * state, id, URL and chat room; false only reports pausing and keeps them for a later
	 * reconnect.
	 */
	private void stopRecordInternal(boolean finish) {
		handler.removeCallbacks(heartbeatTask);
		reconnecting = false;
		firstReconnect = false;
		if (finish) {
			LiveUtils.setLiveEnd(liveId);
			// With the saved state cleared, onRestoreInstanceState will not resume this push.
			saveLiveState(appContext, "", "");
			liveId = "";
			livingRtmp = "";
			chatRoomId = null;
		} else {
			LiveUtils.setLivePausing(liveId);
		}

	}

	public String getChatRoomId() {
		return chatRoomId;
	}

	void broadcastIntent(String result) {
		if (callBack != null && appContext != null) {
			Intent intent = break_.thing(result);
			appContext.sendBroadcast(intent);
		}
	}

	/**
	 * onDestroy leaves this config alone, so encoder settings persist across destroy.
	 */
	void_ getEncoderConfig() {
		if (encoderConfig == null) {
			encoderConfig = new void_();
		}
		return encoderConfig;
	}

	// 加载base,core,live
	private void loadNativeLibs() {
		// Loaded in order; a failure prints and skips the remaining libraries without failing
		// initilize.
		try {
			System.loadLibrary("RdBase");
			System.loadLibrary("RdVECore");
			System.loadLibrary("LiveRecorder");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	public boolean isRecording() {
		if (state == 0 && recorder != null)
			return recorder.From();
		else if (state == 2 && customSource != null)
			return customSource.This();
		return false;
	}

	// 是否处于准备阶段
	public boolean isPreparing() {
		// Unlike isRecording, it ignores state and the custom source.
		if (recorder != null)
			return recorder.The();
		return false;
	}

	private int rtmpUploadTimeout = 5;

	/**
	 * Clamps seconds to 1..30 and converts them to microseconds: 5 gives 5000000, 0 or less gives
	 * 1000000, 45 gives 30000000.
	 */
	int getRtmpUploadTimeoutUs() {
		return 1000000 * Math.min(30, Math.max(rtmpUploadTimeout, 1));
	}

	public void setApiLiveSetRtmpUploadPacketTimeout(int timeoutSeconde) {
		this.rtmpUploadTimeout = timeoutSeconde;
	}

	public void cameraAutoFocus() {
		if (recorder != null)
			recorder.as();
	}

	public void cameraFocus(int x, int y) {
		if (recorder != null)
			recorder.This(x, y);
	}

	private String anchorLeaveImgPath;

	/**
	 * Stores the path and always returns 1.
	 */
	public int setAnchorLeaveImgPath(String imgPath) {
		anchorLeaveImgPath = imgPath;
		return 1;
	}

	private boolean receiverRegistered = false;

	/**
	 * The flag is cleared before unregistering, so a failed unregister is printed and not tried
	 * again.
	 */
	public void unRegisterReceiver() {
		if (container != null && receiverRegistered)
			try {
				receiverRegistered = false;
				container.getContext().getApplicationContext()
						.unregisterReceiver(messageReceiver);
				LogUtil.i(TAG, "unRegisterReceiver");
			} catch (Exception receiverRegisterException) {
				receiverRegisterException.printStackTrace();
			}
	}

	/**
	 * 与onPrepare对应
	 */
	@Deprecated
	public void onDestroy(Context context) {
		onDestroy();
	}

	/**
	 * 与onPrepare对应，释放录制相关资源
	 */

	public void onDestroy() {
		// State goes to -1 and the receiver and callback are dropped first. Then the custom source
		// and recorder are released, the session is closed on the server, saved state is cleared,
		// and OSD, case_ data, views, camera target, players and flags are reset. Exceptions are
		// printed so teardown does not throw.
		try {
			state = -1;
			faceUnity = false;
			previewCallBack = null;
			previewCallBack = null;
			unRegisterReceiver();
			callBack = null;
			receiverRegistered = false;
			if (customSource != null) {
				customSource.of();
				customSource = null;
			}
			if (recorder != null) {
				recorder.and();
				recorder = null;
			}
			stopRecordInternal(true);
			osdClass = null;
			osdBuilder = null;
			case_.This((String) null);
			case_.This();
			if (container != null) {
				container.removeAllViews();
				container = null;
			}
			resetCameraTarget();
			if (mediaPlayers != null) {
				mediaPlayers.clear();
				mediaPlayers = null;
			}
			if (mediaPlayerArray != null) {
				mediaPlayerArray = null;
			}
			messageReceiver = null;
			LogUtil.i(TAG, "onExit_over");
			if (showList != null)
				showList = null;
			mixEncode = false;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		System.gc();
		System.runFinalization();
	}

	/**
	 * 截图当前画面，结果通过广播回调
	 * 
	 * @param fromVideo
	 * @param saveToPath
	 *            ,保存路径
	 * @param toWidth
	 * @param toHeight
	 * @param quality
	 */
	public void screenshot(boolean fromVideo, String saveToPath, int toWidth,
			int toHeight, int quality) {
		// Skipped while recorder.j() is true; a RemoteException becomes a -20 broadcast.
		if (recorder != null && !recorder.j()) {
			try {
				doScreenshot(fromVideo, saveToPath, toWidth, toHeight, quality,
						true);
			} catch (RemoteException e) {
				Intent intent = break_.darkness(
						-20, "截图失败");
				appContext.sendBroadcast(intent);
			}
		}
	}

	private void doScreenshot(boolean fromCamera, String saveToPath,
			int toWidth, int toHeight, int quality, boolean resample)
			throws RemoteException {
		if (recorder != null) {
			if (recorder.j()) {
				throw new RecorderStateException("正在截图中...");// 截图命令被拒绝
			}
			// Holds the recorder's monitor so source, path, size, quality and resample are set
			// together before sweet() runs; camera shots also call as().
			synchronized (recorder) {
				recorder.acknowledge(fromCamera);
				recorder.thing(saveToPath);
				recorder.mine(true);
				recorder.This(toWidth, toHeight, quality, resample);
				if (fromCamera)
				{
					recorder.as();
				}
				recorder.sweet();
			}
		}
	}

	/**
	 * Result -2 is sent as a message-only intent; other results also carry source type, code and
	 * text.
	 */
	void broadcastException(Context context, int error,
			RecorderStateException e) {
		if (e != null) {
			if (e.getResult() == -2)
			{
				context.sendBroadcast(
						break_.This(
								e.getMessage()));
			} else {
				Intent intent = break_.thing();
				intent.putExtra("recorderSourceType", error);
				intent.putExtra("result", e.getResult());
				intent.putExtra("result_info", e.getMessage());
				context.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Posted to the main thread, and the callback is checked again there because onDestroy may
	 * clear it in between.
	 */
	void notifyPrepared(final int recordSourceType, final String message) {
		if (callBack != null && handler != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (callBack != null)
						callBack.onPrepared(recordSourceType, message);
				}
			});
		}
	}

	/**
	 * Acts only during a live session with an id; an empty file is deleted, any other is uploaded.
	 */
	public void onUploadPic(String filepath) {
		if (!TextUtils.isEmpty(liveId)) {
			File file = new File(filepath);
			if (file.exists()) {
				if (file.length() == 0) {
					file.delete();// 损坏的截图文件
				} else {
					doUploadpic(filepath);

				}
			}
		}
	}

	public String getLiveId() {
		return liveId;
	}

	public String getLivingRtmp() {
		return livingRtmp;
	}

	/**
	 * Calls this_.This() before restarting the push, without a thumbnail.
	 */
	private void restoreLive(String liveId, String rtmpUrl) {
		this_.This();
		startLivePush(rtmpUrl, liveId, false, null);
	}

	/**
	 * Preference file and keys for the live id and push URL; an empty URL means there is nothing
	 * to restore.
	 */
	private final String prefsName = "livingConfig";
	private final String keyLiveId = "liveidstr";
	private final String keyRtmp = "rtmpstr";

	public void onSaveInstanceState(Context activity) {
		saveLiveState(activity, liveId, livingRtmp);
	}

	/**
	 * Ends the live on the server and clears memory and saved state, but does not stop the
	 * recorder.
	 */
	public void onClearData(Context activity) {
		LiveUtils.setLiveEnd(liveId);
		liveId = "";
		livingRtmp = "";
		saveLiveState(activity, "", "");
	}

	/**
	 * Returns a tag holding the process id, such as -pId:1234-, not a process name.
	 */
	public String getCurProcessName() {
		int processId = android.os.Process.myPid();
		return "-pId:" + processId + "-";
	}

	public void registerAnchor(IAnchor anchor) {
		this.anchor = anchor;
	}

	/**
	 * Uses the given context or falls back to appContext, and writes nothing when both are null;
	 * commit writes at once.
	 */
	private void saveLiveState(Context activity, String liveId, String rtmpUrl) {
		SharedPreferences prefs = null;
		if (activity != null) {
			prefs = activity.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
		} else if (appContext != null) {
			prefs = appContext.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
		}
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(keyLiveId, liveId);
			editor.putString(keyRtmp, rtmpUrl);
			editor.commit();
		}
	}

	private IAnchor anchor;

	/**
	 * The saved pair is cleared right after reading, so each save restores at most once; returns
	 * true when a URL was found and the push restarted.
	 */
	public boolean onRestoreInstanceState(Context activity) {
		if (activity != null) {
			SharedPreferences prefs = activity.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
			String liveId = prefs.getString(keyLiveId, "");
			String rtmpUrl = prefs.getString(keyRtmp, "");
			saveLiveState(activity, "", "");
			boolean needRestore = !TextUtils.isEmpty(rtmpUrl);
			if (needRestore) {

				restoreLive(liveId, rtmpUrl);
			}
			return needRestore;
		} else
			return false;

	}

	/**
	 * True when nothing is recording but a push URL is still saved, that is, a session that was
	 * saved and not yet restored or cleared.
	 */
	public boolean isLivePausing(Context activity) {
		return activity != null
				&& !isRecording()
				&& !TextUtils.isEmpty(activity.getSharedPreferences(prefsName,
						Context.MODE_PRIVATE).getString(keyRtmp, ""));
	}

	public boolean isPausing() {
		if (recorder != null)
			return recorder.Tempest();
		return false;
	}

	@Deprecated
	public boolean isPasuing() {
		return isPausing();
	}

	/**
	 * Asks the server for an upload path on the main looper, then posts the file on a pool thread
	 * and deletes it when postFile returns a non-empty result. Non-200 replies and parse errors
	 * leave the file in place.
	 */
	public void doUploadpic(final String picPath) {

		LiveUtils.getuploadpath(new AsyncHttpResponseHandler(
				Looper.getMainLooper()) {

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject data = new JSONObject(content);
					if (data != null && data.getInt("code") == 200) {
						data = data.getJSONObject("data");
						final String path = data.getString("path");
						ThreadPoolUtils.execute(new Runnable() {

							@Override
							public void run() {
								if (!TextUtils.isEmpty(LiveUtils.postFile(path,
										picPath, liveId)))
									(new File(picPath)).delete();
							}
						});

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, liveId);
	}

	/**
	 * 获取直播用户id
	 */
	public void getLivingUid(AsyncHttpResponseHandler httpHandler,
			String liveId) {
		LiveUtils.getUserinfo(httpHandler, liveId);
	}

	/**
	 * View.post queues the call on the UI thread; recorder must be non-null here.
	 */
	void postRecordStatus(final int recordState, final int recordTime) {
		recorder.post(new Runnable() {

			@Override
			public void run() {
				if (messageReceiver != null)
					messageReceiver.This(appContext,
							recordState, recordTime);
			}
		});

	}

	/**
	 * Needs beautify support with beautify on. The flag is stored, and true is returned when no
	 * recorder exists yet or an idle if__2 recorder has run K(); during recording, or with a for_
	 * recorder, the flag is stored but false is returned.
	 */
	public boolean enableDeviceLowBeautify(boolean enable) {
		if (isSupportBeautify() && getEncoderConfig().isEnableBeautify()) {
			getEncoderConfig().setEnableLowBeautify(enable);
			if (recorder == null)// 未初始化
				return true;
			if (recorder instanceof if__2) {
				if (!recorder.From()) {
					((if__2) recorder).K();
					return true;
				} else
					LogUtil.e("setDeviceLevel", "直播中,无法切换分辨率");
			}
		}
		return false;
	}

	public boolean isDeviceLowBeautifyEnabled() {
		return getEncoderConfig().isEnableLowBeautify();
	}

	private int beautifyLevel = 3;

	/**
	 * Clamped to 1..5, so 0 gives 1 and 9 gives 5; ignored without beautify support.
	 */
	public void setBeautifyLevel(int level) {
		if (isSupportBeautify())
			beautifyLevel = Math.min(5, Math.max(1, level));
	}

	public int getBeautifyLevel() {
		return beautifyLevel;
	}

	public boolean enableCustomData() {
		return supportsExtendedFeatures();
	}

	private boolean supportsExtendedFeatures() {
		if (recorder != null) {
			return recorder instanceof if__2;// 支持扩展功能
		} else
			return CoreUtils.hasJELLY_BEAN_MR2();
	}

	/**
	 * Without a recorder the data is dropped even when the feature is supported.
	 */
	public void setCustomData(ICustomData customData) {
		if (enableCustomData()) {
			if (recorder != null)
				recorder.This(customData);
		} else
			LogUtil.e("设置自定义推流",
					"当前版本不支持该功能,请在android4.3以上的设备中使用该功能");
	}

	public void stopRecord() {
		stopRecordInternal(true, false);
	}

	public boolean enableFacing(boolean enable) {
		// The branch depends on recorder.II(), not on enable: in() runs when it is false, t()
		// otherwise.
		if (enableFaceShow())
			if(!recorder.II())
				return recorder.in();
			else
				return recorder.t();
		return false;
	}

	public boolean isFacing() {
		if (enableFaceShow())
			return recorder.II();
		return false;
	}

	public void reloadFlash(String flashJson) {
		// in() runs first when II() is false, then the JSON goes to case_.This.
		if (enableFaceShow()) {
			if (recorder != null && !recorder.II())
				recorder.in();
			case_.This(flashJson);
		}
	}

	public boolean enableFaceShow() {
		// Only if__2 recorders qualify, and recorder.is() decides.
		if (recorder == null || !(recorder instanceof if__2))
			return false;
		return recorder.is();
	}

	public boolean isSupportFaceUnity() {
		if (recorder != null && recorder instanceof if__2) {
			return true;
		}
		return CoreUtils.hasJELLY_BEAN_MR2();
	}

	public int getOutOrientation() {
		if (recorder != null)
			return recorder.d();
		else
			return -1;
	}

	public int getDisplayRotation(Context activity) {
		// Without a recorder, the value is computed from the application context.
		if (recorder != null)
			return recorder.m();
		return com.rd.recorder.if_.for_.This(activity
				.getApplicationContext());
	}

	public do_ getOutSize() {
		if (recorder != null)
			return recorder.acknowledge();
		else
			return null;
	}

	/**
	 * Runs the -10 retry on a pool thread and reports the original code and text only when the
	 * anchor allows a repush and this_.of() returns -1.
	 */
	private class FailureRetryRunnable implements Runnable {
		private int code;
		private String message;

		public FailureRetryRunnable(int code, String message) {
			this.code = code;
			this.message = message;
		}

		@Override
		public void run() {
			if (anchor.canRepush() && this_.of() == -1) {
				stopRecordInternal(true);
				if (callBack != null)
					callBack.onRecordFailed(code, message);
			}
		}
	}

	/**
	 * The list holds the players; the array is a snapshot rebuilt on each change and returned by
	 * getMediaPlayers.
	 */
	private ArrayList<RdMediaPlayer> mediaPlayers = null;
	private RdMediaPlayer[] mediaPlayerArray = null;

	/**
	 * Null and duplicates are ignored; only a real change rebuilds the array and notifies the
	 * recorder.
	 */
	void addMediaPlayer(RdMediaPlayer mp) {
		if (mp != null) {
			if (mediaPlayers == null)
				mediaPlayers = new ArrayList<RdMediaPlayer>();
			if (!mediaPlayers.contains(mp)) {
				mediaPlayers.add(mp);
				updatePlayers();
			}
		}
	}

	void removeMediaPlayer(RdMediaPlayer rdMediaPlayer) {
		if (rdMediaPlayer != null && mediaPlayers != null
				&& mediaPlayers.contains(rdMediaPlayer)) {
			mediaPlayers.remove(rdMediaPlayer);
			updatePlayers();
		}
	}

	/**
	 * l() is called on any recorder, and thing() only on an if__2 recorder.
	 */
	private void updatePlayers() {
		mediaPlayerArray = new RdMediaPlayer[mediaPlayers.size()];
		mediaPlayers.toArray(mediaPlayerArray);
		if (recorder != null)
			recorder.l();
		if (recorder != null && recorder instanceof if__2)
			(recorder).thing();
	}

	RdMediaPlayer[] getMediaPlayers() {
		return mediaPlayerArray;
	}

	private boolean mixAudio = false;

	public void enableMixAudio(boolean enableMixAudio) {
		this.mixAudio = enableMixAudio;
		if (recorder != null)
			recorder.From(this.mixAudio);
	}

	public boolean isEnableMixAudio() {
		return mixAudio;
	}

	private int mixFactor = 50;

	/**
	 * Stored only while mixing is on, clamped to 0..100: -5 gives 0 and 150 gives 100.
	 */
	public void setMixFactor(int factor) {
		if (mixAudio) {
			this.mixFactor = Math.min(100, Math.max(0, factor));
			if (recorder != null)
				recorder.of(mixFactor);
		}
	}

	public int getMixFactor() {
		return mixFactor;
	}

	private IRecorderTextureCallBack textureCallBack;

	IRecorderTextureCallBack getTextureCallBack() {
		return textureCallBack;
	}

	IRecorderPreivewCallBack getPreviewCallBack() {
		return previewCallBack;
	}

	public void setPreviewCallBack(IRecorderPreivewCallBack recorderCallBack) {
		this.previewCallBack = recorderCallBack;
	}

	public void setTextureCallBack(
			IRecorderTextureCallBack recorderTextureCallBack) {
		this.textureCallBack = recorderTextureCallBack;
	}

	boolean faceUnity = false;

	public void enableFaceUnity(boolean enableFaceUnity) {
		this.faceUnity = enableFaceUnity;
	}

	public int apiRDVideoEncypt(String encyptPath) {
		return Recorder.apiRDVideoEncypt(encyptPath);
	}

	public int apiIsRDEncyptVideo(String encyptPath) {
		return Recorder.apiIsRDEncyptVideo(encyptPath);
	}

	void postRecordEvent(final int type, final int code, final String message) {
		if (callBack != null && recorder != null) {
			recorder.post(new Runnable() {

				@Override
				public void run() {
					if (messageReceiver != null) {
						if (type == 2)// 录制
						{
							messageReceiver.I(null, code, message);
						} else if (type == 1)// 推流
						{
							messageReceiver.From(appContext, code, message);
						}
					}
				}
			});
		}
	}

	boolean orientationEnabled = true;

	public void enableOrientation(boolean enabled) {
		orientationEnabled = enabled;
	}

	/**
	 * Null means no target; it is set only from a rectangle with positive width and height.
	 */
	RectF cameraTarget = null;
	float cameraTargetOffset = 0;

	private void resetCameraTarget() {
		cameraTarget = null;
		cameraTargetOffset = 0;
	}

	public void setCameraTarget(RectF rectF) {
		if (rectF == null || rectF.width() <= 0 || rectF.height() <= 0) {
			cameraTarget = null;
		} else {
			// The copy stores left, top, width and height in the RectF's left, top, right and
			// bottom fields; L() then runs on an if__2 recorder.
			cameraTarget = new RectF();
			cameraTarget.set(rectF.left, rectF.top, rectF.width(),
					rectF.height());
		}
		if (recorder != null && recorder instanceof if__2)
			((if__2) recorder).L();
	}

	public void setCameraTargetOffset(float offsetXY) {
		cameraTargetOffset = offsetXY;
	}

	public int getMinExposureCompensation() {
		if (recorder != null)
			return recorder.By();
		return 0;

	}

	public int getMaxExposureCompensation() {
		if (recorder != null)
			return recorder.other();
		return 0;
	}

	public boolean setExposureCompensation(int value) {
		if (recorder != null)
			return recorder.thing(value);
		return false;
	}

	public int getExposureCompensation() {
		if (recorder != null)
			return recorder.any();
		return 0;
	}

	/**
	 * Four floats per rectangle, in left, top, right, bottom order.
	 */
	float[] showList = null;

	/**
	 * Null or empty rectangles leave zeros so later slots keep their index: two rectangles with
	 * the second empty give 8 floats, the last four 0. Null clears the list; true is always
	 * returned.
	 */
	public boolean setShowList(ArrayList<RectF> showList) {
		if (showList != null) {
			int size = showList.size();
			this.showList = new float[size * 4];
			int index = 0;
			RectF terectF;
			for (int i = 0; i < size; i++) {
				terectF = showList.get(i);
				if (terectF != null && !terectF.isEmpty()) {
					index = i * 4;
					this.showList[index + 0] = terectF.left;
					this.showList[index + 1] = terectF.top;
					this.showList[index + 2] = terectF.right;
					this.showList[index + 3] = terectF.bottom;
				}
			}
			return true;
		} else
			this.showList = null;
		return true;
	}

	boolean mixEncode = false;

	public boolean enableMixEncode(boolean mixEncode) {// 合成编码录制
		this.mixEncode = mixEncode;
		return true;
	}

	private class_ customSource;

	/**
	 * Allowed only before onPrepare or when already in custom mode; otherwise -202 is posted and
	 * null returned. The source is reused, and onPrepared(1) is posted only on the first switch,
	 * from the finally block once the return value is set.
	 */
	public IRecorderSourceCustom setCustomSourceAndPrepare(Context context) {
		if (state != -1 && state != 2) {

			notifyPrepared(-202, null);

			return null;
		}
		boolean first = (state == -1);
		state = 2;
		try {
			if (customSource == null)
				customSource = new class_(context);
			return customSource;
		} finally {
			if (first)
				notifyPrepared(1, null);
		}

	}

	public static RecorderManager getInstance() {
		if (instance == null)
			instance = new RecorderManager();
		return instance;
	}

	public ICameraPreviewer createCameraPreviewer() {
		if (CoreUtils.hasJELLY_BEAN_MR2())
			return new int_();
		// Null below JELLY_BEAN_MR2.
		return null;
	}

	// 输出尺寸，This为宽，thing为高
	public static class do_ {
		public int This;
		public int thing;

		public do_(int width, int height) {
			this.This = width;
			this.thing = height;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof do_)) {
				return false;
			}
			do_ t = (do_) o;
			return this.This == t.This && this.thing == t.thing;
		}

		@Override
		public int hashCode() {
			// Equal sizes hash alike; 1280x720 gives 1280*32713+720 = 41873360.
			return this.This * 32713 + this.thing;
		}
	}

	private AudioFilter audioFilter;

	AudioFilter getAudioFilter() {
		return audioFilter;
	}

	/**
	 * Stored for getAudioFilter and passed at once to an existing recorder.
	 */
	public void setAudioFilter(AudioFilter filter) {
		this.audioFilter = filter;
		if (recorder != null)
			recorder.This(filter);
	}

	private int audioNsLevel = -1;

	/**
	 * The level is stored even without a recorder, but then false is returned.
	 */
	public boolean setAudioNsLevel(int denoiseLevel) {
		this.audioNsLevel = denoiseLevel;
		if (recorder != null)
			return recorder.darkness(audioNsLevel);
		return false;
	}

	int getAudioNsLevel() {
		return audioNsLevel;
	}

	/**
	 * Maps mark to path in insertion order, and the path's hash code back to its mark for
	 * duplicate checks.
	 */
	private LinkedHashMap<String, String> colorEffectNames = new LinkedHashMap<String, String>();
	private SparseArray<String> colorEffectKeys = new SparseArray<String>();

	Map<String, String> getColorEffectMap() {
		return colorEffectNames;
	}

	public String registerColorEffect(Context context, String path) {
		InputStream inputStream = null;
		try {
			if (!TextUtils.isEmpty(path)) {
				// 当注册返回null时,path为空或源头读取异常
				// 当不确定是否已经注册过某effect时,判断注册后返回值是否为null即可
				if (TextUtils.isEmpty(colorEffectKeys.get(path.hashCode())))// 防止重复注册
				{
					if (path.startsWith("asset://") && (context != null)) {
						String assetPath;
						if (path.startsWith("asset:///"))
							assetPath = path.replace("asset:///", "");
						else
							assetPath = path.replace("asset://", "");
						inputStream = context.getAssets().open(assetPath);
					} else
						inputStream = new FileInputStream(path);
					if (inputStream.available() > 0) {
						// The count plus 111 is tried first, then raised past marks still in use:
						// with 112 and 113 left after 111 was removed, the count is 2, 113 is
						// taken, so 114 is used.
						int markValue = colorEffectNames.size() + 111;
						while (colorEffectNames.containsKey(String
								.valueOf(markValue)))
							markValue++;
						String effectMark = String.valueOf(markValue);
						colorEffectNames.put(effectMark, path);
						colorEffectKeys.put(path.hashCode(), effectMark);
						return effectMark;
					} else
						return null;
				} else
					return colorEffectKeys.get(path.hashCode());
			} else
				return null;

		} catch (FileNotFoundException notFoundException) {

		} catch (IOException ioException) {

		} finally {
			// The stream is only probed, so it is closed on every path.
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {

				}
		}
		return null;
	}

	/**
	 * Removes both directions; returns false for an empty or unknown mark.
	 */
	public boolean unregisterColorEffect(String effectMark) {
		if (!TextUtils.isEmpty(effectMark)) {
			if (colorEffectNames.containsKey(effectMark)) {
				String path = colorEffectNames.get(effectMark);
				colorEffectNames.remove(effectMark);
				if (!TextUtils.isEmpty(path))
					colorEffectKeys.remove(path.hashCode());
				return true;
			}
			return false;
		}
		return false;
	}

	public boolean unregisterAllColorEffect() {
		colorEffectNames.clear();
		colorEffectKeys.clear();
		return true;
	}
}
