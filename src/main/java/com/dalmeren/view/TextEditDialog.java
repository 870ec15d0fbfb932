/*
 * Bottom-sheet dialog for editing a FrameTextWord's text, font, color and size, with a live
 * preview in the EditText. Font, color and size changes are written into the given FrameTextWord
 * as they happen, so closing without OK does not undo them. OK trims the input, stores it and
 * passes the word and the checkbox state to the callback. The size seek bar holds textSize minus
 * 5.
 */
package com.dalmeren.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.dalmeren.api.AppDirs;
import com.dalmeren.func.R;
import com.dalmeren.func.entity.FrameTextWord;
import com.dalmeren.func.entity.TextFont;

public class TextEditDialog extends BottomSheetDialog {
    private Context context;
    private EditText inputEdit;
    private TextFontView.FontAdapter fontAdapter;
    private TextColorView.ColorAdapter colorAdapter;
    private FrameTextWord textWord;//要编辑的文字
    private RecyclerView colorRecycler;
    private RecyclerView fontRecycler;
    private SeekBar sizeSeekBar;
    private CheckBox checkBox;
    /**
     * Rejects any insertion that contains a character outside TextInputFilter's allowed set.
     */
    InputFilter inputFilter = new TextInputFilter(this);
    public TextEditDialog(Activity activity, FrameTextWord textWord, TextEditCallback cb) {
        super(activity);
        context = activity;
        this.textWord = textWord;
        // A null word is replaced by a new FrameTextWord, so the dialog also serves to create
        // text.
        if (this.textWord == null) {
            this.textWord = new FrameTextWord();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_text_edit, null);
        fontRecycler = view.findViewById(R.id.fontRecycler);
        fontRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        fontAdapter = new TextFontView.FontAdapter(activity);
        fontAdapter.setCallback(f -> onFontSelected(f));
        fontRecycler.setAdapter(fontAdapter);
        colorRecycler = view.findViewById(R.id.colorRecycler);
        colorRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new TextColorView.ColorAdapter(activity);
        colorAdapter.setOnColorSelectedListener(s -> onColorSelected(s));
        colorRecycler.setAdapter(colorAdapter);
        inputEdit = view.findViewById(R.id.input);
        // setFilters replaces the EditText's filter array, so this filter is the only one applied.
        inputEdit.setFilters(new InputFilter[] { inputFilter });
        sizeSeekBar = view.findViewById(R.id.seekBar);
        sizeSeekBar.setOnSeekBarChangeListener(new TextSizeSeekListener(this));
        checkBox = view.findViewById(R.id.checkbox);
        View.OnClickListener click = v -> onButtonClick(cb, v);
        view.findViewById(R.id.close).setOnClickListener(click);
        view.findViewById(R.id.ok).setOnClickListener(click);
        view.findViewById(R.id.smallTv).setOnClickListener(click);
        view.findViewById(R.id.bigTv).setOnClickListener(click);
        this.setContentView(view);
        inputEdit.setText(this.textWord.getText());
        inputEdit.setTextSize(this.textWord.getTextSize());
        inputEdit.setTypeface(AppDirs.loadTypeface(this.textWord.getTypeFacePath()));
        // Color.parseColor throws on a string it cannot parse, so the word's color must be a valid
        // color string.
        inputEdit.setTextColor(Color.parseColor(this.textWord.getTextColor()));
        inputEdit.setSelection(this.textWord.getText().length());
        // Maps size to progress. For example, size 20 gives progress 15, and progress 0 means size
        // 5.
        sizeSeekBar.setProgress(this.textWord.getTextSize() - 5);
        colorAdapter.selectColor(this.textWord.getTextColor());
        fontAdapter.selectFontByPath(this.textWord.getTypeFacePath());
    }

    @Override
    public void show() {
        // Expands the sheet fully after showing it. Any exception here is swallowed, which leaves
        // the sheet in its default state.
        try {
            super.show();
            View bottomSheet = this.getWindow().getDecorView().findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        } catch (Exception e) {
        }
    }

    private void onFontSelected(TextFont font) {
        textWord.setTypeFacePath(font.getPath());
        inputEdit.setTypeface(AppDirs.loadTypeface(textWord.getTypeFacePath()));
    }

    private void onColorSelected(String color) {
        textWord.setTextColor(color);
        inputEdit.setTextColor(Color.parseColor(textWord.getTextColor()));
    }

    private void onButtonClick(TextEditCallback cb, View v) {
        if (v.getId() == R.id.close) {
            dismiss();
        } else if (v.getId() == R.id.ok) {
            if (cb != null) {
                String input = inputEdit.getText().toString().trim();
                textWord.setText(input);
                cb.onConfirm(textWord, checkBox.isChecked());
            }
            dismiss();
        } else if (v.getId() == R.id.smallTv) {
            // At progress 0, which is size 5, the smaller button does nothing.
            if (sizeSeekBar.getProgress() <= 0) {
                return;
            }
            int textSize = textWord.getTextSize();
            textSize--;
            // A programmatic setProgress reaches TextSizeSeekListener with fromUser false, so the
            // size is applied explicitly on the next line.
            sizeSeekBar.setProgress(textSize - 5);
            applyTextSize(textSize);
        } else if (v.getId() == R.id.bigTv) {
            // At the seek bar's maximum, the bigger button does nothing.
            if (sizeSeekBar.getProgress() >= sizeSeekBar.getMax()) {
                return;
            }
            int textSize = textWord.getTextSize();
            textSize++;
            sizeSeekBar.setProgress(textSize - 5);
            applyTextSize(textSize);
        }
    }

    /**
     * Package-private so TextSizeSeekListener can apply sizes from user drags.
     */
    void applyTextSize(int textSize) {
        textWord.setTextSize(textSize);
        inputEdit.setTextSize(textSize);
    }

    public interface TextEditCallback {
        /**
         * modified carries the checkbox state at the moment OK is pressed.
         */
        void onConfirm(FrameTextWord newWord, boolean modified);
    }

}
