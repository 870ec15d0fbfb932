/*
 * Touch hook on the ruler that calls the owner's finish listener, if set, when a finger lifts, and
 * returns false so the ruler still handles every event itself.
 */
package com.dalmeren.view.scale;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {

	final HorizontalScaleScrollView owner;
	ScrollTouchListener(HorizontalScaleScrollView owner) {
		this.owner = owner;
	}


	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) { 
	    case MotionEvent.ACTION_DOWN: { 
	        break; 
	    } 
	    case MotionEvent.ACTION_UP: { 
	    	if(owner.finishListener != null)
	    		owner.finishListener.onScrollFinished();

	        break; 
	    } 
	}

		return false;
	}

}
