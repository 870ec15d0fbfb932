package com.dalmeren.view.pullrefresh;

import android.view.View;

/**
 * Simple Listener to listen for any callbacks to Views that have been updated.
 *
 */
public interface OnEmptyViewListener {

	/**
	 * Called when the Empty View has been set, on the AdapterView.
	 * @param mEmptyView - View that was set.
	 */
	public void onEmptyViewSet(View mEmptyView);
	
}
