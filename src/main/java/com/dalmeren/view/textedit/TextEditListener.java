package com.dalmeren.view.textedit;

import com.dalmeren.func.entity.FrameTextWord;

/**
 * Receives row taps with their hit region, row drags with the new start time, and scrolls.
 */
public interface TextEditListener {

    public void onItemClicked(int region, int index, FrameTextWord item);

    public void onItemDragged(boolean dragEnded, float time, int index, FrameTextWord item);

    public void onScrolled();

}
