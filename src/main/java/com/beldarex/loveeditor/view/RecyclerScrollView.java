/*
 * A ScrollView that takes over a touch gesture as soon as the finger has moved vertically by more
 * than the system touch slop since the press. This keeps scrolling views nested inside it from
 * keeping a vertical drag for themselves.
 */
package com.beldarex.loveeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class RecyclerScrollView extends ScrollView {
    /**
     * The finger's raw screen Y at the last ACTION_DOWN. Raw coordinates stay unaffected by this
     * view's own scrolling.
     */
    private int touch ;
    private int slop ;

    public RecyclerScrollView(Context context) {
        super(context);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSlop(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN : {
                touch = (int) ev.getRawY() ;
                break;
            }
            case MotionEvent.ACTION_MOVE : {
                int nextY = (int) ev.getRawY();
                // For example, with a slop of 24, a press at 500 followed by a move to 530 gives
                // 30, which is more than 24, so the gesture is intercepted.
                int abs = Math.abs(nextY - touch) ;
                if (abs > slop) {
                    return true ;
                }
                break;
            }
        }
        // Before the threshold is crossed, and for all other actions, ScrollView's own
        // interception logic decides.
        return super.onInterceptTouchEvent(ev);
    }

    private void setSlop(Context context) {
        this.slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
}
