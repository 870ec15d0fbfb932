package com.seltavio.recorder;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class RdMediaPlayer {
	private final static String TAG = "RdMediaPlayer";
	
	private MediaPlayer	m_mpSDK; // android sdk player
	private EventHandler m_hlrEvent;
	/**
	 * Zero means no native player, and the SDK player, if any, is used instead.
	 */
	private long m_nNativeContext; // native player context, 0 when none
	private boolean m_bDropFrameEnabled;
	private Surface		m_sufacePlayer;
	private SurfaceHolder	mSHolder;
	private boolean		m_libChecking;
	
    private OnPreparedListener mOnPreparedListener;  
    private OnCompletionListener mOnCompletionListener;  
    private OnErrorListener mOnErrorListener;  
    private OnInfoListener mOnInfoListener;
    private OnProgressListener iProgress;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    
    private boolean		mMute = false;
    
    /**
     * Reports progress and then reschedules itself every 300 ms. Removing pending callbacks before
     * posting keeps at most one copy queued. It stops only when start's counterparts (pause, stop,
     * reset, release, completion or error) remove it.
     */
    private Runnable	mProgressRunnable = new Runnable() {
    	public void run() {
    		if (iProgress != null)
    			iProgress.onProgress(getCurrentPosition());  			
    		if(m_hlrEvent != null) {
    			m_hlrEvent.removeCallbacks(mProgressRunnable);
    			m_hlrEvent.postDelayed(mProgressRunnable, 300);
    		}
    	}
    };
    
    private int mVideoWidth = 1;
    private int mVideoHeight = 1;
    private boolean bCanSetMix = false;
    
	public RdMediaPlayer() {
		native_init();
	}
	
	/**
	 * 设置是否开启丢帧,正常使用时应该去掉此设置只使用默认的丢帧处理方式,
	 * 视频文件需要转为关键帧足够密集的文件才会有比较好的效果否则看起来会有花屏
	 * 
	 * @param enableDropFrame 是否开启丢帧
	 * */
	public final void setEnableDropFrame(boolean enableDropFrame)
	{
		m_bDropFrameEnabled = enableDropFrame;
	}
	
	public final void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
		setDataSource(path, false);
	}
	
	/**
	 * Passed straight to native code with no check for a native context.
	 */
	public final void setAutoRepeat(boolean bAutoRepeat) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
		native_setAutoRepeat(bAutoRepeat);
	}
	
	/**
	 * Times are passed unchanged to native code.
	 */
	public final void setTimeRange(int tStart, int tEnd) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
		native_setTimeRange(tStart, tEnd);
	}
	
	/**
	 * Returns true when there is no native context, meaning the SDK player path would apply.
	 */
	private boolean useSystem() {
		if(m_nNativeContext == 0)
			return true;
		else
			return false;
	}
	
	/**
	 * The path is trimmed of surrounding whitespace first. The drop-frame setting is passed to
	 * native code before the data source, so it must be set before calling this.
	 */
	private void setDataSource(String path, boolean bCheckMode) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
		 
		path = path.trim(); 
		setup();
		
		// Native calls are made only when setup produced a native context.
		if(m_nNativeContext != 0 ) {
			native_enableDropFrame(m_bDropFrameEnabled);
			native_setDataSource(path);
			if (m_sufacePlayer != null)
				native_setVideoSurface(m_sufacePlayer);
			else if (mSHolder != null)
				native_setVideoSurface(mSHolder.getSurface());
		}
	}
	
	/**
	 * Uses the calling thread's looper if it has one, otherwise the main looper. Listener and
	 * progress callbacks run on that thread. A new handler replaces the old one on each call.
	 */
	private void setup() {
		Looper looper;
		if ((looper = Looper.myLooper()) != null) {
			m_hlrEvent = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			m_hlrEvent = new EventHandler(this, looper);
		} else {
			m_hlrEvent = null;
		}
		
		// Only a weak reference is passed to native code, so it does not keep this object from
		// being collected.
		native_setup(new WeakReference<RdMediaPlayer>(this), 
				RecorderHolder.getInstance().isLogEnabled() );
	}
	
	/**
	 * The surface is kept even when no player exists yet.
	 */
	public final void setSurface(Surface surface) {
		
		m_sufacePlayer = surface;
		if(m_nNativeContext != 0)
			native_setVideoSurface(m_sufacePlayer);
		else if(m_mpSDK!= null)
			m_mpSDK.setSurface(surface);
	}
	
	/**
	 * A null holder clears the native video surface.
	 */
	public final void setDisplay(SurfaceHolder sh) {
		mSHolder = sh;
		
		if(m_nNativeContext != 0) {
			if (null == mSHolder)
				native_setVideoSurface(null);
			else 
				native_setVideoSurface(mSHolder.getSurface());
		} else if(m_mpSDK!= null)
			m_mpSDK.setDisplay(mSHolder);
		
	}
    
	/**
	 * Each control method prefers the native player and falls back to the SDK player. It does
	 * nothing when neither exists.
	 */
	public final void seekTo(int msec) throws IllegalStateException {
		logd("seekTo:" + msec);
		if(m_nNativeContext != 0)
			native_seekTo(msec);
		else if(m_mpSDK!= null)
			m_mpSDK.seekTo(msec);
	}
	
	/**
	 * Always goes to native code, even without a native context.
	 */
	public final void setMute(boolean enabled) {
		mMute = enabled;
		native_mute(mMute);
	}
	
	private void setAudioStreamType(int streamtype) {
		if(m_mpSDK!= null)
			m_mpSDK.setAudioStreamType(streamtype);
	}
	
	public final void prepareAsync() throws IllegalStateException {
		if(m_nNativeContext != 0)
			native_prepareAsync();
		else if(m_mpSDK!= null)
			m_mpSDK.prepareAsync();
	}
	
	/**
	 * Clears the mix flag and pending progress so that nothing runs against the player until it is
	 * prepared again.
	 */
	public final void reset()
	{
		logd("reset");
		bCanSetMix = false;
		
		if( m_hlrEvent != null )
			m_hlrEvent.removeCallbacks(mProgressRunnable);
		
		if(m_nNativeContext != 0)
			native_reset();
		else if(m_mpSDK!= null)
			m_mpSDK.reset();
		
		resetVideoSize();
	}
	
	/**
	 * One by one is the default size used before a size event arrives.
	 */
	private final void resetVideoSize() {
		mVideoWidth = 1;
		mVideoHeight = 1;
	}
	
	/**
	 * Listeners are cleared before the player is released, so events that arrive later reach no
	 * callback.
	 */
	public void release() {
		logd("release");
		resetVideoSize();
		RecorderHolder.getInstance().removePlayer(this);
		bCanSetMix = false;
	
		mOnCompletionListener = null;
		mOnErrorListener = null;
		mOnInfoListener = null;
		mOnPreparedListener = null;
		mOnVideoSizeChangedListener = null;
		iProgress = null; 
		
		if(m_nNativeContext != 0)
			native_release();
		else if(m_mpSDK!= null)
			m_mpSDK.release();
		
		
		// Pending progress ticks are removed so the runnable does not query a released player.
		if( m_hlrEvent != null )
			m_hlrEvent.removeCallbacks(mProgressRunnable);
		
		m_sufacePlayer = null;
		mSHolder = null;
		
		System.gc();
	}
	
	public final boolean isPlaying() {
		if(m_nNativeContext != 0)
			return native_isPlaying();
		else if(m_mpSDK!= null)
			return m_mpSDK.isPlaying();
		
		return false;
	}
	
	/**
	 * The first progress report comes 100 ms after start, and then every 300 ms.
	 */
	public final void start() throws IllegalStateException {
		logd("start");
		if(m_nNativeContext != 0) {
			 native_start();
			 if(m_hlrEvent != null)
				 m_hlrEvent.postDelayed(mProgressRunnable, 100);
		} else if(m_mpSDK!= null) {
			m_mpSDK.start();
			if(m_hlrEvent != null)
				m_hlrEvent.postDelayed(mProgressRunnable, 100);
		}
	}
	
	/**
	 * Pausing also stops progress reports. Start schedules them again.
	 */
	public final void pause() throws IllegalStateException {
		logd("pause");
		if(m_nNativeContext != 0)  {
			native_pause();
			if(m_hlrEvent != null)
				m_hlrEvent.removeCallbacks(mProgressRunnable);
		}else if(m_mpSDK!= null) {
			m_mpSDK.pause();
			if(m_hlrEvent != null)
				m_hlrEvent.removeCallbacks(mProgressRunnable);
		}
	}
	
	public final void stop() throws IllegalStateException {
		logd("stop");
		if(m_nNativeContext != 0) {
			native_stop();
			if(m_hlrEvent != null)
				m_hlrEvent.removeCallbacks(mProgressRunnable);
		} else if(m_mpSDK!= null) {
			m_mpSDK.stop();
			if(m_hlrEvent != null)
				m_hlrEvent.removeCallbacks(mProgressRunnable);
		}
	}
	
    /**
     * Returns -1 when there is no player at all.
     */
    public final int getCurrentPosition() {
    	if(m_nNativeContext != 0)
    		return native_getCurrentPosition();
    	else if(m_mpSDK!= null)
    		return m_mpSDK.getCurrentPosition();
    	else
    		return -1;
    }
    
    /**
     * Returns 0 when there is no player at all.
     */
    public final int getDuration() {
    	if(m_nNativeContext != 0)
    		return native_getDuration();
    	else if(m_mpSDK!= null)
    		return m_mpSDK.getDuration();
    	else
    		return 0;
    }
    
    /**
     * 设置倍速
     * 
     * @param time1
     *            起始时间
     * @param time2
     *            结束时间
     * @param rate 倍率 为1倍速时值为1
     * */
    public final void setRateRange(long time1, long time2, float rate)
    {
    	// Has an effect only with a native context. A rate of 1 is normal speed.
    	if(m_nNativeContext != 0)
    		native_setRateRange( time1, time2, rate );
    }
    
    /**
     * 抽取某帧作为图片
     * @param time 需要获取帧的时间 单位为ms（毫秒）
     * @param out 用于填充图像数据的Bitmap 为了优化效率，建议out的宽度为最终缩略图宽度
     * @param modeFast
     *            抽取模式，为false时采用精确模式，但是所花时间会比较长；为true时采用快速模式，抽取的帧可能
     *            与精确的时间有误差
     * */
   private boolean getSnapshot(long time, Bitmap out, boolean modeFast)
   {
	   // Returns false when there is no native context.
	   if(m_nNativeContext != 0)
    		return native_getSnapshot( time, out, modeFast );
	   else
		   return false;
   }
    
    public final void setPreparedListener(OnPreparedListener listener) { 		
        mOnPreparedListener = listener; 
    }  
    
    public final void setCompletionListener(OnCompletionListener listener) {  
        mOnCompletionListener = listener;  
    } 
    
    public final void setErrorListener(OnErrorListener listener) {  
        mOnErrorListener = listener;  
    } 
    
    public final void setProgressListener(OnProgressListener listener) {
    	iProgress = listener;
    }
    
    private static int audioMixIndex = 1;
    public final void setInfoListener(OnInfoListener listener) {
    	mOnInfoListener = listener;
    }
    
    private void setVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    	mOnVideoSizeChangedListener = listener;
    }
    
    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }
    
    private class EventHandler extends Handler{
    	private RdMediaPlayer	mMediaPlayer;
    	
    	public EventHandler(RdMediaPlayer mp, Looper looper) {
    		super(looper);
    		mMediaPlayer = mp;
    	}
    	
    	@Override
    	public void handleMessage(Message msg) {
    		// If the native context is gone, any events still queued are logged and discarded, so
    		// listeners never hear from a released player.
    		if(mMediaPlayer.m_nNativeContext == 0) {
    			Log.w(TAG,"mediaplayer went away with unhandled events");
    			return;
    		}
    		switch(msg.what) {
    		case MEDIA_NOP:
    			break;
    		case MEDIA_PREPARED:
    			// For a prepared event, arg1 and arg2 carry the video width and height.
    			mVideoWidth = msg.arg1;
                mVideoHeight = msg.arg2;
                
                // Mix targets are accepted only from here until reset, release or an error clears
                // the flag again.
                bCanSetMix = true;
                // The audio mix index is static, so it counts across all players: the first player
                // prepared gets 1, the next gets 2, and so on. It is never reset.
                setAudioMixIndex(audioMixIndex);
                audioMixIndex++;
                
                // The player is registered with RecorderHolder only when a prepared listener is
                // set.
                if(null != mOnPreparedListener){
                	mOnPreparedListener.onPrepared(mMediaPlayer);
                	RecorderHolder.getInstance().addPlayer(RdMediaPlayer.this);
                }
    			
    			break;
    		case MEDIA_PLAYBACK_COMPLETE:
    			if (mOnCompletionListener != null)
                        mOnCompletionListener.onCompletion(mMediaPlayer);
    			if(m_hlrEvent != null)
    				removeCallbacks(mProgressRunnable);
    			break;
    		case MEDIA_SET_VIDEO_SIZE:
    			mVideoWidth = msg.arg1;
                mVideoHeight = msg.arg2;
                
                if (mOnVideoSizeChangedListener != null)
                	mOnVideoSizeChangedListener.onVideoSizeChanged(mMediaPlayer, 
                			mVideoWidth, mVideoHeight);
    			break;
    		case MEDIA_ERROR:
    			Log.e(TAG, m_nNativeContext + "->Error (" + msg.arg1 + "," + msg.arg2 + ")");
    			bCanSetMix = false;
                if (mOnErrorListener != null)
                	mOnErrorListener.onError(mMediaPlayer, msg.arg1, msg.arg2);
                if(m_hlrEvent != null)
    				removeCallbacks(mProgressRunnable);
    			break;
    		case MEDIA_INFO:
    			// Track-lagging info is left out of the log but still passed to the listener.
    			if(msg.arg1 != MEDIA_INFO_VIDEO_TRACK_LAGGING)
    				Log.i(TAG,"Info (" + msg.arg1 + "," + msg.arg2 + ")");
    			if (mOnInfoListener != null)
    				mOnInfoListener.onInfo(mMediaPlayer, msg.arg1, msg.arg2);
    			break;
    		default:
    			Log.e(TAG, "Unknown message type " + msg.what);
    		}
    	}
    }
    
    @SuppressWarnings("unchecked")
	private static void postEventFromNative(Object mediaplayer_ref,
            int what, int arg1, int arg2, Object obj) { 
		// Native code calls this with the weak reference it got in setup, so a player that has
		// already been collected is silently skipped instead of being kept alive by native code.
		RdMediaPlayer mp = (RdMediaPlayer)((WeakReference)mediaplayer_ref).get();
        if ( mp == null) {
            return;
        }
        
        // Events are forwarded to the handler's looper, so listeners run on the thread chosen in
        // setup and not on the native thread. With no handler, the event is dropped.
        if ( mp.m_hlrEvent != null) {
        	Message m = mp.m_hlrEvent.obtainMessage(what, arg1, arg2, obj);
        	mp.m_hlrEvent.sendMessage(m);
        }
    }
    
    @Override
	protected void finalize() {
		// Frees the native context only if release did not already leave it at zero here.
		if(m_nNativeContext != 0)
			native_finalize();
	}
    
    public final void setMixVideoTarget(RectF rtTarget) {
    	setMixVideoTarget(rtTarget, false);
    }
    
    /**
     * Ignored with a log line until the player is prepared. A null rect, or one with zero width or
     * height, turns mixing off and unregisters the player. A valid rect turns it on and registers
     * the player.
     */
    public final void setMixVideoTarget(RectF rtTarget, boolean isNeedScale) {
    	if(bCanSetMix) {
    		if(null != rtTarget && rtTarget.width()>0 && rtTarget.height()>0) {
    			native_setVideoMixTarget(true, rtTarget.left, rtTarget.top, rtTarget.width(), rtTarget.height(), isNeedScale);	
    			RecorderHolder.getInstance().addPlayer(RdMediaPlayer.this);
    		} else {
    			native_setVideoMixTarget(false, 0, 0, 0, 0, false);
    			RecorderHolder.getInstance().removePlayer(RdMediaPlayer.this);
    		}
    	} else
    		Log.e(TAG, "unprepared, state is " + bCanSetMix);
    }
    
    /**
     * Like setMixVideoTarget, this works only after prepare.
     */
    public final void setMixVideoTargetOff(float fOff) {
    	if(bCanSetMix)
    		native_setVideoMixTargetOff(fOff);
    	else
    		Log.e(TAG, "setMixVideoTargetOff, state is " + bCanSetMix);
    }
    
    private void logd(String s) {
    	if(RecorderHolder.getInstance().isLogEnabled())
	    	Log.d(TAG, s);
    }

    /**
     * Called automatically on each prepare with the shared counter. Calling it by hand overrides
     * that player's index.
     */
    public void setAudioMixIndex(int i) {
    	native_setAudioMixIndex(i);
    }

    private static final int MEDIA_NOP = 0; 
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_SET_VIDEO_SIZE = 5;
    private static final int MEDIA_TIMED_TEXT = 99;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;
    
    /**
     * Register a callback to be invoked when the media source is ready for playback.
     *
     */
    public interface OnPreparedListener
    {
        /**
         * Called when the media file is ready for playback.
         *
         * @param mp the MediaPlayer that is ready for playback
         */
        void onPrepared(RdMediaPlayer mp);
    }
    
    /**
     * Register a callback to be invoked when playback of a media source has completed.
     *
     */
    public interface OnCompletionListener
    {
        /**
         * Called when the end of a media source has been reached during playback.
         *
         * @param mp the MediaPlayer that reached the end of the file
         */
        void onCompletion(RdMediaPlayer mp);
    }

    /**
     * Interface definition of a callback to be invoked to communicate some
     * info and/or warning about the media or its playback.
     *
     */
    public interface OnInfoListener
    {
        /**
         * Called to indicate an info or a warning.
         *
         * @param what The type of info or warning.
         * @param extra an extra code, specific to the info. Typically
         * implementation dependant.
         * @return True if the method handled the info, false if it didn't.
         */
        boolean onInfo(RdMediaPlayer mp, int what, int extra);
    }
    
    /**
     * Interface definition of a callback to be invoked periodically
     * with the current playback position.
     *
     */
    public interface OnProgressListener
    {
        /**
         * Called to report the playback progress.
         *
         * @param pos 当前进度（毫秒）
         */
        void onProgress(int pos);
    }
    
    public static final int
    MEDIA_INFO_UNKNOWN = 1;

    /**
     * The video is too complex for the decoder: it can't decode frames fast
     * enough. Possibly only the audio plays fine at this stage.
     */
    public static final int
    MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;

    /**
     * MediaPlayer is temporarily pausing playback internally in order to
     * buffer more data.
     */
    public static final int
    MEDIA_INFO_BUFFERING_START = 701;

    /**
     * MediaPlayer is resuming playback after filling buffers.
     */
    public static final int
    MEDIA_INFO_BUFFERING_END = 702;

    /**
     * Bad interleaving means that a media has been improperly interleaved or
     * not interleaved at all, e.g has all the video samples first then all the
     * audio ones. Video is playing but a lot of disk seek may be happening.
     */
    public static final int
    MEDIA_INFO_BAD_INTERLEAVING = 800;

    /**
     * The media is not seekable (e.g live stream).
     */
    public static final int
    MEDIA_INFO_NOT_SEEKABLE = 801;

    /**
     * New media metadata is available.
     */
    public static final int
    MEDIA_INFO_METADATA_UPDATE = 802;
    
    /**
     * Interface definition of a callback to be invoked when there
     * has been an error during an asynchronous operation.
     *
     */
    public interface OnErrorListener
    {
        /**
         * Called to indicate an error.
         *
         * @param what the type of error that has occurred
         * @param extra an extra code, specific to the error. Typically
         * implementation dependant.
         * @return True if the method handled the error, false if it didn't.
         */
        boolean onError(RdMediaPlayer mp, int what, int extra);
    }
    
    /**
     * Interface definition of a callback to be invoked indicating
     * the video size is now known, or updated.
     *
     */
    private interface OnVideoSizeChangedListener
    {
        /**
         * Called to indicate the video size is now known, or updated.
         *
         * @param mp the MediaPlayer associated with this callback
         * @param width the width of the video
         * @param height the height of the video
         */
        void onVideoSizeChanged(RdMediaPlayer mp, int width, int height);
    }
    
    /**
     * Interface definition of a callback to be invoked to report
     * the buffering status of a media stream.
     *
     */
    private interface OnBufferingUpdateListener
    {
        /**
         * Called to update status in buffering a media stream.
         *
         * @param mp      the MediaPlayer the update pertains to
         * @param percent the percentage (0-100) of the content
         *                that has been buffered or played thus far
         */
        void onBufferingUpdate(RdMediaPlayer mp, int percent);
    }
    
    private static final native void native_init();
	private final native void native_setup(Object mediaplayer_this, boolean bLog);
	private native void native_setDataSource(String path);
	private native void native_enableDropFrame(boolean enableDropFrame);
	private native void native_seekTo(int msec);
	private native void native_mute(boolean mute);
	private native void native_prepareAsync();
	private native void native_reset();
	private native void native_release();
	private final native void native_finalize();
	private native boolean native_isPlaying();
	private native void native_start();
	private native void native_pause();
	private native void native_stop();
	private native int native_getCurrentPosition();
	private native int native_getDuration();
	private native void native_setVideoSurface(Surface surface);
	private native void  native_setRateRange(long time1, long time2, float rate);
	private static synchronized native boolean native_getSnapshot(long pos, Bitmap out, boolean modeFast);
	
	private native void native_setVideoMixTarget(boolean bSet, float left, float top, float width, float height, boolean isNeedScale);
	private native void native_setVideoMixTargetOff(float off);
	private native void native_setAudioMixIndex(int i);
	

	private native void native_setAutoRepeat(boolean bAutoRepeat);
	private native void native_setTimeRange(int tStart, int tEnd);
}
