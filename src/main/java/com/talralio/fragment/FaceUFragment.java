/*
 * Builds, in code, a bottom-aligned, horizontally scrolling row of text items: one item with an
 * empty asset path comes first, then one per asset under faceu except the beauty file. Tapping an
 * item hands a FaceuInfo to the handler set by setFaceuHandler. Tapping the root frame asks the
 * host activity, which must implement IFragmentRecorder, to run onFaceu.
 */
package com.talralio.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talralio.faceu.FaceuHandler;
import com.talralio.listener.IFragmentRecorder;
import com.talralio.model.FaceuInfo;

import java.io.IOException;

/**
 * 人脸贴纸选择：列出assets/faceu下的道具（美颜包除外），选中后交给FaceuHandler；点空白处返回录制页
 */
public class FaceUFragment extends BaseFragment {
    private static final String FACEU_DIR = "faceu";
    private static final String BEAUTY_ITEM = "face_beautification.mp3";
    /**
     * Null until setFaceuHandler is called; while it is null, item taps do nothing.
     */
    private FaceuHandler mFaceuHandler;

    public static FaceUFragment newInstance() {
        return new FaceUFragment();
    }

    public void setFaceuHandler(FaceuHandler handler) {
        mFaceuHandler = handler;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        // getActivity is cast to IFragmentRecorder on each click, so a host that does not
        // implement it throws ClassCastException at that moment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IFragmentRecorder) getActivity()).onFaceu();
            }
        });
        LinearLayout items = new LinearLayout(getContext());
        items.setOrientation(LinearLayout.HORIZONTAL);
        items.setBackgroundColor(0x99000000);
        // The first item carries an empty asset path, which is passed to the handler like any
        // other item's path.
        addItem(items, "无", "");
        try {
            String[] files = getContext().getAssets().list(FACEU_DIR);
            if (files != null) {
                for (String file : files) {
                    if (!BEAUTY_ITEM.equals(file)) {
                        // The regex drops only the last extension, e.g. abc.mp3 is shown as abc
                        // with path faceu/abc.mp3, and a.b.mp3 is shown as a.b.
                        addItem(items, file.replaceFirst("\\.[^.]*$", ""), FACEU_DIR + "/" + file);
                    }
                }
            }
        } catch (IOException e) {
            // If the listing fails, only the empty item remains and the exception message is
            // toasted.
            onToast(e.getMessage());
        }
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.addView(items);
        root.addView(scrollView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    private void addItem(LinearLayout items, final String name, final String assetFile) {
        TextView item = new TextView(getContext());
        item.setText(name);
        item.setTextColor(Color.WHITE);
        // Converts 16 dp to pixels by screen density, e.g. 32 px at density 2.0; the cast
        // truncates any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFaceuHandler != null) {
                    mFaceuHandler.setItemAssetFaceu(new FaceuInfo(name, assetFile));
                }
            }
        });
        items.addView(item);
    }
}
