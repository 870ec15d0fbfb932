/*
 * Groups two private text views and one thumbnail view, with no methods.
 */
package com.talralio.demo.crop;

import android.widget.TextView;

import com.talralio.demo.ui.VideoThumbView;

public class CropHolderInfo {

    private TextView mTvStart;
    private TextView mTvEnd;
    private VideoThumbView mThumbView;
}
