/*
 * Converts a recorded audio file into a list of AudioConvertText words and returns it to the
 * caller. start and startWithoutCut launch it for a result with a "path" extra and "need_cut",
 * which defaults to true. onCreate runs a ConvertTask on a new thread that checks the file,
 * uploads it while no taskId is known and otherwise queries the result, retrying through the base
 * handler. A non-null list comes back as a "words" extra with RESULT_OK; problems surface through
 * delayed messages to mHandler or through prompt dialogs.
 */
package com.dalmeren.func;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import app.network.ApiClient;
import app.network.RxHelper;
import app.util.Logger;

import com.dalmeren.func.audio.Marker;
import com.dalmeren.func.entity.AudioConvertText;
import com.dalmeren.func.statusbar.PromptDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ConvertActivity extends BaseActivity {
	String path;
	ConvertTask convertTask;
	String taskId;
	long startTime;
	private HashMap<String, String> cache = new LinkedHashMap<>();
	private Handler mHandler = new ConvertHandler(this);
	private int retryCount = 0;
	private boolean needCut = true;

	class ConvertTask implements Marker, Runnable {
		final ConvertActivity activity = ConvertActivity.this;
		private File audioFile;

		public ConvertTask(String path) {
			this.audioFile = new File(path);
		}

		/**
		 * retryCount is shared across the activity: calls one to six post a ConvertTaskRunner
		 * delay ms later, and the seventh and later calls show the retry dialog instead. The task
		 * is the post token, so onDestroy can cancel pending retries through it.
		 */
		public void scheduleRetry(int delay) {
			ConvertActivity.this.retryCount++;
			if (ConvertActivity.this.retryCount > 6) {
				showRetryDialog();
			} else {
				handler.postAtTime(new ConvertTaskRunner(this), this, SystemClock.uptimeMillis() + delay);
			}
		}


		public void uploadAudio() {
			Logger.logErrorTagged("jsmith", "0----上传音频文件--->"+this.audioFile.getAbsolutePath());
			RxHelper.applySchedulers(
					ApiClient.getInstance().uploadAudio(ConvertActivity.this.needCut, this.audioFile))
					.subscribe(new UploadAudioSubscriber(this));
		}

		@Override
		public void run() {
			// Missing and empty files both end in the same delayed error message, before any
			// network call.
			if (!audioFile.exists()) {
				showErrorDelayed("无效音频文件，请重新录制");
				return;
			}
			if (audioFile.length() == 0) {
				showErrorDelayed("无效音频文件，请重新录制");
				return;
			}

			mHandler.sendEmptyMessage(1001);
			// With no taskId yet the file is uploaded; once one is set, a run only queries that
			// task's result.
			if (TextUtils.isEmpty(taskId)) {
				uploadAudio();
			} else {
				queryResult();
			}
		}

		public void queryResult() {
			Logger.logErrorTagged("jsmith", "2----查询转换结果--->["+retryCount+"]" + taskId);
			RxHelper.applySchedulers(
					ApiClient.getInstance().queryAudioConvert(ConvertActivity.this.taskId))
					.subscribe(new AudioConvertSubscriber(this));
		}

		public void onConvertResult(boolean result, List<AudioConvertText> words) {
			if (result) {
				Logger.logDebugTagged("jsmith", "线上转换用时------>"+ (System.currentTimeMillis() - startTime));
				// A successful result with a null list sends nothing and does not finish; -1 below
				// is Activity.RESULT_OK.
				if (words != null) {
					mHandler.sendEmptyMessage(1002);
					Intent data = new Intent();
					data.putExtra("words", (ArrayList) words);
					ConvertActivity.this.setResult(-1, data);
					finish();
				}
			} else {
				mHandler.sendEmptyMessage(1002);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convert);
		this.path = getIntent().getStringExtra("path");
		this.needCut = getIntent().getBooleanExtra("need_cut", true);

		// Makes the loading dialog impossible to dismiss by cancelling or by touching outside it.
		this.loadingDialog.setCancelable(false);
		this.loadingDialog.setCanceledOnTouchOutside(false);

		if (!TextUtils.isEmpty(path)) {
			this.convertTask = new ConvertTask(this.path);
			new Thread(convertTask).start();
		} else {
			showErrorDelayed("无效音频文件，请重新录制");
		}
	}

	@Override
	protected void onDestroy() {
		if (convertTask != null) {
			handler.removeCallbacksAndMessages(convertTask);
		}
		dismissLoading();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and menu presses are consumed, so these keys cannot leave the screen
		// mid-conversion.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	private void showRetryDialog() {
		new PromptDialog(ConvertActivity.this.activity, "后台转换繁忙，是否继续等待？", new ConvertDialogListener(ConvertActivity.this))
				.setCancelText("退出重试").setSubmitText("继续等待").setTitleText("提示").show();
	}

	public static void startWithoutCut(Activity activity, String path, int reqCode) {
		Intent intent = new Intent(activity, ConvertActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("need_cut", false);
		activity.startActivityForResult(intent, reqCode);
	}

	private void showErrorDelayed(String message) {
		// Sent 200 ms later as message 1003 with the text in obj, so it can be called from the
		// worker thread as well.
		Message msg = Message.obtain();
		msg.what = 1003;
		msg.obj = message;
		mHandler.sendMessageDelayed(msg, 200);
	}

	final void showMessageDialog(String message) {
		new PromptDialog(ConvertActivity.this.activity, message, new ConvertDismissListener(ConvertActivity.this)).setSingleText("确定").setTitleText("提示").show();
	}

	public static void start(Activity activity, String path, int reqCode) {
		Intent intent = new Intent(activity, ConvertActivity.class);
		intent.putExtra("path", path);
		activity.startActivityForResult(intent, reqCode);
	}
}
