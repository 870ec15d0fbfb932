/*
 * Shows two volume sliders, one for the original sound and one for music, each from 0 to 100.
 * Every change is reported through OnVolChange with a type code: 0 for original and 1 for music.
 * The initial levels and whether the music row is shown must be set with the setters before
 * initView runs, because initView reads them only once. The confirm button only calls onConfirm
 * with the dialog, and closing it is left to the caller.
 */
package com.rd.xunfei.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ixlevel.clip.dialog.BaseDialog;
import com.rd.veuisdk.R;

public class SetVolumeDialog extends BaseDialog {
    private static final String TAG = "SetVolumeDialog";

    private ImageView ivConfirm;

    private LinearLayout llMusic;
    private SeekBar pbOriginal;
    private SeekBar pbMusic;

    private boolean hasMusic;
    private int originalCurrent;
    private int musicCurrent;

    private OnVolChange onVolChange;

    @Override
    protected int generateLayout() {
        return R.layout.dialog_set_vol;
    }

    @Override
    protected boolean setLayout() {
        width = -1;
        height = -2;
        return true;
    }

    @Override
    protected void initView(View rootView) {
        ivConfirm = rootView.findViewById(R.id.iv_confirm);

        llMusic = rootView.findViewById(R.id.music);
        pbOriginal = rootView.findViewById(R.id.original_vol);
        pbMusic = rootView.findViewById(R.id.music_vol);

        pbOriginal.setMax(100);
        // SeekBar clamps values outside 0 to 100, so an initial level of 150 shows as 100.
        pbOriginal.setProgress(originalCurrent);

        pbMusic.setMax(100);
        pbMusic.setProgress(musicCurrent);

        // Without music the music row is GONE, so the user can only produce type 0 changes.
        llMusic.setVisibility(hasMusic ? View.VISIBLE : View.GONE);

        setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void setListener() {
        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVolChange != null) {
                    onVolChange.onConfirm(SetVolumeDialog.this);
                }
            }
        });

        pbOriginal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onVolChange != null) {
                    onVolChange.onVolChange(0, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        pbMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onVolChange != null) {
                    onVolChange.onVolChange(1, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setHasMusic(boolean hasMusic) {
        this.hasMusic = hasMusic;
    }

    public void setOriginalCurrent(int originalCurrent) {
        this.originalCurrent = originalCurrent;
    }

    public void setMusicCurrent(int musicCurrent) {
        this.musicCurrent = musicCurrent;
    }

    public void setOnVolChange(OnVolChange onVolChange) {
        this.onVolChange = onVolChange;
    }

    public interface OnVolChange {
        /**
         * Called on each progress change, which can mean many calls during one drag.
         */
        void onVolChange(int type, int val);

        void onConfirm(SetVolumeDialog dialog);
    }
}
