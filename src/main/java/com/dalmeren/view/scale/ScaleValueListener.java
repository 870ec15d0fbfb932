package com.dalmeren.view.scale;

/**
 * Shows the ruler's value (seconds, as mm:ss) in the owner's value panel and passes it on as a
 * whole number.
 */
class ScaleValueListener implements ScaleView.ScaleScrollListener {
	final HorizontalScaleScrollView owner;

	ScaleValueListener(HorizontalScaleScrollView owner) {
		this.owner = owner;
	}

	@Override
	public void onValueChanged(float value) {
		// The fraction is dropped. 125.7 shows "02:05" and passes on 125.
		int seconds = (int) value;
		if (owner.valueText != null) {
			owner.valueText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
		}
		if (owner.scrollListener != null) {
			owner.scrollListener.onValueChanged(seconds);
		}
	}
}
