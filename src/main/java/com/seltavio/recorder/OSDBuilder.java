/*
 * Places a subclass-supplied OSD view over a RecorderView and renders it into a bitmap with a
 * normalized rectangle, so callers can lay the overlay onto video frames. attach builds a
 * RotateRelativeLayout container, puts the view in it and adds it to the anchor with FrameLayout
 * margins. The margins come either from a gravity or from a fractional rectangle. layoutContainer
 * redoes that placement for each orientation, and it rotates or mirrors the rectangle and records
 * the scaleX/scaleY fractions. captureBitmap later reads those fractions, together with parent
 * sizes saved by the last attach or layout, so a capture is only meaningful after a layout. All
 * posted work runs on the main looper.
 */
package com.seltavio.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.rd.lib.ui.RotateRelativeLayout;

/**
 * Subclasses supply the view through getOSDView and update its content through onRefreshOSDView.
 * Placement, visibility, delayed showing and bitmap capture stay in this class.
 */
public abstract class OSDBuilder {
    private final String tag = OSDBuilder.class.getSimpleName();
    private RecorderView anchor; // 承载容器的视图
    private Context context;
    /**
     * Bound to the main looper, so every runnable posted through postRunnable or postDelayed runs
     * on the UI thread.
     */
    private Handler handler;
    /**
     * Created anew by each attach and kept as the parent of the OSD view; the layout code reaches
     * the anchor through it as view.getParent().getParent().
     */
    private RotateRelativeLayout container;
    Context getContext() {
        return this.context;
    }
    private int gravity = 83; // 根据gravity放置OSD
    private float rectLeft=0.1f,rectTop=0.9f,rectRight=1f,rectBottom=1f; // 根据矩形放置OSD
    private boolean useRect=false; // 是否采用rect在中放置OSD
    private RectF secondaryRect = new RectF(0.4f,0.25f,0.6f,0.75f), primaryRect = new RectF(0.25f,0.4f,0.75f,0.6f); // 旋转90/270度时用secondaryRect，否则用primaryRect
    /**
     * The handler is built here from the main looper, so the builder may be constructed on any
     * thread.
     */
    public OSDBuilder(Context context) {
        this.context = context;
		handler = new Handler(Looper.getMainLooper());
	}
    
    /**
     * 
     * 使用Gravity设置OSD位置
     */
    @Deprecated
    public void setOSDGravity(int gravity) { 
    	this.gravity = gravity;
    	// Switching back to gravity mode keeps the stored rectangles; a later setOSDRect turns
    	// rect mode on again.
    	useRect = false;
    }
    /**
     * 
     * 使用Rect设置OSD位置
     * RectF为相对父视图的百分比位置
     *  primaryRect(竖屏)，0<=left,top,right,bottom<=1
     */
	public void setOSDRect(RectF primaryRect,RectF secondaryRect) {
        // Either rectangle may be null; updateRect then falls back to a default corner box.
        this.primaryRect = primaryRect;
	    this.secondaryRect = secondaryRect;
        // The portrait rectangle is clamped into the working fractions before rect mode is
        // switched on; if a view is already attached, it is laid out again at the anchor's current
        // orientation.
        updateRect(true);
        useRect = true;
        if(null!=anchor)
            relayout(anchor.overlayView,anchor.isRotated());
	}
	/**
	 * Copies the chosen rectangle into rectLeft..rectBottom, clamping each edge into [0,1], so a
	 * value such as 1.3 becomes 1 and -0.2 becomes 0. The later margin arithmetic therefore never
	 * reaches outside the parent.
	 */
	private void updateRect(boolean portrait) {
	    RectF rect = portrait?primaryRect:secondaryRect;
        if(rect!=null) {
            rectLeft=Math.max(0, Math.min(1, rect.left));
            rectTop=Math.max(0, Math.min(1, rect.top));
            rectRight=Math.max(0, Math.min(1, rect.right));
            rectBottom=Math.max(0, Math.min(1, rect.bottom));
        } else { // 默认放置在右下角
            rectLeft=0.5f;
            rectTop=0.5f;
            rectRight=1f;
            rectBottom=1f;
        }
	}
	
