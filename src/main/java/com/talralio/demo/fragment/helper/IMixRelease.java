/*
 * Host contract for the mix release screens: it supplies the mix list and crop listener, receives
 * back, volume and play actions, and sets the title and next-button text from resource ids.
 */
package com.talralio.demo.fragment.helper;

import com.talralio.demo.listener.ICropListener;
import com.talralio.demo.mix.MixInfo;

import java.util.ArrayList;

public interface IMixRelease {
    ArrayList<MixInfo> getMixList();

    public void onBackToMain();

    public void onVolume();

    public void onPlayClick();

    public ICropListener getCropListener();

    public void setTvTitle(int stringResId);

    public void setNextText(int btnNextSrcId);
}
