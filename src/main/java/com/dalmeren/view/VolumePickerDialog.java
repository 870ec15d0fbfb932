/*
 * Wraps a SeekBar whose user changes VolumeSeekListener turns into delayed messages. Before the
 * user drags, the owner must call bind to supply the Handler that receives those messages and the
 * starting progress.
 */
package com.dalmeren.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.dalmeren.func.R;

public class VolumePickerDialog extends FrameLayout {

    private Context context;

    /**
     * Package-private so that VolumeSeekListener can read it; it stays null until bind is called.
     */
    Handler handler;
    private SeekBar seekBar;
    private int progress;


    public VolumePickerDialog(@NonNull Context context) {
        this(context, null);
    }

    public VolumePickerDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumePickerDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        inflate(context, R.layout.view_text_volume, this);

        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
    }

    public void bind(Handler handler, int progress) {
        this.handler = handler;
        this.progress = progress;
        // A programmatic setProgress reports fromUser as false, so it sends no message.
        seekBar.setProgress(this.progress);
    }
}
