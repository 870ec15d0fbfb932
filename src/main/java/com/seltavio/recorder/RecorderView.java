/*
 * Runs a camera preview and recording session inside a FrameLayout, with subclasses supplying the
 * preview, beautify and release hooks. The constructor picks the camera and builds a Recorder
 * whose messages come back through handleMessage. openCamera sets up the camera: configurePreview
 * and setCameraParameters write to the Camera, and the cached frame config is then handed to the
 * recorder before the subclass opens its preview. startRecording checks its input and configures
 * the output, then startAudioThread starts an AudioThread and posts a start message so that
 * recorder.start runs on the audio handler. The AudioThread feeds PCM into the recorder, while an
 * OSD updater and a face handler push overlay bitmaps under the recorder's lock.
 */
package com.seltavio.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;

import com.rd.lib.utils.CoreUtils;
import com.rd.lib.utils.LogUtil;
import com.seltavio.recorder.CameraUtils.CameraHelper;
import com.seltavio.recorder.CameraUtils.CameraLog;
import com.seltavio.recorder.CameraUtils.FocusHelper;
import com.seltavio.recorder.VisibilityManager.VisibilityCallback;
import com.rd.recorder.api.AudioFilter;
import com.rd.recorder.api.AutoFocusCallback;

import java.io.IOException;
import java.util.List;

/** CameraCoderBaseView **/
abstract class RecorderView extends FrameLayout implements Handler.Callback
{

	/**
	 * Created in the constructor and never reassigned; OsdUpdater synchronizes on it, so it also
	 * serves as the lock for OSD rendering.
	 */
	protected final Recorder recorder;
	protected Camera camera;
	/**
	 * Camera index passed to Camera.open; the constructor sets it to 1 only when more than one
	 * camera exists and the live config enables the front camera.
	 */
	protected int cameraId = 0;

	private boolean torchOn;
	protected String outputUrl = "";
	protected int orientation = 0;

	private OrientationListener orientationListener;
	protected int quality = 90;
	/**
	 * Lazy cache of the live config's frame config, filled by getFrameConfig and cleared by
	 * openCamera, onPause and clearFrameConfig so the next read reloads it.
	 */
	private CameraParameters.FrameConfig frameConfig;

	private String colorEffect = Camera.Parameters.EFFECT_NONE;

	private Handler cameraHandler;
	private FaceDetectListener faceDetectListener;

	protected boolean viewReady;

