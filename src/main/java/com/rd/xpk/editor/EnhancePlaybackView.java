package com.rd.xpk.editor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.CustomFilter;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.VisualM;
import com.rd.xpk.editor.utils.EditorUtils;
import com.rd.xpk.editor.utils.LibraryLoader;
import com.rd.xpk.view.GL2ViewBase;

import java.util.ArrayList;

/**
 * This class provides video playback service on GL2 surface view. Can be used like MediaPlayer. But did not provide the underlying call interface, so as to prevent errors.
 * <p> This class encapsulates the EnhanceVideoEditor.
 */
public class EnhancePlaybackView extends GL2ViewBase implements Playable {

    public static final int INFO_WHAT_PLAYBACK_PREPARING = 2;
    /**
     * Callback function to calculate playback frame rate.
     */
    public static final int INFO_WHAT_PLAYBACK_FPS = 3;

    /**
     * First frame callback by playback, decoding performance can be evaluated
     */
    public static final int INFO_WHAT_PLAYBACK_FIRST_FRAME = 4;

    private SurfaceRenderer renderer;
    private EnhanceVideoEditor editor;
    protected PlaybackListener m_listener;
    protected boolean m_bGotError;
    protected int m_nVideoWidth;
    protected int m_nVideoHeight;
    private AudioManager audioManager;
    private boolean focusRequestEnabled;
    private boolean pendingStart;
    private boolean pendingPause;
    /**
     * -1 means no queued seek, so a real target must be 0 or more.
     */
    private int pendingSeekPosition = -1;
    private int pendingSeekArg = 0;
    private boolean surfaceReady;
    private float fixedAspectRatio = 0f;
    private boolean releasing;
    /**
     * The initial value is not clamped; setMaximumWH clamps later values.
     */
    private int maximumWH = 640;
    private int swDecoderSize = 400 * 1024;
    private boolean calcSquare = true;
    private ArrayList<AudioObject> audioObjects = new ArrayList<AudioObject>();
    private int audioNsLevel;
    private EnhanceVideoEditor.SourceList sourceList;
    private int previewFrameRate = 0;
    private boolean autoRepeat;
    private int progressDelayTime = 16;
    private EnhanceVideoEditor.InfoListener infoListener;
    private boolean releasePlaybackOnPause = true;
    private boolean preparing;
    private boolean prepared;
	private boolean useAudioManagerConfig;
	private int lastSeekPosition;

