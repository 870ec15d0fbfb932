/*
 * A text view that the user can drag inside its parent, along either axis or both, by laying
 * itself out again on each move event; a touch that barely moves counts as a click instead.
 * ACTION_DOWN records the grip point and the parent size. ACTION_MOVE shifts the bounds and clamps
 * them to the parent. ACTION_UP or ACTION_CANCEL reports the final left and top to the listener.
 * The parent size is read only on ACTION_DOWN, so a parent resized during a drag is not taken into
 * account.
 */
package com.dalmeren.func.subview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 可拖动View
 */
public class DragTextView extends AppCompatTextView
{

    private float downY;
    private float downX;
    private int dx;
    private int dy;
    private int parentWidth;
    private int parentHeight;
    private int width;
    private int height;
    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * A touch ends in a click only when both raw offsets are below this many pixels, that is, when
     * the finger moved less than one pixel on each axis.
     */
    private int touchSlop = 1;
    private float rawDownX;
    private float rawDownY;
    
    private DragTextListener dragListener;
    private boolean canDragVertical = true;
    private boolean canDragHorizontal = true;

    /**
     * Receives onDragStart on each touch down, and onDragStop with the view's final left and top
     * on touch up or cancel.
     */
    public interface DragTextListener{
        void onDragStart();
        void onDragStop(int left,int top);
    }

    public void setCanDragHorizontal(boolean canDragHorizontal) {
        this.canDragHorizontal = canDragHorizontal;
    }

    public void setCanDragVertical(boolean canDragVertical) {
        this.canDragVertical = canDragVertical;
    }

    public void setOnDragListener(DragTextListener listener){
        this.dragListener=listener;
    }

    public DragTextView(Context context)
    {
        this(context, null);
    }
    
    public DragTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public DragTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // With both axes switched off, touches fall through to normal text view handling;
        // otherwise every event is consumed by returning true.
        if(canDragVertical || canDragHorizontal){
    
            int action = event.getAction();
            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                    // getX and getY are relative to this view, so the grip point stays fixed under
                    // the finger while the view moves.
                    downY = event.getY();
                    downX = event.getX();
                    rawDownY = event.getRawY();
                    rawDownX = event.getRawX();
                    ViewParent viewParent = getParent();
                    if (viewParent != null)
                    {
                        ViewGroup parent = (ViewGroup) viewParent;
                        parentHeight = parent.getHeight();
                        parentWidth = parent.getWidth();
                    }
                    if(dragListener!=null) {
                        dragListener.onDragStart();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    
                    // Bounds are read again from the current layout on every move, so each offset
                    // is applied on top of where the previous move left the view.
                    left = getLeft();
                    top = getTop();
                    right = getRight();
                    bottom = getBottom();
                    
                    width = right - left;
                    height = bottom - top;
                    
                    // An axis that is switched off gets no offset here.
                    if(canDragHorizontal) {
                        dx = (int) (event.getX() - downX);
                    } else {
                        dx = 0;
                    }
                    if(canDragVertical) {
                        dy = (int) (event.getY() - downY);
                    } else {
                        dy = 0;
                    }
                    
                    left += dx;
                    top += dy;
                    right += dx;
                    bottom += dy;
                    
                    // Clamping keeps the size: a view 100 wide at left 10, dragged by -30, would
                    // reach left -20, so it is placed at left 0 and right 100.
                    if (left < 0)
                    {
                        left = 0;
                        right = width;
                    }
                    if (top < 0)
                    {
                        top = 0;
                        bottom = height;
                    }
                    // These checks run after the left and top checks, so for a view 300 wide in a
                    // parent 200 wide the right edge wins, giving left -100 and right 200.
                    if (right > parentWidth)
                    {
                        left = parentWidth - width;
                        right = parentWidth;
                    }
                    if (bottom > parentHeight)
                    {
                        top = parentHeight - height;
                        bottom = parentHeight;
                    }
                    
                    layout(left, top, right, bottom);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if(dragListener!=null) {
                        dragListener.onDragStop(getLeft(),getTop());
                    }
                    // Raw screen coordinates are used because the view itself has moved, which
                    // would skew offsets measured relative to the view.
                    float yOffset = event.getRawY() - rawDownY;
                    float xOffset = event.getRawX() - rawDownX;
                    if (Math.abs(yOffset) < touchSlop && Math.abs(xOffset) < touchSlop)
                    {
                        performClick();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