	/**
	 * Receives face arrays from the detection listener as message 501 and reposts the single
	 * FaceTask, removing any pending run first so only the newest faces get rendered; messages
	 * arriving before startFaceDetection has created the task are dropped.
	 */
	class FaceHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == 501)
			{
				Camera.Face[] faces = (Camera.Face[]) msg.obj;
				if (faceTask != null)
				{
					faceTask.setFaces(faces);
					removeCallbacks(faceTask);
					post(faceTask);
				}
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Per-view recording settings; only the locked flag is guarded by this object's monitor, and
	 * the other public fields are read and written without locking.
	 */
	protected static class RecordSettings
	{
		private boolean locked = false;

		public void setLocked(boolean v)
		{
			synchronized (this)
			{
				locked = v;
			}
		}

		public boolean isLocked()
		{
			synchronized (this)
			{
				return locked;
			}
		}

		public String outputPath;
		public int bitrate = 0;
		public int orientation = 0;
		public int jpegQuality = 80;
		public int displayRotation = 0;
		public boolean hasAudio = false;
		public boolean pendingFlag;
		public boolean mirrored;
	}

	/**
	 * Set in the constructor from whether this is a CameraRecorder; it picks the default preview
	 * size and how OsdUpdater measures the overlay.
	 */
	private boolean cameraRecorder = true;
	protected Runnable refreshRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			refreshOverlay();
			updateCaseLayout();
		}
	};
	/**
	 * Periodic OSD renderer that the builder reschedules every 100 ms; it sizes the overlay from
	 * the frame config and hands the rendered bitmap and its bounds to the recorder.
	 */
	private class OsdUpdater implements Runnable
	{
		private Rect rect = new Rect();
		private int viewWidth = 0, viewHeight = 0;
		private int outWidth = 1, outHeight = 1;
		private boolean rotated = true;
		private CameraParameters.FrameConfig frameConfig;
		public OsdUpdater()
		{
			updateSizes();
		}

		/**
		 * For a camera recorder the view size is the frame size, with width and height swapped
		 * when the display orientation is 0 or 180 (e.g. a 1280x720 frame gives 720x1280);
		 * otherwise both branches use this view's own measured size.
		 */
		public void updateSizes()
		{
			frameConfig = getFrameConfig();
			rotated = isRotated();
			outWidth = frameConfig.getRowStride();
			outHeight = frameConfig.getRowAlign();
			if (cameraRecorder)
			{
				if (rotated)
				{
					viewWidth = frameConfig.getWidth();
					viewHeight = frameConfig.getHeight();
				}
				else
				{
					viewWidth = frameConfig.getHeight();
					viewHeight = frameConfig.getWidth();
				}
			}
			else
			{
				if(rotated)
				{
					viewWidth= getWidth();
					viewHeight= getHeight();
				}
				else
				{
					viewWidth= getWidth();
					viewHeight= getHeight();
				}
			}
		}

		private int[] location = new int[2];
		private RectF osdRect = new RectF();
		@Override
		public void run()
		{
			// Returns without rescheduling when there is no builder or no cached frame config,
			// which stops the 100 ms loop until attachOsd installs a new updater.
			if (osdBuilder == null || RecorderView.this.frameConfig == null)
				return;
			synchronized (recorder)
			{
				// Rendering and rescheduling happen only while pendingStart is set, so clearing it
				// ends the loop after the current pass.
				if(pendingStart)
				{
					osdBuilder.setActiveView(osdView);

					// Paused or stopped recordings keep the loop alive but skip rendering; sizes
					// are refreshed first so a rotation since the last pass is picked up.
					if (recorder.isRecording() && !recorder.isPaused())
					{
						updateSizes();
						rect.set(0, 0, viewWidth, viewHeight);

						// osdRect is passed to the builder and its bounds are then sent to the
						// recorder, so the recorder places the bitmap wherever the builder
						// reports.
						Bitmap video = osdBuilder.renderOsd(osdView, viewWidth, viewHeight, frameConfig.getWidth(), frameConfig.getHeight(), rotated, outWidth, outHeight,osdRect);
						if (video != null)
							recorder.updateOSD(video, osdRect.left, osdRect.top, osdRect.right,osdRect.bottom);
					}

					osdBuilder.scheduleUpdate(osdView, this, 100);
				}


			}
		}
	}

	private boolean autoFocusEnabled = false;
	private boolean autoFocusRecording = false;
	protected FaceHandler uiHandler = null;
	protected Bitmap faceBitmap = null;
	/**
	 * Posted so padding can be recomputed later on the UI queue rather than inside the current
	 * call.
	 */
	protected Runnable updatePaddingRunnable = new Runnable()
	{
		public void run()
		{
			RecorderManager.getInstance().updatePadding();
		}
	};

	Runnable faceDetectRunnable = new Runnable()
	{
		public void run()
		{
			startFaceDetection();
		}
	};
	/**
	 * Set only after startFaceDetection gets the camera to start detection; stopFaceDetection
	 * needs it to stop the camera-side detection.
	 */
	protected boolean faceDetectReady = false;
	private boolean faceDetecting = false;
	/**
	 * Marks that startRecording has been requested but recorder.start has not yet run; resumeAudio
	 * uses it to retry, and the audio-start message clears it.
	 */
	private boolean startPending = false;

	/**
	 * Reads every flag it needs from the RecorderManager singleton, so the live config must be set
	 * up before the view is built.
	 */
	public RecorderView(Context context)
	{
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		bringToFront();
		cameraRecorder = this instanceof CameraRecorder;

		// The orientation listener exists only when the manager enables orientation tracking;
		// later code null-checks it before use.
		if (RecorderManager.getInstance().useOrientation)
			orientationListener = new OrientationListener(context.getApplicationContext(), SensorManager.SENSOR_DELAY_NORMAL);

		autoFocusEnabled = RecorderManager.getInstance().getLiveConfig().isEnableAutoFocus();
		autoFocusRecording = RecorderManager.getInstance().getLiveConfig().isEnableAutoFocusRecording();
		autoFocusAvailable = autoFocusEnabled || autoFocusRecording;



		startPending=false;
		uiHandler = new FaceHandler();
		if (cameraRecorder)
			previewSize = new int[] { 1280, 720 };
		else
			previewSize = new int[] { 640, 480 };
		// Handler bound to this view's Handler.Callback, so messages the recorder posts reach
		// handleMessage on this thread's looper.
		cameraHandler=new Handler(this);
		recorder= new Recorder(context, 0,cameraHandler);
		faceDetectListener = new FaceDetectListener(uiHandler);

		if (getCameraCount() > 1)
		{
			if (RecorderManager.getInstance().getLiveConfig().isEnableFront())
				cameraId = 1;
			else
				cameraId = 0;
		}
		else
		{
			cameraId = 0;
		}
	}

	/**
	 * True when the display orientation is 90 or 270 degrees, e.g. orientation 0 with a camera
	 * rotation of 90.
	 */
	public boolean isRotated()
	{
		return getDisplayOrientation() % 180 != 0;
	}

	public void updateOrientation()
	{
		if (osdBuilder != null)
			osdBuilder.onOriChange(osdView);
	}
	public void refreshOverlay()
	{
		if (osdBuilder != null)
			osdBuilder.updateLayout(osdView, isRotated());
		if(osdUpdater!=null)
			osdUpdater.updateSizes();
	}

	public void resetOsd()
	{
		OsdUtils.resetOsd();
	}

	public void setZoomHandler(ICameraZoomHandler zoomHandler)
	{
		this.zoomHandler = zoomHandler;
	}
	public boolean isRecording()
	{
		if(recorder==null)
			return false;
		return recorder.isRecording();
	}

	/**
	 * While an audio thread exists its running flag answers the question instead of the recorder,
	 * so a failed or stopped audio read reports false even if the recorder is still preparing.
	 */
	public boolean isStarting()
	{
		if(audioThread!=null)
			return audioThread.isRunning();
		if(recorder==null)
			return false;
		return recorder.isStarting();
	}
	/**
	 * Returns the same cached object on every call until a method clears the field, so changes
	 * made through one caller's reference are seen by all others.
	 */
	protected CameraParameters.FrameConfig getFrameConfig()
	{
		if (frameConfig == null)
			frameConfig = RecorderManager.getInstance().getLiveConfig().getFrameConfig();
		return frameConfig;
	}

	void clearFrameConfig()
	{
		frameConfig = null;
	}

	public boolean isPaused()
	{
		if(recorder==null)
			return false;
		return recorder.isPaused();
	}

	/**
	 * Devices older than Froyo cannot enumerate cameras and are treated as having one.
	 */
	public int getCameraCount()
	{
		if (CoreUtils.hasFroyo())
		{
			return Camera.getNumberOfCameras();
		}
		else
		{
			return 1;
		}
	}

	/**
	 * Clears the cached frame config first so configuration starts from the current live config.
	 * Any failure releases a partly opened camera and reports error -2 instead of throwing.
	 */
	protected void openCamera()
	{
		try
		{
			frameConfig = null;
			if (CoreUtils.hasFroyo())
			{
				camera = Camera.open(cameraId);
			}
			else
			{
				camera = Camera.open();
			}

			configureCamera();
			openPreview();
			if (zoomHandler != null)
			{
				zoomHandler.setMainCamera(camera);
				zoomHandler.initializeZoom();
			}
		}
		catch (Exception ex)
		{
			if (camera != null)
				camera.release();
			camera = null;
			RecorderManager.getInstance().reportError(getContext(), 0, new RecorderStateException(-2,ex.getMessage()));
		}
	}

	/**
	 * Preview size is set before the other parameters, then the frame config (with preview size
	 * and facing already recorded) is passed to the recorder with the current display orientation.
	 */
	protected void configureCamera()
	{
		configurePreview();
		setCameraParameters();

		// Both variables hold the same cached object, because the second getFrameConfig call finds
		// the field already set; the net change is capping the frame rate, e.g. 60 becomes 30
		// while 25 stays 25.
		CameraParameters.FrameConfig frameConfig1 = getFrameConfig();
		CameraParameters.FrameConfig coderConfig = getFrameConfig();

		coderConfig.setSize(frameConfig1.getWidth(), frameConfig1.getHeight(), false);
		coderConfig.setFront(frameConfig1.isFront());
		coderConfig.setFrameRate(Math.min(30, coderConfig.getFrameRate()));
		coderConfig.setRowLayout(frameConfig1.getRowStride(), coderConfig.getRowAlign());
		recorder.setFrameConfig(coderConfig);
		recorder.setHardwareEncoding(RecorderManager.getInstance().getLiveConfig().isEnableHW());
		recorder.setAudioConfig(RecorderManager.getInstance().getLiveConfig().getAudioConfig());
		recorder.setOrientation(getDisplayOrientation());
	}
	/**
	 * Fallback preview size chosen in the constructor: 1280x720 for a camera recorder, 640x480
	 * otherwise.
	 */
	private int[] previewSize = null;
	protected void configurePreview()
	{
		CameraParameters.FrameConfig config = getFrameConfig();

		int defaultWidth = previewSize[0];
		int defaultHeight = previewSize[1];
		try
		{
			Camera.Parameters params = camera.getParameters();
			params.setRecordingHint(RecorderManager.getInstance().getLiveConfig().isEnableRecordingHint());
			// Low-preview or low-beautify mode picks a small fixed size; otherwise the configured
			// frame size is matched against the sizes the camera supports.
			if (RecorderManager.getInstance().getLiveConfig().isEnableLowPreview() || RecorderManager.getInstance().isLowBeautifyEnabled())
			{
				Camera.Size size = chooseCameraSize(camera, params.getSupportedPreviewSizes());
				if (size != null)
				{
					params.setPreviewSize(size.width, size.height);
					config.setPreviewSize(size.width, size.height);
				}
				else
				{
					params.setPreviewSize(defaultWidth, defaultHeight);
					config.setPreviewSize(defaultWidth, defaultHeight);
				}
			}
			else
			{
				Camera.Size size = camera.new Size(config.getWidth(), config.getHeight());
				CameraHelper.matchSupportedSize(size, params.getSupportedPreviewSizes());
				config.setPreviewSize(size.width, size.height);
				params.setPreviewSize(config.getWidth(), config.getHeight());
			}
			camera.setParameters(params);
		}
		catch (Exception ex)
		{
			// On any failure the parameters are fetched again and the same size choice is retried,
			// now starting from the fallback size instead of the configured frame size.
			ex.printStackTrace();
			CameraLog.writeLog(toString() + "preparePreview-Exception" + ex.getMessage() + "..");
			LogUtil.e("CameraCoderBaseView", "preparePreview->" + ex.getMessage() + "..");
			Camera.Size size = camera.new Size(defaultWidth, defaultHeight);
			Camera.Parameters params = camera.getParameters();
			params.setRecordingHint(RecorderManager.getInstance().getLiveConfig().isEnableRecordingHint());
			if (RecorderManager.getInstance().getLiveConfig().isEnableLowPreview() || RecorderManager.getInstance().isLowBeautifyEnabled())
			{
				Camera.Size size2 = chooseCameraSize(camera, params.getSupportedPreviewSizes());
				if (size2 != null)
				{
					params.setPreviewSize(size2.width, size2.height);
					config.setPreviewSize(size2.width, size2.height);
				}
				else
				{
					CameraHelper.matchSupportedSize(size, params.getSupportedPreviewSizes());
					params.setPreviewSize(size.width, size.height);
					config.setPreviewSize(size.width, size.height);
				}
			}
			else
			{
				CameraHelper.matchSupportedSize(size, params.getSupportedPreviewSizes());
				params.setPreviewSize(size.width, size.height);
				config.setPreviewSize(size.width, size.height);
			}

			camera.setParameters(params);
		}

		// The front flag comes from the camera's reported facing, which later chooses spot
		// metering and skips focus for front cameras.
		if (CoreUtils.hasFroyo())
		{
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, cameraInfo);
			config.setFront(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
		}
		else
		{
			config.setFront(false);
		}
		setBeautify(RecorderManager.getInstance().getLiveConfig().isEnableBeautify());
		RecorderManager.getInstance().updatePadding();
	}

	/**
	 * When the camera rotation is 90 or 270 the frame's width and height are passed swapped, so
	 * the overlay layout matches the sensor's upright image.
	 */
	public void updateCaseLayout()
	{
		CameraParameters.FrameConfig config = getFrameConfig();

		if (getCameraRotation() % 180 != 0)
		{
			OsdUtils.updateLayout(getContext(), cameraId, getDisplayOrientation(), config.getHeight(), config.getWidth());
		}
		else
		{
			OsdUtils.updateLayout(getContext(), cameraId, getDisplayOrientation(), config.getWidth(), config.getHeight());
		}
	}

	/**
	 * Detection is started once per camera session, guarded by faceDetecting, and the face task is
	 * created here. The return value is faceDetectReady, which stays false when starting fails.
	 */
	public boolean startFaceDetection()
	{
		try
		{
			if (camera != null)
			{
				updateCaseLayout();
				if (!faceDetecting)
				{
					try
					{
						camera.setFaceDetectionListener(faceDetectListener);
						camera.startFaceDetection();
						faceDetecting = true;
						faceDetectReady = true;
						faceTask = new FaceTask();
					}
					catch (Exception e)
					{
						e.printStackTrace();
						faceDetecting = false;
						faceDetectReady = false;
					}
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			faceDetecting = false;
			faceDetectReady = false;
		}
		return faceDetectReady;
	}

	/**
	 * The camera is asked to stop only if detection really started; the subclass stop hook and the
	 * OSD reset run in every case, and the result is always true.
	 */
	protected boolean stopFaceDetection()
	{
		if (camera != null && faceDetecting && faceDetectReady)
		{
			try
			{
				camera.stopFaceDetection();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			camera.setFaceDetectionListener(null);
		}
		faceDetecting = false;
		onStop();
		resetOsd();
		return true;

	}

	/**
	 * Returns 640x360 if the camera lists a size with width 640 and height 360, and 640x480
	 * otherwise, without checking that 640x480 is supported; the result is never null.
	 */
	static Camera.Size chooseCameraSize(Camera camera, List<Camera.Size> previewSizes)
	{
		int widthSum = 640;
		int heightSum = 480;

		int count = previewSizes.size();
		Camera.Size size = camera.new Size(widthSum, heightSum);
		for (int i = 0; i < count; i++)
		{
			Camera.Size s = previewSizes.get(i);
			if (s.width == widthSum)
			{
				if (s.height == 360)
				{
					size.height = s.height;
					break;
				}
			}
		}
		return size;
	}

	/**
	 * 暂停数值
	 *
	 * @return
	 */
	public int getPauseValue()
	{
		// Negative values are status codes: -1 no recorder, -2 not recording, -3 already paused;
		// otherwise the value comes from recorder.pause.
		if (recorder == null)
		{
			return -1;
		}
		else if (!recorder.isRecording())
		{
			return -2;
		}
		else if (recorder.isPaused())
		{
			return -3;
		}
		else
		{
			return recorder.pause();
		}
	}

	/**
	 * 调整间隔
	 *
	 * @return
	 */
	public int getElapsedTime()
	{
		// Same codes as getPauseValue, except that -3 here means the recording is not paused; the
		// elapsed time is returned only while paused.
		if (recorder == null)
		{
			return -1;
		}
		else if (!recorder.isRecording())
		{
			return -2;
		}
		else if (!recorder.isPaused())
		{
			return -3;
		}
		else
		{
			return recorder.getElapsedTime();
		}
	}
	/**
	 * The mode is set before the checks. Mode 1 needs a URL starting with "rtmp" and a network
	 * connection. If pendingStart is not yet set, only startPending is recorded, and the start
	 * happens later through resumeAudio.
	 */
	public void startRecording(int mode,String url, String tag, double expectDuration) throws RecorderStateException
	{
		recorder.setMode(mode);

		if(recorder.isStarting())
			throw new RecorderStateException(-4,"录制准备中..");

		if(recorder.isRecording())
			throw new RecorderStateException(-4,"录制进行中..");

		if(mode==1&&(TextUtils.isEmpty(url)||!url.startsWith("rtmp")))
			throw new RecorderStateException(-9,"直播地址无效!");

		if(!recordingReady&&!isLowPreview())
			recordingReady=false;

		if(mode==1)
		{
			if (CoreUtils.checkNetworkInfo(getContext()) == 0)
				throw new RecorderStateException(-6, "无网络连接!");
		}
		// Output and orientation are fixed here, before any audio or start message is sent, so the
		// recorder starts with the current display orientation.
		recorder.configureOutput(url, tag, expectDuration);
		recorder.setOrientation(getDisplayOrientation());
		startPending=true;
		if(pendingStart)
		{
			onPreviewStart();
			startAudioThread();
		}

	}

	/**
	 * Start errors are reported through the manager instead of thrown, and the OSD is reattached
	 * on every call, replacing any builder already attached.
	 */
	public void resumeAudio()
	{
		if(startPending)
		{
			try
			{
				startAudioThread();
			}
			catch (RecorderStateException e)
			{
				e.printStackTrace();
				RecorderManager.getInstance().reportError(e);
			}
		}
		attachOsd();

	}


	/**
	 * Without an audio config, or with an audio thread already present, only the start message is
	 * posted; otherwise a new capture thread is started first. Removing pending start messages
	 * before sending keeps at most one queued start.
	 */
	private void startAudioThread() throws RecorderStateException
	{
		if (!pendingStart)
			return;

		if (recorder != null)
		{
			recorder.setAutoStop(false);
			recorder.setEncoding(true);

		}
		if (RecorderManager.getInstance().getLiveConfig().getAudioConfig() == null||audioThread != null)
		{
			audioHandler.removeMessages(audioStartWhat);
			audioHandler.obtainMessage(audioStartWhat).sendToTarget();
		}
		else
		{
			try
			{

				if(recorder!=null)
					recorder.setEncoding(true);

				audioThread = new AudioThread();
				audioThread.configure(RecorderManager.getInstance().getLiveConfig().getAudioConfig());

				audioThread.startRecording();
				audioHandler.removeMessages(audioStartWhat);
				audioHandler.obtainMessage(audioStartWhat).sendToTarget();
			}
			catch (Exception ex)
			{
				// A failed audio start stops the recorder, drops the thread and turns encoding off
				// before rethrowing as error -3.
				recorder.requestStop(true);
				audioThread = null;
				if(recorder!=null)
					recorder.setEncoding(false);
				throw  new RecorderStateException(-3,"Audio recorder start failed!！", ex);
			}
		}
	}

	/**
	 * Spot metering is attempted only for the front camera, per the cached frame config.
	 */
	public boolean isMeteringEnabled()
	{
		frameConfig = getFrameConfig();
		return frameConfig.isFront();
	}

	/**
	 * 摄像机方向
	 *
	 * @param ori
	 */
	public void setOrientation(int ori)
	{
		// Orientation changes are ignored while recording so the encoded stream keeps one
		// orientation.
		if (!recorder.isRecording())
		{
			if (orientation != ori)
			{
				this.orientation = ori;
				if (osdBuilder != null)
					osdBuilder.updateOrientation(orientation, osdView);
			}
		}
	}

	/**
	 * Adds the device orientation to the camera mounting rotation modulo 360, e.g. 270 plus 180
	 * gives 90.
	 */
	public int getDisplayOrientation()
	{
		return (orientation + getCameraRotation()) % 360;
	}


	/**
	 * The audio thread is stopped even when nothing is recording; auto-stop is enabled before the
	 * stop request so the recorder ends on its own.
	 */
	public boolean cancelRecording()
	{
		if(audioThread!=null)
		{
			audioThread.stopRecording();
			audioThread = null;
		}
		recorder.setAutoStop(true);

		if (!recorder.isRecording())
			return false;

		if(camera!=null)
			camera.addCallbackBuffer(null);
		recordingReady=false;
		return recorder.requestStop(true);
	}

	protected boolean resetZoom()
	{
		try
		{
			if (zoomHandler != null)
				zoomHandler.setZoomState(0);
			return true;

		}
		catch (Exception e)
		{
		}
		return false;
	}

	int getMinExposure()
	{
		if (camera != null)
		{
			Camera.Parameters parameters = camera.getParameters();
			if (parameters != null)
				return parameters.getMinExposureCompensation();
		}
		return 0;
	}

	int getExposure()
	{
		if (camera != null)
		{
			Camera.Parameters parameters = camera.getParameters();
			if (parameters != null)
				return parameters.getExposureCompensation();
		}
		return 0;
	}

	/**
	 * The value is saved into the live config first, so setCameraParameters applies it again after
	 * the camera is reopened.
	 */
	boolean setExposure(int value)
	{
		if (camera != null)
		{
			RecorderManager.getInstance().getLiveConfig().setExposureCompensation(value);
			CameraHelper.setExposure(camera, value);
		}
		return false;

	}

	int getMaxExposure()
	{
		if (camera != null)
		{
			Camera.Parameters parameters = camera.getParameters();
			if (parameters != null)
				return parameters.getMaxExposureCompensation();
		}
		return 0;
	}

	public abstract List<String> getFocusModes();

	/**
	 * Applies the full parameter set in one setParameters call and then applies exposure
	 * separately. Returns false when there is no camera or any step throws.
	 */
	protected boolean setCameraParameters()
	{
		if (camera == null)
		{
			LogUtil.i("CameraCoderBaseView", "The Camera is closed the time!");
			return false;
		}
		else
		{
			try
			{

				Camera.Parameters parameters = camera.getParameters();
				parameters.set("max-num-detected-faces-hw", 2);
				CameraHelper.setPreviewFps(parameters, 30000);

				parameters.setRecordingHint(RecorderManager.getInstance().getLiveConfig().isEnableRecordingHint());
				List<String> focusModes = parameters.getSupportedFocusModes();

				// Auto focus is preferred over continuous video focus; doFocus only calls
				// camera.autoFocus when the mode is auto.
				if (CameraHelper.isSupported(Camera.Parameters.FOCUS_MODE_AUTO, focusModes))
				{
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				}
				else if (CameraHelper.isSupported(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, focusModes))
				{
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}

				parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);

				if (isMeteringEnabled())
				{
					// The spot-metering key is vendor specific, so it is set only when the
					// camera's advertised exposure values mention it.
					String v = parameters.get("auto-exposure-values");
					if (v != null && v.indexOf("spot-metering") >= 0)
					{
						parameters.set("auto-exposure", "spot-metering");
					}
				}

				if (parameters.isZoomSupported())
				{
					if (zoomHandler != null)
						parameters.setZoom(zoomHandler.getZoomValue());
				}

				List<String> effectList = parameters.getSupportedColorEffects();
				if (CameraHelper.isSupported(colorEffect, effectList))
				{
					parameters.setColorEffect(colorEffect);
				}
				// Reapplies the stored torch and color effect, so choices made while no camera was
				// open take effect when one opens.
				parameters.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
				parameters.set("max-num-detected-faces-hw", 2);

				if (RecorderManager.getInstance().getLiveConfig().isToggleVideoStabilization())
				{
					if (parameters.isVideoStabilizationSupported())
						parameters.setVideoStabilization(true);
				}
				camera.setParameters(parameters);
				CameraHelper.setExposure(camera, RecorderManager.getInstance().getLiveConfig().getExposureCompensation());
				return true;
			}
			catch (Exception ex)
			{
				CameraLog.writeLog("setCameraParameters->" + ex.getMessage() + "..");
			}
		}
		return false;
	}

	/**
	 * The requested state is stored even without a camera or torch support, and the method returns
	 * true in every case.
	 */
	public boolean setTorch(boolean on)
	{
		this.torchOn = on;
		if (camera != null)
		{
			try
			{
				Camera.Parameters parameters = camera.getParameters();
				if (CameraHelper.isSupported(Camera.Parameters.FLASH_MODE_TORCH, parameters.getSupportedFlashModes()))
				{
					parameters.setFlashMode(!torchOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameters);
				}
			}
			catch (Exception e)
			{
				LogUtil.e("CameraCoderBaseView", "setFlashMode->" + e.getMessage() + "..");
				e.printStackTrace();
			}
		}


		return true;
	}

	public boolean isTorchOn()
	{
		return torchOn;
	}

	public void setColorEffect(String effect)
	{
		colorEffect = effect;
		if (camera != null)
		{
			try
			{
				Camera.Parameters parameters = camera.getParameters();
				List<String> effectList = parameters.getSupportedColorEffects();
				if (CameraHelper.isSupported(colorEffect, effectList))
				{
					LogUtil.i("CameraCoderBaseView", "setColorEffect:" + colorEffect);
					parameters.setColorEffect(colorEffect);
				}
				camera.setParameters(parameters);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void focusAtCenter()
	{
		post(new Runnable()
		{

			@Override
			public void run()
			{
				doFocus(true, getWidth() / 2, getHeight() / 2, null);
			}
		});
	}

	/**
	 * Coordinates outside the view fall back to its center, e.g. x = -5 on a 400x300 view gives
	 * (200,150). Focusing is posted so it runs on the UI queue after layout.
	 */
	public void focusAt(int x, int y, final AutoFocusCallback callback)
	{
		if (x < 0 || x > getWidth() || y < 0 || y > getHeight())
		{
			x = getWidth() / 2;
			y = getHeight() / 2;
		}

		final int fx = x;
		final int fy = y;
		post(new Runnable()
		{
			@Override
			public void run()
			{
				doFocus(false, fx, fy, callback);
			}
		});

	}

	/**
	 * Front cameras get no focus call. An auto request in auto mode uses the camera's own
	 * autofocus and returns early; other requests map view coordinates onto the frame size through
	 * FocusHelper. The pending flag is cleared on every path except the early return.
	 */
	private void doFocus(boolean auto, float x, float y, final AutoFocusCallback callback)
	{
		if (camera != null)
		{
			if (!frameConfig.isFront())
			{
				if (auto && camera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO))
				{
					camera.autoFocus(new Camera.AutoFocusCallback()
					{

						@Override
						public void onAutoFocus(boolean success, Camera camera)
						{
							if (callback != null)
								callback.onAutoFocus(success);
						}

					});
					return;
				}
				else
				{
					int w = getFrameConfig().getWidth();
					int h = getFrameConfig().getHeight();
					FocusHelper.focusAt(camera, x, y, getWidth(), getHeight(), w, h, callback);
				}
			}
			settings.pendingFlag=false;
		}

	}

	private boolean audioMuted = false;

	protected boolean isAudioMuted()
	{
		return audioMuted;
	}

	/**
	 * Unlike applyAudioMute, this also records the flag that isAudioMuted returns.
	 */
	public void setAudioMuted(boolean muted)
	{
		this.audioMuted = muted;
		recorder.setAudioMute(muted);
	}

	/**
	 * 录制取静
	 *
	 * @param muted
	 */
	public void applyAudioMute(boolean muted)
	{
		recorder.setAudioMute(muted);
	}

	protected abstract void onRelease();

	/**
	 * Order matters: audio capture stops before the recorder, the subclass releases the camera
	 * next, and the OSD is detached last. The orientation listener is created only in the
	 * constructor, so once it is dropped here it is gone for this view's lifetime.
	 */
	public void onPause()
	{

		if(audioThread!=null)
		{
			audioThread.stopRecording();
			audioThread=null;
		}

		if(recorder!=null)
			recorder.stop();
		onRelease();

		if(faceTask!=null&&uiHandler!=null)
		{
			uiHandler.removeCallbacks(faceTask);
			faceTask=null;
		}

		removeAllViews();
		this.frameConfig = null;
		detachOsd();
		VisibilityManager.getInstance(getContext()).reset();

		if (orientationListener != null)
		{
			orientationListener.disable();
			orientationListener = null;
		}
		LogUtil.i("onPause", toString());
	}

	public void setOsdEnabled(boolean enabled)
	{
		osdEnabled = enabled;
		if (osdEnabled)
			attachOsd();
		else
			detachOsd();
	}
	 /**
	  * Detaches first so only one builder is active. A builder created for this view is owned and
	  * later cleaned up; the shared default is used without ownership. Each attach installs a
	  * fresh OsdUpdater.
	  */
	 void attachOsd()
	{
		detachOsd();
		osdBuilder = RecorderManager.getInstance().createOsdBuilder(getContext());
		if (osdBuilder != null)
		{
			ownsOsd = true;
		}
		else
		{
			ownsOsd = false;
			osdBuilder = RecorderManager.getInstance().getDefaultOsdBuilder();
		}
		if (osdBuilder != null)
		{
			osdBuilder.setCameraMode(cameraRecorder);

			osdView = osdBuilder.createOsdView(this, isRotated(), orientation);
			osdUpdater = new OsdUpdater();
			osdBuilder.setUpdater(osdUpdater);
		}
	}
	 /**
	  * The builder is cleaned up only when this view owns it; the references are dropped in every
	  * case. The recorder's OSD is
	  * cleared with -1 bounds in every case, and ownership resets to true.
	  */
	 void detachOsd()
	{
		if (osdBuilder != null)
		{
			osdBuilder.detachView(osdView, this, osdUpdater);
			if (ownsOsd)
			{
				osdBuilder.cleanUp();
			}
			osdView = null;
			osdBuilder = null;
		}
		ownsOsd = true;
		if(recorder!=null)
			recorder.updateOSD(null, -1, -1, -1,-1);
	}

	/**
	 * Pending face-detection starts are removed first, and detection and preview callbacks are
	 * shut off before stopPreview and release; stopPreview runs only if a preview was marked as
	 * running.
	 */
	public void releaseCamera()
	{
		if (uiHandler != null)
			uiHandler.removeCallbacks(faceDetectRunnable);

		if (camera != null)
		{
			stopFaceDetection();
			camera.setPreviewCallback(null);
			camera.setPreviewCallbackWithBuffer(null);

			if (previewing)
			{
				camera.stopPreview();
				previewing = false;
			}
			camera.release();
			camera = null;
		}

		faceDetecting = false;
	}

	/**
	 * Handles the recorder's message 1: if the recorder is no longer recording, the audio thread
	 * is stopped and dropped. Returning true marks the message as consumed; other messages return
	 * false.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		if(msg.what== 1)
		{
			if (!recorder.isRecording())
			{
				if (audioThread != null)
				{
					audioThread.stopRecording();
					audioThread = null;
				}
			}

			return true;
		}
		return false;
	}

	public int getCameraRotation()
	{
		return CameraHelper.getCameraRotation(getContext(), cameraId);
	}

	abstract protected void onCameraReady();

	protected abstract boolean isLowPreview();

	/**
	 * Set by the audio-start message after recorder.start succeeds, and cleared by
	 * cancelRecording.
	 */
	protected boolean recordingReady;
	protected boolean syncEnabled=true;
	/**
	 * Set outside the lines shown; startAudioThread, startRecording and the OSD updater act only
	 * while it is true.
	 */
	protected boolean pendingStart=false;


	abstract protected boolean isFrontCamera();

	protected abstract RecorderManager.RecorderListener getRecorderListener();

	protected abstract void onPreviewStart();

	abstract protected void startPreview();

	protected abstract void setBeautify(boolean enabled);
	/**
	 * 输出路径
	 *
	 * @return
	 */
	public String getOutputPath()
	{
		synchronized (this)
		{
			return settings.outputPath;
		}
	}

	/**
	 * 输出路径
	 *
	 * @param filePath
	 */

	public void setOutputPath(String filePath)
	{
		// An empty or null path is replaced with a newly generated jpg path.
		if(TextUtils.isEmpty(filePath))
		{
			settings.outputPath = CameraUtils.PathUtil.newFilePath("jpg");
		}
		else
		{
			settings.outputPath = filePath;
		}
	}
	/**
	 * 录制数值
	 *
	 * @param bitrate
	 * @param orientation
	 * @param jpegquality
	 * @param hasAudio
	 */

	public void setRecordSettings(int bitrate, int orientation, int jpegquality, boolean hasAudio)
	{
		// displayRotation takes the view's current orientation, not the orientation argument.
		this.settings.displayRotation = this.orientation;
		this.settings.bitrate = bitrate;
		this.settings.orientation = orientation;
		this.settings.jpegQuality = jpegquality;
		this.settings.hasAudio = hasAudio;
	}

	abstract protected void openPreview() throws IOException;


	public boolean isPendingFlag()
	{
		return this.settings.pendingFlag;
	}

	public void setPendingFlag(boolean flag)
	{
		this.settings.pendingFlag=flag;
	}



	abstract protected void releaseAudio();

	protected abstract void resetPreview();

	protected abstract void onStop();
	protected RecordSettings settings = new RecordSettings();

	public boolean isMirrored()
	{
		return settings.mirrored;
	}

	public void setMirrored(boolean mirrored)
	{
		settings.mirrored=mirrored;
	}

	public boolean isSynced()
	{
		return settings.isLocked();
	}

	/**
	 * Tracks device rotation; a change in display rotation restarts the session when idle, and
	 * otherwise the raw angle sets the OSD rotated flag.
	 */
	private class OrientationListener extends OrientationEventListener
	{
		int smoothedAngle = OrientationEventListener.ORIENTATION_UNKNOWN;
		private int displayRotation=0;
		private int rawOrientation;

		public OrientationListener(Context context, int rate)
		{
			super(context, rate);
		}

		/**
		 * The return value is unused by the caller; what matters is that smoothedAngle and
		 * displayRotation are updated.
		 */
		private int computeOrientation()
		{
			smoothedAngle = CameraHelper.smoothAngle(rawOrientation, smoothedAngle);
			displayRotation = CameraHelper.getDisplayRotation(getContext().getApplicationContext());
			return (smoothedAngle + displayRotation) % 360;
		}

		public void onOrientationChanged(int rawAngle)
		{
			if (rawAngle == OrientationEventListener.ORIENTATION_UNKNOWN)
				return;
			rawOrientation = rawAngle;
			computeOrientation();
			// lastOrientation is updated even while recording, so a rotation made mid-recording
			// does not trigger a restart later.
			if(lastOrientation!=displayRotation)
			{
				if(!isRecording())
				{
					LogUtil.i("change",rawAngle+"---tdisplayRotation--"+lastOrientation);

					RecorderManager.getInstance().restartIfNeeded();
				}
				lastOrientation=displayRotation;
			}
			else
			{
				// With display rotation 0, angles from 30 to 325 count as turned away. Otherwise
				// sum is the rotation plus the angle minus 360, e.g. 90 plus 280 gives 10, which
				// is within 35 and so upright, while 90 plus 180 gives -90, which is not.
				int sum=lastOrientation+rawAngle;
				if(lastOrientation==0)
				{
					if(rawAngle>=30&&rawAngle<=325)
					{
						OsdUtils.setRotated(false);
					}
					else
					{
						OsdUtils.setRotated(true);
					}
				}
				else
				{
					sum-=360;
					if(Math.abs(sum)>35)
					{
						OsdUtils.setRotated(false);
					}
					else
					{
						OsdUtils.setRotated(true);
					}
				}
			}
		}
	}

	int lastState=0;

	/**
	 * Captures mono PCM from the camcorder source and passes it to the recorder. The caller
	 * configures it, then starts it; stopRecording waits on the AudioRecord monitor until run has
	 * left its loop.
	 */
	protected class AudioThread extends Thread
	{
		private final String threadName = "AudioRecordThread";
		private AudioRecord audioRecord = null;
		/**
		 * Reassigned on each set, so the monitor used by setRunning and isRunning is whichever
		 * Boolean the field held when the call began.
		 */
		private Boolean running = false;
		private int bufferSize = 0;
		long startTime, frameIndex, sampleCount, lastFrameTime = 0;
		private int sampleRate = 44100;

		private void setRunning(Boolean value)
		{
			synchronized (running)
			{
				this.running = value;
			}
		}

		private boolean isRunning()
		{
			synchronized (running)
			{
				return running;

			}
		}

		protected AudioThread()
		{
			startTime = 0;
		}

		/**
		 * 8 bits per sample selects 8-bit PCM; any other value selects 16-bit. The buffer is the
		 * platform minimum for the configured rate.
		 */
		public void configure(CameraParameters.AudioConfig config)
		{
			int format;
			if (config.getBitPerSample() == 8)
			{
				format = AudioFormat.ENCODING_PCM_8BIT;
			}
			else
			{
				format = AudioFormat.ENCODING_PCM_16BIT;
			}
			bufferSize = AudioRecord.getMinBufferSize(config.getInSamplerate(), AudioFormat.CHANNEL_IN_MONO, format);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, config.getInSamplerate(), AudioFormat.CHANNEL_IN_MONO, format, bufferSize);
			sampleRate = config.getInSamplerate();
		}

		/**
		 * startTime is set only if the AudioRecord starts, but the running flag and the thread
		 * start regardless.
		 */
		public void startRecording()
		{
			try
			{
				audioRecord.startRecording();
				startTime = System.currentTimeMillis();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			setRunning(true);
			start();
		}

		/**
		 * Clearing running lets the loop end, and the wait blocks until run's final notifyAll. The
		 * AudioRecord is released only after that, so run never reads from a released recorder.
		 */
		public void stopRecording()
		{
			if (isRunning())
			{
				setRunning(false);
				synchronized (audioRecord)
				{
					try
					{
						audioRecord.wait();
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
			recorder.setAudioActive(false);
			if (audioRecord != null)
			{
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
			}
		}

		public void run()
		{
			short[] audioSamples = new short[bufferSize];
			int result = 0;
			int mute = 1;
			int minframe = 3;
			final AudioRecord record = audioRecord;
			// Wakes any waiter before capture begins; audio stays marked inactive until the first
			// frames are past.
			synchronized (record)
			{
				record.notifyAll();
			}
			recorder.setAudioActive(false);
			frameIndex = 0;
			while (isRunning())
			{
				try
				{
					if (frameIndex == 0)
					{
						long startt = System.currentTimeMillis();
						result = audioRecord.read(audioSamples, 0, bufferSize);
						long endt = System.currentTimeMillis();
						long readTime = System.currentTimeMillis();
						// The first read records how many samples have elapsed since start, e.g.
						// 200 ms at 44100 Hz gives 8820.
						sampleCount = (int) (readTime - startTime) * sampleRate / 1000;
						// A read that returns in under half the audio it delivered raises the
						// warm-up to 5 frames, e.g. 2048 samples at 44100 Hz is 46 ms, so a read
						// taking less than 23 ms counts as fast.
						if (endt - startt < result * 1000 / sampleRate / 2)
							minframe = 5;
					}
					else
					{
						long startt = System.currentTimeMillis();
						result = audioRecord.read(audioSamples, 0, bufferSize);
						long endt = System.currentTimeMillis();
						if (endt - startt < result * 1000 / sampleRate / 2)
							minframe = 5;
					}
					// A failed read ends the loop, but an error is posted only if it happened on
					// the first frame; the exception path below posts an error on every
					// occurrence.
					if (result <= 0)
					{
						LogUtil.e(threadName, frameIndex + "Read PCM data failed! result = " + Integer.toString(result));
						setRunning(false);
						recorder.setAudioActive(false);
						if (frameIndex == 0)
						{
							audioHandler.removeMessages(audioErrorWhat);
							audioHandler.obtainMessage(audioErrorWhat).sendToTarget();
						}
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					recorder.setAudioActive(false);
					CameraLog.writeLog(toString() + ".exception." + "audio." + "Read PCM data failed! result = " + Integer.toString(result));
					audioHandler.removeMessages(audioErrorWhat);
					audioHandler.obtainMessage(audioErrorWhat).sendToTarget();
				}
				// Frames count only while recording. With minframe 3, frame 0 reports the state
				// change, frame 1 is dropped, frame 2 marks audio active, and frames from 3 on are
				// encoded; mute makes the activation happen once.
				if (recorder.isRecording())
				{
					if (frameIndex == 0)
					{
						RecorderManager.getInstance().notifyState(2,1,"开始录制");
					}
					else if (frameIndex == minframe - 1)
					{
						if(mute == 1)
						{
							recorder.setAudioActive(true);
						}
						mute = 0;
					}
					else if (frameIndex >= minframe)
					{
						if(mute == 1)
						{
							recorder.setAudioActive(true);
						}
						mute = 0;
						recorder.audioEncodeAndTransmit(audioSamples, result);
					}
					frameIndex++;
				}
			}
			synchronized (record)
			{
				record.notifyAll();
			}
		}
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the view; the audio thread posts here so recorder start and error handling leave the capture
	 * thread.
	 */
	private Handler audioHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case audioStartWhat:
					try
					{
						recorder.start();
						startPending=false;
						recordingReady=true;
					}
					catch (RecorderStateException e)
					{
						e.printStackTrace();
						Log.e("CameraCoderBaseView", "startRecord", e);
						RecorderManager.getInstance().reportError(e);
					}
					break;
				// Error path: auto-stop and encoding off, stop requested, capture thread stopped
				// and dropped, and error -3 reported.
				case audioErrorWhat:
					recorder.setAutoStop(true);
					recorder.setEncoding(false);
					recorder.requestStop(true);
					if (audioThread != null)
					{
						try
						{
							audioThread.stopRecording();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					audioThread=null;
					RecorderManager.getInstance().reportError(new RecorderStateException(-3,"Audio recorder start failed!"));
					break;
			}

		}
	};
	protected boolean previewing = false;
	private final int audioStartWhat = 100;

	private final int audioErrorWhat = 101;
	private boolean osdEnabled = false;

	protected OSDBuilder osdBuilder;

	private AudioThread audioThread;

	private boolean ownsOsd = true;
	View osdView;
	private OsdUpdater osdUpdater;

	/**
	 * Built when face detection starts and run through uiHandler; the faces it is given are turned
	 * into the bitmap kept in faceBitmap.
	 */
	private class FaceTask implements Runnable
	{
		Camera.Face[] faces;

		public void setFaces(Camera.Face[] faces)
		{
			this.faces = faces;
		}

		@Override
		public void run()
		{
			faceBitmap = OsdUtils.createFaceBitmap(faces);
		}
	}

	private FaceTask faceTask;

	public void setMixAudio(boolean mix)
	{
		if (recorder != null)
			recorder.enableMixAudio(mix);
	}

	public void setMixAudioPercent(int percent)
	{
		if (recorder != null)
			recorder.setMixAudioPercent(percent);
	}

	public void setAudioFilter(AudioFilter filter)
	{
		if (recorder != null&&filter!=null)
			recorder.setAudioFilter(filter.ordinal());
	}

	/**
	 * Success means the recorder returned a non-negative value; false also when there is no
	 * recorder.
	 */
	public boolean setAudioNsLevel(int nslevel)
	{
		if (recorder != null)
		{


			return recorder.setAudioNsLevel(nslevel) >= 0;
		}
		return false;
	}

	public void bindPlayers()
	{
		RdMediaPlayer[] mediaPlayers = RecorderManager.getInstance().getPlayers();
		if (mediaPlayers != null && recorder != null)
			recorder.onBind(mediaPlayers);
	}
	private boolean autoFocusAvailable = false;
	/**
	 * Before the live session starts a visibility change refreshes it only if auto focus is
	 * enabled; once it has started, only if auto focus while recording is enabled.
	 */
	private VisibilityCallback visibilityCallback = new VisibilityCallback()
	{
		@Override
		public void onVisibilityChanged()
		{
			if (!RecorderManager.getInstance().isLiveStarted())
			{
				if (autoFocusEnabled)
				{
					RecorderManager.getInstance().refreshLive();
				}
			}
			else
			{
				if (autoFocusRecording)
					RecorderManager.getInstance().refreshLive();
			}
		}
	};
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

	}

	/**
	 * Last display rotation seen by the orientation listener, compared on each event to detect a
	 * rotation change.
	 */
	private int lastOrientation=0;

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (autoFocusAvailable)
		{
			VisibilityManager.getInstance(getContext()).unregister();
			VisibilityManager.getInstance(getContext()).setCallback(null);
		}
		if (orientationListener != null)
			orientationListener.disable();


	}

	/**
	 * Visibility drives both listeners: showing the window enables orientation events and
	 * registers the visibility callback, and hiding disables and unregisters them. The callback is
	 * set before registering and cleared before unregistering.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
		if (visibility == VISIBLE)
		{
			if (orientationListener != null)
				orientationListener.enable();
			if (autoFocusAvailable)
			{
				VisibilityManager.getInstance(getContext()).setCallback(visibilityCallback);
				VisibilityManager.getInstance(getContext()).register();
			}
		}
		else
		{
			if (orientationListener != null)
				orientationListener.disable();
			if (autoFocusAvailable)
			{
				VisibilityManager.getInstance(getContext()).setCallback(null);
				VisibilityManager.getInstance(getContext()).unregister();
			}
		}

	}
	protected ICameraZoomHandler zoomHandler;
}