	/**
	 * Removing the runnable before posting means repeated calls leave at most one pending copy.
	 * Any delayed showRunnable on the container is also dropped.
	 */
	void postRunnable(Runnable runnable) {
	    cancelRunnable(runnable);
	    handler.post(runnable);
	}
	
	private void cancelRunnable(Runnable runnable) {
	    handler.removeCallbacks(runnable);
	    if(null!=container)
	        container.removeCallbacks(showRunnable);
	}
	
	/**
	 * Subclass hooks: getOSDView may return null, and attach then does nothing more.
	 */
	protected abstract void cleanUp();
    protected abstract View getOSDView(Context context);
    protected abstract void onRefreshOSDView(View view);

    /**
     * Returns false without scheduling when view is null. Otherwise any earlier pending instance
     * of the same runnable is replaced by the new delay.
     */
    boolean postDelayed(View view,Runnable runnable,long delay) {
        if(null!=view) {
             handler.removeCallbacks(runnable);
             return handler.postDelayed(runnable, delay);
        }
        return false;
    }
    /**
     * Cancels pending work before detaching, so a queued task or delayed show does not act on the
     * removed container.
     */
    void hideAndRecycle(final View view,final FrameLayout anchor,final Runnable runnable) {
        handler.removeCallbacks(runnable);
        if(null!=container)
            container.removeCallbacks(showRunnable);
        removeContainer(view, anchor);
        // Recycling here means the next captureBitmap call must allocate a new cache bitmap.
        if(null!= bitmap) {
            if (!bitmap.isRecycled())
                bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Chooses how captureBitmap sizes the bitmap and finds its position: from the raw frame size
     * when true, from the w/h arguments when false.
     */
    private boolean primaryMode = true;
    void setPrimaryMode(boolean primaryMode){
	    this.primaryMode=primaryMode;
    }
    /**
     * Position and size of the anchor as last measured by attach or layoutContainer;
     * scheduleRectUpdate divides by the base sizes.
     */
    private int offsetX=1,offsetY=1,baseWidth=1,baseHeight=1;
    /**
     * orientation is tested against 0, 90 and 180, and any other value takes the same branch as
     * 270. view must already sit inside the container inside a FrameLayout, or the parent lookups
     * and the cast fail.
     */
    void layoutContainer(int orientation, View view) {
        if(null!=container) {
            container.removeCallbacks(showRunnable);
            // Kept hidden while the layout params change, then shown again at the end of the
            // branch, with a delayed show posted as well.
            container.setVisibility(View.GONE);
            container.setOrientation(orientation);
            if(null!=container) {
                // Upright orientations use the primary rectangle, and sideways ones use the
                // secondary one.
                if (orientation == 0 || orientation == 180) {
                    updateRect(true);
                } else {
                    updateRect(false);
                }
                if (orientation == 0 || orientation == 180) {
                    FrameLayout layout = (FrameLayout) view.getParent().getParent();
                    offsetX = Math.abs(layout.getLeft());
                    offsetY = Math.abs(layout.getTop());
                    parentWidth = layout.getWidth();
                    parentHeight = layout.getHeight();
                    baseWidth = parentWidth;
                    baseHeight = parentHeight;
                    int ml, mt, mr, mb;
                    // Example for 180 with rect 0.1,0.9,1,1 and a 1000x500 parent: ml=0, mt=0,
                    // mr=900, mb=50, giving a 900x50 box mirrored to the top-left.
                    if (orientation == 180) {
                        // 倒置时矩形按中心对称翻转
                        ml = (int) (baseWidth * (1 - rectRight));
                        mt = (int) (baseHeight * (1 - rectBottom));
                        mr = (int) (baseWidth * (1 - rectLeft));
                        mb = (int) (baseHeight * (1 - rectTop));
                    } else {
                        ml = (int) (baseWidth * rectLeft);
                        mt = (int) (baseHeight * rectTop);
                        mr = (int) (baseWidth * rectRight);
                        mb = (int) (baseHeight * rectBottom);
                    }
                    FrameLayout.LayoutParams lp;
                    // In gravity mode the container wraps its content, and the actual position is
                    // read back after layout to refresh the fractions.
                    if (!useRect) {
                        lp = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        lp.gravity = gravity;
                        scheduleRectUpdate(view);
                    } else {
                        lp = new FrameLayout.LayoutParams(mr - ml, mb - mt);
                    }
                    // In gravity mode every margin equals the anchor offset; in rect mode the left
                    // and top margins place the box.
                    lp.leftMargin = useRect ? ml : offsetX;
                    lp.rightMargin = offsetX;
                    lp.topMargin = useRect ? mt : offsetY;
                    lp.bottomMargin = offsetY;
                    // The left/top margins as fractions of the parent; captureBitmap multiplies
                    // these by the frame size to find the OSD's corner.
                    if (useRect) {
                        scaleX = lp.leftMargin / (0.0f + parentWidth);
                        scaleY = lp.topMargin / (0.0f + parentHeight);
                    }
                    container.setLayoutParams(lp);
                    if (container.getVisibility() != View.VISIBLE)
                        container.setVisibility(View.VISIBLE);
                }
                else {
                    // Sideways, the parent's width and height are stored swapped, so the
                    // rectangle's horizontal edges map onto the screen's height.
                    FrameLayout layout = (FrameLayout) view.getParent().getParent();
                    int width = layout.getWidth();
                    int height = layout.getHeight();
                    parentHeight = width; // 父布局的宽
                    parentWidth = height;

                    offsetX = Math.abs(layout.getLeft());
                    offsetY = Math.abs(layout.getTop());
                    int ml, mt, mr, mb;
                    if (primaryMode) {
                        baseHeight = parentHeight;
                        baseWidth = parentWidth;
                        // Example with a 1000x500 layout (baseHeight 1000, baseWidth 500) and rect
                        // 0.1,0.9,1,1. At 270: ml=0, mt=50, mr=100, mb=500. At 90: ml=900, mt=0,
                        // mr=1000, mb=450. Each gives a 100x450 strip.
                        if(orientation!=90) {
                            /**向左旋转*/
                            ml = (int) (baseHeight * (1 - rectBottom));
                            mt = (int) (baseWidth * rectLeft);
                            mr = (int) (baseHeight * (1 - rectTop));
                            mb = (int) (baseWidth * rectRight);
                        }else {
                            /**向右旋转*/
                            ml = (int) (baseHeight*rectTop);
                            mt = (int) (baseWidth*(1-rectRight));
                            mr = (int) (baseHeight*rectBottom);
                            mb = (int) (baseWidth*(1-rectLeft));
                        }
                    } else {
                        baseHeight = parentHeight;
                        baseWidth = parentWidth;
                        if(orientation!=90) {
                            /**向左旋转*/
                            ml = (int) (baseHeight*(1 - rectBottom));
                            mt = (int) (baseWidth * rectLeft);
                            mr = (int) (baseHeight*(1 - rectTop));
                            mb = (int) (baseWidth * rectRight);
                        }else {
                            /**向右旋转*/
                            ml = (int) (baseHeight*rectTop);
                            mt = (int) (baseWidth*(1-rectRight));
                            mr = (int) (baseHeight*rectBottom);
                            mb = (int) (baseWidth*(1-rectLeft));
                        }
                    }
                    FrameLayout.LayoutParams lp;
                    if (!useRect) {
                        lp = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        lp.gravity = gravity;
                    } else {
                        lp = new FrameLayout.LayoutParams(mr - ml, mb - mt);
                    }
                    lp.leftMargin = useRect ? ml : offsetX;
                    lp.rightMargin = offsetX;
                    lp.topMargin = useRect ? mt : offsetY;
                    lp.bottomMargin = offsetY;
                    // Sideways, the fractions are taken straight from the rectangle rather than
                    // from the margins.
                    if (useRect) {
                        scaleX = rectLeft;
                        scaleY = rectTop;
                    }
                    container.setLayoutParams(lp);
                    if (container.getVisibility() != View.VISIBLE)
                        container.setVisibility(View.VISIBLE);
                }
                // Re-applies the visibility last set through setOSDVisible, so a relayout does not
                // undo a hidden state.
                applyVisibility(view);
            }
            // A further show 150 ms later; callers cancel it before any new layout or removal.
            container.postDelayed(showRunnable, 150);
        }
    }
    private int parentWidth =1, parentHeight =1;
	/**
	 * Replaces the container on every call and returns the OSD view, or null when the subclass
	 * provides none. lastOri picks between direct placement and the rotated layout path.
	 */
	View attach(RecorderView anchor, boolean isPortrasit, int lastOri) {
	    this.anchor = anchor;
	    FrameLayout contentView = this.anchor;
        if (null != container)
            container.removeCallbacks(showRunnable);
        // Any pending show from an earlier container was cancelled just above, before the new one
        // is created.
        View view = getOSDView(getContext());
        if (view == null) {
            return null;
        }
        updateRect(isPortrasit);
        this.container = new RotateRelativeLayout(contentView.getContext());
        offsetX= Math.abs(contentView.getLeft());
        offsetY= Math.abs(contentView.getTop());
        parentWidth = contentView.getWidth(); // 父布局的宽
        parentHeight = contentView.getHeight();
        baseWidth = parentWidth;
        baseHeight = parentHeight;
        // In rect mode the view fills a container sized to the rectangle; in gravity mode it keeps
        // its natural size.
        if(useRect)
            container.addView(view,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        else
            container.addView(view,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Upright: margins use the unmirrored rectangle, even at 180.
        if (0 == lastOri || 180 == lastOri) {
            /*** 矩形布局 **/
            int ml = (int) (baseWidth * rectLeft);
            int mt = (int) (baseHeight * rectTop);
            int mr = (int) (baseWidth * rectRight);
            int mb = (int) (baseHeight * rectBottom);
            FrameLayout.LayoutParams lp;
            if (!useRect) {
                lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = gravity;
                scheduleRectUpdate(view);
            } else {
                lp = new FrameLayout.LayoutParams(mr - ml, mb - mt);
            }
            if(isPortrasit) {
                lp.leftMargin = useRect ? ml : offsetX;
                lp.rightMargin = offsetX;
                lp.topMargin = useRect ? mt : offsetY;
                lp.bottomMargin = offsetY;
            }else{
                lp.leftMargin = useRect ? ml : offsetX;
                lp.rightMargin = offsetX;
                lp.topMargin = useRect ? mt : offsetY;
                lp.bottomMargin = offsetY;
            }
            // scaleX/scaleY end up holding the rectangle's left/top fractions.
            if(useRect) {
            	scaleX=lp.leftMargin/(0.0f+parentWidth);
            	scaleY=lp.topMargin/(0.0f+parentHeight);

                scaleX = rectLeft;
                scaleY = rectTop;
            }
            contentView.addView(container, lp);
        } else {
            // 旋转状态下先隐藏，由layoutContainer完成布局后显示
            container.setVisibility(View.INVISIBLE);
            contentView.addView(container);
            // layoutContainer sets the rotated params and makes the container visible.
            layoutContainer(lastOri, view);
        }
        return view;
    }
	/**
	 * Only hides the passed view; showing it again is left to the layout that follows.
	 */
	public void onOriChange(View view){
	    if(view!=null)
	        view.setVisibility(View.INVISIBLE);
    }
	
	// 延迟读取实际布局位置，反算出相对矩形
    private void scheduleRectUpdate(final View view) {
		view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 500 ms the laid-out edges are turned back into fractions. Example: view
                // left 120 with offsetX 20 and baseWidth 1000 gives rectLeft 0.1.
                rectLeft= (float) ((view.getLeft()-offsetX+0.0)/baseWidth);
                rectTop = (float) ((view.getTop()-offsetY+0.0)/baseHeight);
                rectRight=(float) ((view.getRight()-offsetX+0.0)/baseWidth);
                rectBottom=(float) ((view.getBottom()-offsetY+0.0)/baseHeight);
            }
        },500);
    }
    /**
     * Shared task that makes the container visible. It is removed before each layout, attach, hide
     * and postRunnable, so a stale show never overlaps a new layout.
     */
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if(null!= container)
                container.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Uses the anchor's current orientation; nothing happens until both a view and an anchor
     * exist.
     */
    void relayout(View view, boolean isPortrasit) {
        if(null!= container)
            container.removeCallbacks(showRunnable);
        if (null != view && null!=anchor)
            layoutContainer(anchor.orientation, view);
    }
    private void applyVisibility(View view) {
        if(null!=view && view.getVisibility()!=visibility)
            view.setVisibility(visibility);
    }
    private int visibility = View.VISIBLE;
    /**
     * Stores the value for later relayouts and applies it at once to the anchor's overlay view
     * when one is attached.
     */
    public void setOSDVisible(int visibility) {
        this.visibility = visibility;
        if(null!=anchor && null!=anchor.overlayView && anchor.overlayView.getVisibility()!= this.visibility)
            anchor.overlayView.setVisibility(this.visibility);
    }
    /**
     * Detaches only when both the anchor and the container are VISIBLE; a hidden container stays
     * attached. Exceptions are printed, not thrown.
     */
    void removeContainer(View view,FrameLayout contentView) {
        try {
            if (null != view) {
                if (contentView.getVisibility() == View.VISIBLE && container != null && container.getVisibility() == View.VISIBLE)
                    contentView.removeView(container);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Passes straight to the subclass hook, which updates what the view shows.
	 */
	void refreshView(final View view) {
        onRefreshOSDView(view);
    }

    /**
     * Longest side, in pixels, of the cached bitmap; larger targets are scaled down keeping their
     * aspect ratio.
     */
    private static final int MAX_CACHE_SIZE=480;
    /**
     * Left/top of the OSD as fractions of its parent, written by the layout code and read here to
     * find the OSD's corner in the frame.
     */
    private float scaleX,scaleY;
    private Bitmap bitmap;
    /**
     * Returns the single cached bitmap, which the next call overwrites or replaces and
     * hideAndRecycle recycles. The caller's rectF receives the OSD bounds as fractions of the raw
     * frame.
     */
    Bitmap captureBitmap(View view,int videoW, int videoH, int w, int h,boolean rotateOSD,int rawWidth, int rawHeight, RectF rectF) {
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        // A view not yet measured yields null and leaves rectF unchanged.
        if (viewWidth <= 0 || viewHeight <= 0)
            return null;
        float xScale = 1, yScale = 1;
        int density = 320;
        int bitmapWidth, bitmapHeight;
        // Target size before the cache cap. Screen size is scaled to frame size, with raw width
        // and height swapped when rotateOSD is set. Example: a 200x50 view over a 1000x500 parent
        // on a 1920x1080 raw frame gives 384x108.
        if (primaryMode) {
            if (useRect) {
                if (rotateOSD) {
                    bitmapWidth = viewWidth * rawHeight / parentWidth;
                    bitmapHeight = viewHeight * rawWidth / parentHeight;
                } else {
                    bitmapWidth = viewWidth * rawWidth / parentWidth;
                    bitmapHeight = viewHeight * rawHeight / parentHeight;
                }
            } else {
                // Gravity mode sizes the bitmap by a density picked from the video resolution.
                density = densityFor(videoW, videoH);
                bitmapWidth = adjustToDensity(viewWidth, density);
                bitmapHeight = adjustToDensity(viewHeight, density);
            }
        } else {
            if (rotateOSD) {
                bitmapWidth = viewWidth * h / parentWidth;
                bitmapHeight = viewHeight * w / parentHeight;
            } else {
                bitmapWidth = viewWidth * w / parentWidth;
                bitmapHeight = viewHeight * h / parentHeight;
            }
        }
        // 缓存位图不超过MAX_CACHE_SIZE，保持宽高比
        int cacheWidth = bitmapWidth, cacheHeight = bitmapHeight;
        // Example: a 960x240 target gives scaleW 4, so the cache becomes 480x120.
        if (bitmapWidth > MAX_CACHE_SIZE || bitmapHeight > MAX_CACHE_SIZE) {
            float scaleW = bitmapWidth / (0.0f + bitmapHeight);
            if (bitmapWidth > bitmapHeight) {
                cacheHeight = (int) (MAX_CACHE_SIZE / scaleW);
                cacheWidth = MAX_CACHE_SIZE;
            } else {
                cacheWidth = (int) (MAX_CACHE_SIZE * scaleW);
                cacheHeight = MAX_CACHE_SIZE;
            }
        }
        // The bitmap is reused while its size stays the same, and recycled and reallocated when it
        // changes.
        if (null == bitmap) {
            bitmap = Bitmap.createBitmap(cacheWidth, cacheHeight, Bitmap.Config.ARGB_8888);
        }else if(cacheWidth!=bitmap.getWidth() || cacheHeight!=bitmap.getHeight()){
            bitmap.recycle();
            bitmap = Bitmap.createBitmap(cacheWidth, cacheHeight, Bitmap.Config.ARGB_8888);
        }
        android.graphics.Canvas localCanvas = new android.graphics.Canvas(bitmap);
        // The draw filter turns on anti-aliasing and bitmap filtering for every paint the view
        // uses.
        int flags = Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG;
        localCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, flags));

        // Frame extent along the OSD's own axes, after any rotation.
        float rotatedRawWidth = rotateOSD ? rawHeight : rawWidth;
        float rotatedRawHeight = rotateOSD ? rawWidth : rawHeight;
        if (primaryMode) {
            if (useRect) {
                int focusX = 0;
                int focusY = 0;
                if (rotateOSD) {
                    // Both rotate branches give the same focus point: the stored fractions times
                    // the rotated frame size.
                    focusX = (int) (rotatedRawWidth * scaleX);
                    focusY = (int) (rotatedRawHeight * scaleY);
                } else {
                    focusX = (int) (rotatedRawWidth * scaleX);
                    focusY = (int) (rotatedRawHeight * scaleY);
                }
                // Scales the view's drawing to fill the capped cache bitmap.
                xScale = cacheWidth / (viewWidth + 0.0f);
                yScale = cacheHeight / (viewHeight + 0.0f);
                float focusRate = videoW / (videoH + 0.0f);
                int innerTop = 0;
                // For a square raw frame, the height is taken from the video's aspect ratio and
                // the box is moved down by half the extra height. Example: raw 1080x1080 with
                // video 1920x1080 gives a height of 1920 and innerTop 420.
                if(rawWidth==rawHeight) {
                    rotatedRawHeight = focusRate * rawWidth; // 实际Y刻度
                    innerTop = (int) ((rotatedRawHeight - rawWidth) / 2);
                }
                if (rotateOSD) {
                    rectF.set((focusX + 0.0f)
                    				/ (rotatedRawWidth + 0.0f), (focusY + innerTop + 0.0f)
                    				/ (rotatedRawHeight + 0.0f), (bitmapWidth + 0.0f)
                    				/ (rotatedRawWidth + 0.0f) + (focusX + 0.0f)
                    				/ (rotatedRawWidth + 0.0f),(bitmapHeight + 0.0f)
                    				/ (rotatedRawHeight + 0.0f) + (focusY + innerTop + 0.0f)
                    				/ (rotatedRawHeight + 0.0f));
                } else {
                    rectF.set((focusX + 0.0f)
                    				/ (rotatedRawWidth + 0.0f), (focusY + innerTop + 0.0f)
                    				/ (rotatedRawHeight + 0.0f), (bitmapWidth + 0.0f)
                    				/ (rotatedRawWidth + 0.0f) + (focusX + 0.0f)
                    				/ (rotatedRawWidth + 0.0f),(bitmapHeight + 0.0f)
                    				/ (rotatedRawHeight + 0.0f) + (focusY + innerTop + 0.0f)
                    				/ (rotatedRawHeight + 0.0f));
                }
                localCanvas.scale(xScale, yScale);
            } else {
                // A video-sized rect placed by gravity; only its left/top feed rectF.
                Rect rect = new Rect(0, 0, videoW, videoH);
                layoutRect(rect,cacheWidth, cacheHeight,view);
                // The canvas is scaled by the target density over the bitmap density, so the view
                // draws at the size implied by densityFor, then fitted to the capped cache bitmap.
                float rate = (density + 0.0f) / bitmap.getDensity();
                localCanvas.scale(rate * cacheWidth / (bitmapWidth + 0.0f),
                        rate * cacheHeight / (bitmapHeight + 0.0f));
                // Right and bottom edges use the uncapped bitmap size, so rectF covers the
                // intended frame area even when the cache is smaller.
                rectF.set((rect.left + 0.0f) / (rotatedRawWidth + 0.0f),
                        (rect.top + 0.0f) / (rotatedRawHeight + 0.0f),
                        (bitmapWidth + 0.0f) / (rotatedRawWidth + 0.0f)
                                + (rect.left + 0.0f)
                                / (rotatedRawWidth + 0.0f),
                        (bitmapHeight + 0.0f) / (rotatedRawHeight + 0.0f)
                                + (rect.top + 0.0f)
                                / (rotatedRawHeight + 0.0f));
            }
        } else {
            // Corner from the stored fractions times the w/h arguments, swapped when rotated; the
            // extent again uses the uncapped size over the raw frame.
            int focusX = 0;
            int focusY = 0;
            if (rotateOSD) {
                focusX = (int) (h * scaleX);
                focusY = (int) (w * scaleY);
            } else {
                focusX = (int) (w * scaleX);
                focusY = (int) (h * scaleY);
            }
            rectF.set((focusX + 0.0f) / (rotatedRawWidth + 0.0f),
                    (focusY + 0.0f) / (rotatedRawHeight + 0.0f),
                    (bitmapWidth + 0.0f) / (rotatedRawWidth + 0.0f)
                            + (focusX + 0.0f) / (rotatedRawWidth + 0.0f),
                    (bitmapHeight + 0.0f) / (rotatedRawHeight + 0.0f)
                            + (focusY + 0.0f) / (rotatedRawHeight + 0.0f));
            xScale = (float) (cacheWidth / (viewWidth + 0.0));
            yScale = (float) (cacheHeight / (viewHeight + 0.0));
            localCanvas.scale(xScale, yScale);
        }
        // Clears every pixel to transparent, because the reused bitmap still holds the previous
        // capture.
        localCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        view.draw(localCanvas);
        localCanvas.save();
        return bitmap;
    }
    /**
     * Gravity mode moves the rect, keeping its size. Later tests override earlier ones, and right
     * and bottom results are made even. Example: width 1080 and w 300 give 776, then 774. Rect
     * mode resizes it to w x h at the rectangle's left/top fraction.
     */
    private void layoutRect(Rect rect,int w,int h,View view){
        // Width is read from the rect's height and height from its width.
        int width=rect.height();
        int height=rect.width();
        int x=0,y=0;
        if(!useRect){
            if ((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
                x = (width - w)/2;
                x += 2 - x % 2;
            }
            if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
                x = 0;
            }
            if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                x = width-w - 4;
                x -= 2 - x % 2;
            }
            if ((gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
                y = (height - h)/2;
                y += 2 - y % 2;
            }
            if ((gravity & Gravity.TOP) == Gravity.TOP) {
                y = 0;
            }
            if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                y = height-h-4;
                y -= 2 - y % 2;
            }
            rect.offsetTo(x, y);
        }else {
            x=(int) (width*rectLeft);
            y=(int) (height*rectTop);
            rect.set(x,y,w+x,h+y);
        }
    }

	/**
	 * Exact 1080p, 720p and 480p sizes, in either orientation, map to fixed densities; any other
	 * size uses the device's density.
	 */
	private int densityFor(int videoW, int videoH) {
	    if ((videoW == 1920 && videoH == 1080)
	            || (videoW == 1080 && videoH == 1920))
	        return DisplayMetrics.DENSITY_XXHIGH;
	    if ((videoW == 1280 && videoH == 720)
	            || (videoW == 720 && videoH == 1280))
	        return DisplayMetrics.DENSITY_XHIGH;
	    if ((videoW == 640 && videoH == 480)
	            || (videoW == 480 && videoH == 640))
	        return DisplayMetrics.DENSITY_HIGH;
	    return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Converts a pixel length from the device density to the target density, rounding to nearest.
	 * Matching densities or a zero density leave the value unchanged.
	 */
	private int adjustToDensity(int value, int targetDensity) {
	    int systemDensity = context.getResources().getDisplayMetrics().densityDpi;
	    if (systemDensity != 0 && 0 != targetDensity
	            && systemDensity != targetDensity) {
	        int adjust = (value * targetDensity + (systemDensity >> 1))
	                / systemDensity;
	        // Always adds 1 to 4. Example: value 100, target 480, device 320 gives 150, then 152;
	        // an already aligned 148 becomes 152.
	        adjust += 4 - adjust % 4; // fix 4 align
	        return adjust;
	    }
	    return value;
	}
}
