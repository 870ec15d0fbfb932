/*
 * Supplies a vertical pull-to-refresh container whose refreshable view is a PullRefreshItem
 * subclass built here. On API level 9 and above, the inner view also forwards over-scroll deltas,
 * together with this container, to OverscrollHelper. In every case, a call to the inner view's
 * setEmptyView is routed out to this container.
 */
package com.dalmeren.view.pullrefresh;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.dalmeren.func.R;

/**
 * A {@link PullToRefreshGridBase} whose refreshable view is a {@link PullRefreshItem}.
 */
public class PullToRefreshHeaderGridView extends PullToRefreshGridBase<PullRefreshItem> {

	@Override
	public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
		return PullToRefreshBase.Orientation.VERTICAL;
	}

	public PullToRefreshHeaderGridView(Context context) {
		super(context);
	}

	public PullToRefreshHeaderGridView(Context context, PullMode mode) {
		super(context, mode);
	}

	public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshHeaderGridView(Context context, PullMode mode, PullRefreshListener<PullRefreshItem> listener) {
		super(context, mode, listener);
	}

	@Override
	protected final PullRefreshItem createRefreshableView(Context context, AttributeSet attrs) {
		PullRefreshItem gridView;
		// View.overScrollBy exists from Gingerbread on, so older releases get the plain subclass
		// without the override.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			gridView = new ScrollTrackingGridView(context, attrs);
		} else {
			gridView = new EmptyViewGridView(context, attrs);
		}

		// The fixed id lets the inner view be looked up by R.id.gridview.
		gridView.setId(R.id.gridview);

		return gridView;
	}

	final class ScrollTrackingGridView extends EmptyViewGridView {

		public ScrollTrackingGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			// The superclass result is computed first and returned unchanged; the helper call does
			// not alter the returned value.
			final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
					maxOverScrollX, maxOverScrollY, isTouchEvent);

			// Does all of the hard work...
			OverscrollHelper.overScrollBy(PullToRefreshHeaderGridView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

			return returnValue;
		}
	}

	class EmptyViewGridView extends PullRefreshItem implements OnEmptyViewListener {

		public EmptyViewGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void onEmptyViewSet(View emptyView) {
			// Reaches PullRefreshItem's own setEmptyView. The override below would otherwise
			// bypass it by sending the call to the enclosing view.
			super.setEmptyView(emptyView);
		}

		/**
		 * Routes the empty view through the enclosing PullToRefreshHeaderGridView.
		 */
		@Override
		public void setEmptyView(View newEmptyView) {
			PullToRefreshHeaderGridView.this.setEmptyView(newEmptyView);
		}
	}

}
