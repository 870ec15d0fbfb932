/*
 * Builds a guide overlay piece whose view is inflated from the layer_lottie layout, using the
 * ANCHOR_BOTTOM and FIT_CENTER constants from Component, with a y offset of -30 and no x offset.
 */
package com.ixlevel.baseui.widget.guideview.components;

import android.view.LayoutInflater;
import android.view.View;

import com.ixlevel.baseui.R;
import com.ixlevel.baseui.widget.guideview.Component;

public class LottieComponent implements Component {
  @Override
  public View getView(LayoutInflater inflater) {
    return inflater.inflate(R.layout.layer_lottie, null);
  }

  @Override
  public int getAnchor() {
    return ANCHOR_BOTTOM;
  }

  @Override
  public int getFitPosition() {
    return FIT_CENTER;
  }

  @Override
  public int getXOffset() {
    return 0;
  }

  @Override
  public int getYOffset() {
    return -30;
  }
}
