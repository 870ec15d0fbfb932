/*
 * Volume control for one mix entry, pairing a seek bar with a VoiceBar drag area that fills the
 * remaining space. In the vertical case a VerticalSeekBar sits beside the drag area; otherwise a
 * horizontal SeekBar goes above or below it, depending on the rect's top. setOnProgressListener
 * connects both inputs to the IMixFactor callback under the entry's index, and setProgress writes
 * to whichever bar the constructor set.
 */
package com.talralio.demo.fragment.helper.widget;

import android.app.Activity;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ixlevel.dy.R;
import com.talralio.demo.fragment.helper.IMixFactor;
import com.rd.lib.ui.VerticalSeekBar;
import com.rd.lib.utils.CoreUtils;

public class VerticalBar extends LinearLayout {
	private String TAG = "VerticalBar";
	private VerticalSeekBar mVerticalSeekBar;
	private SeekBar mSeekBar;
	private Activity mActivity;
	private VoiceBar voiceBar;

	/**
	 * @param activity activity上下文
	 * @param isVer    是否垂直显示
	 * @param mixRect  mix的尺寸
	 */
	public VerticalBar(Activity activity, boolean isVer, RectF mixRect) {
		super((activity));
		mActivity = activity;
		// A vertical seek bar sits beside the drag area, so the row runs horizontally; a
		// horizontal seek bar stacks with it vertically.
		setOrientation(isVer ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		voiceBar = new VoiceBar(activity, isVer);

		int h = CoreUtils.dpToPixel(40);

		if (isVer) {
			// Zero width with weight 1 lets the drag area take all the width left after the 40dp
			// seek bar column.
			LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			layoutParams.weight = 1;
			addView(voiceBar, layoutParams);

			View v = LayoutInflater.from(activity).inflate(R.layout.volume_item_seekbar, null);
			mVerticalSeekBar = ((VerticalSeekBar) v.findViewById(com.talralio.R.id.vsbAudioFactor));

			LayoutParams layoutParams2 = new LayoutParams(h, LayoutParams.MATCH_PARENT);
			addView(v, layoutParams2);
		} else {
			// With the rect's top at or above 0.5 the seek bar is added above the drag area;
			// otherwise below it.
			if (mixRect.top >= 0.5f) {
				View v = LayoutInflater.from(activity).inflate(R.layout.volume_item_hor_seekbar, null);
				mSeekBar = (SeekBar) v.findViewById(com.talralio.R.id.vsbAudioFactor);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, h);
				addView(v, layoutParams);

				LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
				layoutParams2.weight = 1;
				addView(voiceBar, layoutParams2);
			} else {
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
				layoutParams.weight = 1;
				addView(voiceBar, layoutParams);

				View v = LayoutInflater.from(activity).inflate(R.layout.volume_item_hor_seekbar, null);
				mSeekBar = (SeekBar) v.findViewById(com.talralio.R.id.vsbAudioFactor);
				LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, h);
				addView(v, layoutParams2);
			}
		}
	}

	public void setOnProgressListener(final int mixIdx, final IMixFactor callBack) {
		if (mVerticalSeekBar != null) {
			mVerticalSeekBar.setOnProgressListener(new ISeekBarChangeListener(mixIdx, callBack));
		} else if (mSeekBar != null) {
			mSeekBar.setOnSeekBarChangeListener(new IHorSeekBarChangeListener(mixIdx, callBack));
		}
		voiceBar.setIVoiceBar(new VoiceBar.IVoiceBar() {
			// Captured at touch start, and each drag offset is added to this base rather than to
			// the current value, so offsets measure from the press; 50 is used only if neither bar
			// exists.
			private int progress = 50;

			@Override
			public void onStartTouch() {
				if (mVerticalSeekBar != null) {
					progress = mVerticalSeekBar.getProgress();
				} else if (mSeekBar != null) {
					progress = mSeekBar.getProgress();
				}
			}

			@Override
			public void off(int off) {
				if (mVerticalSeekBar != null) {
					// Only the horizontal branch calls the callback here. Example: progress 40 at
					// press and offset 15 sets 55; reading getProgress back means a value past the
					// bar's range is reported as the clamped one.
					mVerticalSeekBar.setProgress(progress + off);
				} else if (mSeekBar != null) {
					mSeekBar.setProgress(progress + off);
					if (callBack != null) {
						callBack.onMixVoice(mixIdx, mSeekBar.getProgress());
					}
				}
			}

			@Override
			public void onClick() {
			}
		});

	}

	private class IHorSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		private int mixIndex = 0;
		private IMixFactor mMixFactor;

		public IHorSeekBarChangeListener(int mixIdx, IMixFactor callBack) {
			this.mixIndex = mixIdx;
			this.mMixFactor = callBack;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user changes are reported, so setProgress from code does not call back here;
			// the drag area reports its changes itself.
			if (fromUser && mMixFactor != null) {
				mMixFactor.onMixVoice(mixIndex, progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}

	private class ISeekBarChangeListener implements VerticalSeekBar.VerticalSeekBarProgressListener {
		private int mixIndex = 0;
		private IMixFactor mMixFactor;

		public ISeekBarChangeListener(int mixIdx, IMixFactor callBack) {
			this.mixIndex = mixIdx;
			this.mMixFactor = callBack;
		}


		@Override
		public void onProgress(int progress) {
			// Every progress event is reported, with no split between user and code changes,
			// unlike the horizontal listener.
			if (mMixFactor != null) {
				mMixFactor.onMixVoice(mixIndex, progress);
			}
		}

		@Override
		public void onStartTouch() {
		}

		@Override
		public void onStopTouch() {
		}
	}

	/**
	 * Sets the starting value; the horizontal listener does not pass it on since fromUser is
	 * false.
	 */
	public void setProgress(int progress) {
		if (mVerticalSeekBar != null) {
			mVerticalSeekBar.setProgress(progress);
		} else if (mSeekBar != null) {
			mSeekBar.setProgress(progress);
		}
	}
}