    private void releaseAudioFocus() {
        if (this.focusRequestEnabled) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Used when previewFrameRate is 0 or less.
     */
    static int defaultFrameRate() {
        if (EditorUtils.hasKITKAT()) {
            return 30;
        }
        return 20;
    }

    private void setVolumeStream(int stream) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setVolumeControlStream(stream);
        }

    }

    /**
     * force=true skips audio focus, screen-on and progress scheduling and only starts the editor;
     * start() always passes false. If not prepared, the start is queued. If prepare() cannot run
     * yet, surfaceCreated picks the queued start up later.
     */
    private void resumePlayback(boolean force) {
        try {
            if (prepared && null != editor) {
                if (!force) {
                    acquireAudioFocus();
                    setKeepScreenOn(true);
                    // Removing before posting keeps repeated start calls from stacking several
                    // progress loops.
                    removeCallbacks(progressRunnable);
                    postDelayed(progressRunnable, progressDelayTime);
                    setVolumeStream(AudioManager.STREAM_MUSIC);
                }
                // Starting only when idle keeps a second start call from restarting the editor.
                if (!isPlaying()) {
                    this.editor.start();
                }
            } else {
                this.pendingStart = true;
                prepare();
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * closePlaybackListener also drops progressRunnable and both listeners, which must be set
     * again before reuse. closePendingPlayback discards queued start, pause and seek. prepare()
     * passes false for both so queued requests survive the new editor.
     */
    private void resetEditor(boolean closePlaybackListener, boolean closePendingPlayback) {
        synchronized (this) {
            // prepare() returns false while this is set.
            releasing = true;
            m_bGotError = false;
            if (closePendingPlayback) {
                pendingPause = false;
                pendingStart = false;
                pendingSeekPosition = -1;
            }
            if (editor != null) {
                if (editor.isPlaying())
                    editor.stop();
                editor.reset();
                editor.release();
                editor = null;
                removeCallbacks(progressRunnable);
                // With both flags false, later start, seek and pause go through prepare() again.
                prepared = preparing = false;
            }
            if (closePlaybackListener) {
                progressRunnable = null;
                m_listener = null;
                infoListener = null;
            }
            // The noise suppression level returns to 0, so set it again before the next prepare if
            // needed.
            audioNsLevel = 0;
            setKeepScreenOn(false);
            releasing = false;
            releaseAudioFocus();
        }
        System.gc();
    }

    /**
     * Shared by addOrUpdateSource (cmpData null) and removePreparedSource (updateData null). It
     * does nothing and returns false until prepared. An ungrouped updateData is inserted into
     * sourceList next to afterData, and an afterData that belongs to a group is ignored.
     */
    private boolean updateSource(VisualM cmpData, VisualM updateData, VisualM afterData, boolean pos, boolean restart) {
        if (this.prepared && editor != null) {
            boolean add = true;
            if (updateData != null) {
                add = updateData.getParentGroup() == null;
                if (add) {
                    if (afterData != null) {
                        if (afterData.getParentGroup() != null)
                            afterData = null;
                        else
                            afterData.resetSortWeight();
                    }
                    sourceList.add(updateData, afterData, pos);
                    if (cmpData == null)
                        cmpData = (VisualM) sourceList.findById(updateData.getId());
                }
            }
            // A grouped updateData that matches cmpData by id is handled as having no previous
            // entry.
            if (add == false && cmpData != null && updateData.getId() == cmpData.getId()) {
                cmpData = null;
            }
            // the editor is paused directly while the source list changes
            boolean playing = this.editor.isPlaying();
            // The editor is paused around updateDataSource, and the finally block restarts it even
            // if the update throws.
            try {
                if (playing)
                    this.editor.pause();
                return this.editor.updateDataSource(cmpData, updateData, afterData, pos, restart);
            } finally {
                // A cmpData is taken out of sourceList after the editor update, unless updateData
                // has the same id, so the list follows the editor.
                if (cmpData != null) {
                    if (updateData == null || cmpData.getId() != updateData.getId()) {
                        sourceList.remove(cmpData);
                    }
                }
                if (playing)
                    this.editor.start();
            }
        }

        return false;
    }

    /**
     * Constructor for passing a custom attribute set.
     *
     * @param theContext activity manage the instance.
     * @param attrs      configuration parameter
     */
    public EnhancePlaybackView(Context theContext, AttributeSet attrs) {
        super(theContext, attrs);
        this.audioManager = (AudioManager) (EditorUtils.hasMarshmallow() ? theContext.getSystemService(AudioManager.class) : theContext.getSystemService(Context.AUDIO_SERVICE));
    }

    /**
     * Returns false without a request when focus requests are off. resumePlayback ignores the
     * result, so a denied request does not block playback.
     */
    private boolean acquireAudioFocus() {
        return focusRequestEnabled && AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Every focus gain calls start(), whether or not the pause came from a focus loss. A permanent
     * loss pauses and abandons focus, a transient loss only pauses, and a duck request leaves
     * playback running.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        start();
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS:
                         if(isPlaying())
                             pause();
                         releaseAudioFocus();
                         break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                         if(isPlaying())
                             pause();
                         break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                default:
                    // focus state 0 (no focus) also pauses playback
                    if (focusChange == 0 && isPlaying())
                        pause();
                    break;
            }
        }
    };

/**
 * Add an audio source to the editor.
 *
 * @param source audio source object
 * @param clear  Clear the existing background music
 * @returns return true indicate the source is add into editor.
 */
	@Override
	public synchronized boolean addAudioSource(AudioObject source, boolean clear) {
		// Audio entries are collected first and removed in a second pass, so sourceList is not
		// changed while it is iterated.
		if (clear) {
	        if (this.sourceList != null) {
	            ArrayList<M> audioSources = new ArrayList<M>();
	            for (M p : this.sourceList) {
	                if (p instanceof AudioObject) {
	                    audioSources.add(p);
	                }
	            }
	            for (M p : audioSources) {
	                this.sourceList.remove(p);
	            }
	        }
	        audioObjects.clear();
	    }
	    // audioObjects keeps the sources so prepare() can add them to a new editor. A null source
	    // with clear=true only clears.
	    if (null != source)
	        audioObjects.add(source);

	    // Without an editor the source is only recorded and false is returned; it still takes
	    // effect at the next prepare.
	    if (null != editor) {
	        return editor.addAudioSource(source, clear);
	    }
	    return false;
	}

/**
 * add video/audio/image source to the editor
 *
 * @param source M source object
 * @returns return true indicate the source is add into editor.
 */
	@Override
	public synchronized boolean addDataSource(M source) {
	    // Sources can only be added before preparing; afterwards use addOrUpdateSource. A null
	    // source returns false.
	    if (prepared || null == source)
	        return false;
	    if (null == sourceList) {
	        sourceList = new EnhanceVideoEditor.SourceList();
	    }
	    return this.sourceList.add(source);
	}

/**
 * Add updateData, or update it if it already exists, didn't support to modify M data types
 * <p> If the update data already exists, and call the method to modify updateData, it will immediately take effect, don't need call {@link #start}
 *
 * @param updateData the data to update
 * @param afterData  the data is after updateData, but did not exist will not take effect
 * @param pos       true indicate after afterData, false indicate prior afterData
 * @param restart   if data already exists, and updateData is changed , restart is true, the data will reload
 * @returns return true indicate update OK
 */
	public boolean addOrUpdateSource(VisualM updateData, VisualM afterData, boolean pos, boolean restart) {
	    return updateSource(null, updateData, afterData, pos, restart);
	}

/**
 * <p> If the update data already exists, and call the method to modify updateData, it will immediately take effect, don't need call {@link #start}
 *
 * @param updateData the data need update
 * @param restart    if it have been loaded, and changes updateData, restart is true, the data will reload
 * @returns return true indicate update OK
 */
	public boolean addOrUpdateSource(VisualM updateData, boolean restart) {
	    return addOrUpdateSource(updateData, null, false, restart);
	}

/**
 * Clean all data,and release all resource
 */
	public void cleanUp() {
	    // Playback stops first, then sources and editor are dropped, then the renderer. The last
	    // call also clears listeners and progressRunnable.
	    stop();
	    reset();
	    if (this.renderer != null) {
	        this.renderer.release();
	        this.renderer = null;
	    }
	    this.releaseEditor(true);

	}

/**
 * In finalize(), the referenced objects are released through {@link #cleanUp}.
 */
	@Override
	protected void finalize() throws Throwable {
	    try {
	        this.cleanUp();
	    } finally {
	        super.finalize();
	    }
	}

    @Override
    public int getAudioNsLevel() {
        // Before preparation the stored level is returned; prepare() pushes it to the editor.
        if (prepared && editor != null) {
            return editor.getAudioNsLevel();
        }
        return audioNsLevel;
    }

    /**
     * Enabled video playback repeatedly, call this function must be before {@link #start()}
     *
     * @return Whether to repeat records window play.
     */
    public boolean getAutoRepeat() {
        return this.autoRepeat;
    }

    public int getCurrentPosition() {
        if (prepared && editor != null) {
            return this.editor.getCurrentPostion();
        }
        return 0;
    }

    public int getDuration() {
        if (null != this.editor)
            return this.editor.getDuration();
        return 0;
    }

    /**
     * Gets the delay time for obtaining playlist progress, used for display progress，The default 16mS.
     *
     * @returns return the Delay time in milliseconds
     */
    public int getGetProgressDelayTime() {
        return this.progressDelayTime;
    }

    /**
     * off-screen mapping size。If video width and height are larger than the threshold value, it will reduce the ratio。 default is 640
     *
     * @return Size threshold
     */
    public int getMaximumＷＨ() {
        return maximumWH;
    }

    /**
     * return preview frame rate; 0 or less means the default rate is used
     *
     * @returns return frame rate
     */
    public int getPreviewFrameRate() {
        return this.previewFrameRate;
    }

    /**
     * Get software decoding buffer size, the default is 400 * 1024.
     *
     * @returns return SW decoder buffer.
     */
    public int getSWDecoderSize() {
        return this.swDecoderSize;
    }

/**
 * Get the snapshot at the given position.
 *
 * @param msec           get millisecond snapshot, should be a value between the current timeMs and duration
 * @param outBitmap      Incoming snapshot Bitmap
 * @returns return true mean, get the snapshot successful
 */
	public boolean getSnapshot(int msec, Bitmap outBitmap) {
	    if (null != editor) {
	        return this.editor.getSnapshot(msec, outBitmap);
	    }
	    return false;
	}

	public EnhanceVideoEditor getVideoEditor() {
	    return this.editor;
	}

    public int getVideoHeight() {
        return this.m_nVideoHeight;
    }

	public int getVideoWidth() {
	    return this.m_nVideoWidth;
	}

    @Override
	protected void initRenderer(boolean translucent, int depth, int stencil) {
		
		// The native library must be loaded before any GL setup, otherwise this throws.
		if(!LibraryLoader.isLibraryLoaded())
		{
			throw new IllegalStateException("RdVECore not initialized!");
		}
	    // Requests an OpenGL ES 3 context.
	    this.setEGLContextClientVersion(3);
	    this.setEGLConfigChooser(translucent, depth, stencil);
	    this.renderer = new SurfaceRenderer(this);
	    // The editor passed on may be null before the first prepare.
	    this.renderer.setOnInfoListener(new SurfaceRenderer.RenderInfoListener() {
	        @Override
	        public void onInfo(SurfaceRenderer render, int what, int arg2, Object arg3) {
	            if (infoListener != null) {
	                // renderer info 1 is the frame rate, 2 the first frame
	                if (what == 1) {
	                    infoListener.onInfo(editor, INFO_WHAT_PLAYBACK_FPS, arg2, arg3);
	                } else if (what == 2) {
	                    infoListener.onInfo(editor, INFO_WHAT_PLAYBACK_FIRST_FRAME, arg2, arg3);
	                }
	            }
	        }

	    });
	    setRenderer(renderer);
	}

/**
 * Whether cropped to square video
 *
 * @returns to requirement
 */
	public boolean isCalcSquare() {
	    return calcSquare;
	}

	@Deprecated
	public boolean isClearFirst() {
	    return false;
	}

	public boolean isPlaying() {
	    if (null != editor) {
	        return this.editor.isPlaying();
	    }
	    return false;
	}

/**
 * When switch the page, is playing memory release。If need to Be released, can the release SurfaceHolder resources, Otherwise, you will get card to stop working, this time need very careful
 *
 * @returns Whether to Be released
 */
	public boolean isReleasePlaybackOnPause() {
	    return this.releasePlaybackOnPause;
	}

    /**
     * Gets whether acquire audio focus
     * @return true if audio focus is requested when playback starts
     */
    public boolean isRequestAudioFocus() {
        return focusRequestEnabled;
    }

    /**
     * Unless an error occurred, the full duration is reported as the last position so progress
     * ends at the end. Then the progress loop stops and the volume keys return to the default
     * stream.
     */
    protected void onCompletion(EnhanceVideoEditor player) {
        final PlaybackListener listener = m_listener;
        if (listener != null) {
            if (!m_bGotError) {
                listener.onGetCurrentPosition(this, getDuration());
            }
            m_listener.onPlayerCompletion(this);
        }
        removeCallbacks(progressRunnable);
        setVolumeStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    @Override
    public void onPause() {
    }

    /**
     * Runs once the editor finishes preparing and replays queued requests in order. A queued seek
     * is applied first and cancels a queued pause. With nothing queued, it seeks to 0. Then a
     * queued start runs, then a queued pause, which shows position 0 paused. The listener is told
     * last, after the state is applied.
     */
    protected void onPrepared(EnhanceVideoEditor player) {

        synchronized (this) {
            prepared = true;
            preparing = false;
            if (pendingSeekPosition >= 0) {
                seekTo(pendingSeekPosition, pendingSeekArg);
                pendingSeekPosition = -1;
                pendingSeekArg = 0;
                pendingPause = false;
            }else if(!pendingPause && !pendingStart){
                seekTo(0,0);
            }

            if (pendingStart) {
                pendingStart = false;
                start();
            }
            if (pendingPause) {
                seekTo(0,0);
                pause();
            }
            if (m_listener != null) {
                m_listener.onPlayerPrepared(this);
            }
        }
    }

    @Override
    public void onResume() {
    }

    /**
     * Pause playback. Call {@link #start()} to resume.
     */
    @Override
    public void pause() {
        if (!prepared) {
            prepare();
            pendingPause = true;
        } else {
            if (null == this.editor)
                return;
            this.editor.pause();
            removeCallbacks(progressRunnable);
            pendingPause = false;
            setKeepScreenOn(false);
        }
    }

    /**
     * Refresh the window. If the current state of playback, don't call。
     *
     * @returns return TRUE only, This method has been implemented successfully
     */
    public boolean refresh() {
        if (prepared && this.editor != null)
            return this.editor.refresh();
        return false;
    }

    /**
     * register a custom filter
     *
     * @param filter
     * @returns return the filter's custom value</br> error value smaller than 0, if not prepared return -4
     */
    @Override
    public int registerCustomFilter(CustomFilter filter) {
        if (prepared && editor != null)
            return editor.registerCustomFilter(filter);
        return -4;
    }

/**
 * Delete a prepared data source
 *
 * @returns if return true, the source will release resource after remove the list; if return false, the source not fount in list
 */
    public boolean removePreparedSource(VisualM cmpData, boolean restart) {
        return updateSource(cmpData, null, null, false, restart);
    }

    @Override
    public void reset() {
        // sourceList is recreated by addDataSource afterwards, and releasing the editor makes
        // prepared false, so sources can be added again.
        if (null != this.sourceList) {
            this.sourceList.resetSortWeight();
            this.sourceList.clear();
            this.sourceList = null;
        }

        this.audioObjects.clear();
        removeCallbacks(progressRunnable);
        releaseEditor(false);
    }

    /**
     * Seek video to msec information, seek is active at the next frame decoded, it will mail to the frame which position closest to the msec。
     *
     * @param msec the position offset
     * @param mode the Window seek mode
     */
    public void seekTo(int msec, int mode) {
        // Before preparation only the latest seek is kept; onPrepared applies it and it cancels a
        // queued pause.
        if (!prepared) {
            prepare();
            pendingSeekPosition = msec;
            pendingSeekArg = mode;
        } else {
            if (null != this.editor) {
                this.editor.seekTo(msec, mode);
                lastSeekPosition=mode;
            }
        }
    }

    @Override
    public boolean setAudioNsLevel(int level) {
        if (prepared && editor != null)
            return editor.setAudioNsLevel(level);
        // Before preparation only levels 0 to 3 are stored; other values return false and keep the
        // old level.
        if (level <= 3 && level >= 0) {
            this.audioNsLevel = level;
            return true;
        }
        return false;
    }

    /**
     * Enabled video playback repeatedly, call this function when prepared, will take effect in next run of playback
     *
     * @param set repeatedly play
     */
	public void setAutoRepeat(boolean set) {
	    this.autoRepeat = set;
	    if (prepared && editor != null)
	        editor.setAutoRepeat(set);
	}

	/**
	 * Drawable backgrounds are ignored; setBackgroundColor is drawn by the renderer instead.
	 */
	@Override
	public void setBackground(Drawable background) {

	}

    @Override
	public void setBackgroundColor(int color) {
	    // The view background stays transparent so the GL surface shows. A color set before the
	    // renderer exists is dropped.
	    super.setBackgroundColor(Color.TRANSPARENT);
	    if (renderer != null) {
	        renderer.setBackgrondColor(color);
	    }
	}

    /**
     * If true, will calculate the center of the window, otherwise according to the origin to crop。
     *
     * @param calcSquare default is true
     */
	public void setCalcSquare(boolean calcSquare) {
	    this.calcSquare = calcSquare;
	}

	@Deprecated
	public void setClearFirst(boolean clearFirst) {

	}

    @Deprecated
    public boolean setFilterType(int type) {
        if (editor != null)
            return this.editor.setFilterType(type);
        return false;
    }

    /**
     * Set the fixed display ratio,Before configuration data source call
     *
     * @param ratio
     */
    public void setFixedAspectRatio(float ratio) {
        this.fixedAspectRatio = ratio;
    }

/**
 * Set the time for read playlist progress, default 16mS
 *
 * @param delayTime millisecond
 */
	public EnhancePlaybackView setGetProgressDelayTime(int delayTime) {
	    this.progressDelayTime = delayTime;
	    return this;
	}

	public void setLayoutMode(int mode) {
	    if (this.renderer != null)
	        this.renderer.setLayoutMode(mode);
	}

    /**
     * Set off-screen mapping size。If video width and height are larger than the size, it will reduce ratio，
     * the value is limited to the larger side of the display resolution.
     *
     * @param size Size threshold
     */
    public void setMaximumWH(int size) {
        // Clamped to the larger screen side. For example, 4096 on a 1080x2340 screen gives 2340,
        // while 640 stays 640.
        this.maximumWH = Math.min(size, Math.max(
                Resources.getSystem().getDisplayMetrics().widthPixels,
                Resources.getSystem().getDisplayMetrics().heightPixels));
        if (null != renderer)
            renderer.setMaxWH(maximumWH);
    }

/**
 * Set the information callback
 *
 * @param listener the InfoListener to set, pass null to disable listener</br>
 */
	public void setOnInfoListener(EnhanceVideoEditor.InfoListener listener) {
	    this.infoListener = listener;
	}

    public void setOnPlaybackListener(PlaybackListener listener) {
        this.m_listener = listener;
    }

    /**
     * Set initial preview frame rate; 0 or less uses 30 on KitKat and later, otherwise 20. The configuration should be called before playback is prepared.
     *
     * @return return EnhancePlaybackView
     */
    public EnhancePlaybackView setPreviewFrameRate(int frame) {
        this.previewFrameRate = frame;
        return this;
    }

    /**
     * If you enable, in a single window from one page to switch to other pages, will release the current playback occupied hardware resources
     *
     * @param enabled</br>true
     *                  <li> pause playback, release memory, call again to resume。
     *                  </br>false <li>pause playback, without releasing the memory, call again to resume
     * @return return EnhancePlaybackView
     */
    public EnhancePlaybackView setReleasePlaybackOnPause(boolean enabled) {
        this.releasePlaybackOnPause = enabled;
        return this;
    }

    /**
     * Set whether acquire audio focus
     * @param value If it is set to true, audio focus is requested when playback starts
     */
   public void setRequestAudioFocus(boolean value){
       focusRequestEnabled = value;
   }

    /**
     * Set software decoding buffer size, the default is 400 * 1024.
     *
     * @param size the buffer size to set
     */
    public void setSWDecoderSize(int size) {
        this.swDecoderSize = size;
    }

    public EnhancePlaybackView setUseAudioManagerConfig(boolean value) {
		this.useAudioManagerConfig=value;
		return this;
	}
    /**
     * Start playback. Can be used after {@link #pause()} / {@link #stop()} the original to call at the current location.
     */
    @Override
    public void start() {
        resumePlayback(false);
    }

    /**
     * Stop playback. Call {@link #start()} to play again.
     */
	public void stop() {
	    if (this.prepared && this.editor != null) {
	        this.editor.stop();
	    }
	    removeCallbacks(this.progressRunnable);
	    setKeepScreenOn(false);

	    setVolumeStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
	}

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        surfaceReady = true;
        // With releasePlaybackOnPause the editor was dropped in surfaceDestroyed, so it is rebuilt
        // here, as it is when a start, seek or pause is queued. Otherwise the kept editor is
        // reattached and seeks to its own position to redraw the frame.
        if (releasePlaybackOnPause || this.pendingStart || pendingSeekPosition != -1 || this.pendingPause) {
            prepare();
        } else {
            if (editor != null) {
                editor.setDisplay(renderer);
                seekTo(getCurrentPosition(),lastSeekPosition);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Releasing the editor also clears queued requests, so the next surfaceCreated prepares
        // from scratch and onPrepared seeks to 0. The paused position is kept only when the editor
        // is kept.
        if (releasePlaybackOnPause) {
            releaseEditor(false);
        } else {
            if (editor != null) {
                if (editor.isPlaying())
                    editor.pause();
                editor.setDisplay(null);
            }
        }
        if (renderer != null) {
            renderer.resetSize();
        }
        super.surfaceDestroyed(holder);
    }

    public interface PlaybackListener {

        void onGetCurrentPosition(EnhancePlaybackView arg0, int arg1);

        void onPlayerCompletion(EnhancePlaybackView arg0);

        boolean onPlayerError(EnhancePlaybackView arg0, int code, int arg1);

        void onPlayerPrepared(EnhancePlaybackView arg0);
    }

    private synchronized boolean prepare() {

        // Returns false without side effects when there is no surface, preparation is running,
        // teardown is running or no source was added. Queued flags stay set, so surfaceCreated can
        // retry.
        if (!this.surfaceReady || this.preparing || this.releasing || null == this.sourceList)
            return false;

        // An empty source list is reported through onPlayerError with code -275 instead of
        // building an editor.
        if (this.sourceList.size() <= 0) {
            this.preparing = false;
            m_bGotError = true;
            removeCallbacks(progressRunnable);
            if (m_listener != null)
                return m_listener.onPlayerError(this, -275, 0);
            return false;
        }
        if (this.infoListener != null) {
            this.infoListener.onInfo(null, INFO_WHAT_PLAYBACK_PREPARING, 0, null);
        }
        // Any previous editor is released, but queued requests, listeners and the noise
        // suppression level are kept.
        int nsLevel = this.audioNsLevel;
        this.resetEditor(false, false);
        this.audioNsLevel = nsLevel;
        this.editor = new EnhanceVideoEditor(getContext());
        this.editor.setOnPreparedListener(preparedListener);
        this.editor.setOnVideoSizeChangedListener(videoSizeListener);
        this.editor.setOnCompletionListener(completionListener);
        this.editor.setOnErrorListener(errorListener);
        this.editor.setOnInfoListener(this.infoListener);
        // Visual sources are sorted and added first, then the audio sources kept in audioObjects.
        EnhanceVideoEditor.sortDataSources(sourceList);
        for (int i = 0; i < sourceList.size(); ++i)
            this.editor.addDataSource(this.sourceList.get(i));
        for (AudioObject el : audioObjects)
            this.editor.addDataSource(el);
        this.editor.setDisplay(this.renderer);
        this.editor.setMaximumWH(this.maximumWH);
        this.editor.setAudioNsLevel(this.audioNsLevel);
		// For example, 0 becomes 30 on KitKat and later, and 20 before.
		int frameRate=this.previewFrameRate<=0?defaultFrameRate():this.previewFrameRate;
        this.editor.prepare(autoRepeat, fixedAspectRatio, frameRate, this.swDecoderSize, useAudioManagerConfig, this.isCalcSquare());
        // prepared stays false until preparedListener calls onPrepared.
        this.preparing = true;
        this.prepared = false;
        return true;
    }

    private void releaseEditor(boolean releaseListener) {
        resetEditor(releaseListener, true);
    }

    private EnhanceVideoEditor.PreparedListener preparedListener = new EnhanceVideoEditor.PreparedListener() {

        @Override
        public void onPrepared(EnhanceVideoEditor editor) {
            EnhancePlaybackView.this.onPrepared(editor);
        }

    };

    private EnhanceVideoEditor.VideoSizeListener videoSizeListener = new EnhanceVideoEditor.VideoSizeListener() {

        @Override
        public void onVideoSizeChanged(EnhanceVideoEditor player, int width, int height) {

            // For example, 1920x1080 gives a ratio of about 1.78.
            m_nVideoWidth = width;
            m_nVideoHeight = height;
            if (renderer != null)
                renderer.setAspectRatio((float) m_nVideoWidth / m_nVideoHeight);

        }

    };
    private final EnhanceVideoEditor.CompletionListener completionListener = new EnhanceVideoEditor.CompletionListener() {
        @Override
        public void onCompletion(EnhanceVideoEditor player) {
            EnhancePlaybackView.this.onCompletion(player);
        }
    };

    private final EnhanceVideoEditor.ErrorListener errorListener = new EnhanceVideoEditor.ErrorListener() {
        @Override
        public boolean onError(EnhanceVideoEditor player, int what, int extra) {
            // Clearing preparing lets prepare() run again. m_bGotError stops onCompletion from
            // reporting the full duration, and the listener's return value goes back to the
            // editor.
            preparing = false;
            m_bGotError = true;
            removeCallbacks(progressRunnable);
            PlaybackListener playbackListener = m_listener;
            if (playbackListener != null)
                return playbackListener.onPlayerError(EnhancePlaybackView.this, what, extra);
            return false;
        }
    };

    /**
     * Reposts itself every progressDelayTime ms while playing and a listener is set. It ends by
     * itself otherwise, and start() posts it again.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            PlaybackListener listener = m_listener;
            if (listener != null) {
                listener.onGetCurrentPosition(EnhancePlaybackView.this, getCurrentPosition());

                if (isPlaying())
                    postDelayed(this, progressDelayTime);
            }
        }
    };
}
