/*
 * Font chooser. FontAdapter lists a default entry with an empty path, followed by the fonts in
 * ResourceStore.textFonts, and highlights selectedIndex. TextFontView uses it in a vertical list,
 * and TextEditDialog uses it in a horizontal one. Fonts whose file is present can be picked
 * directly, while the others show a download icon. That icon queues a NoHttp download whose
 * FontDownloadListener closes the loading dialog, selects the row and notifies the callback when
 * the download finishes.
 */
package com.dalmeren.view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalmeren.func.R;
import com.dalmeren.func.entity.TextFont;
import com.dalmeren.func.statusbar.LoadingDialog;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import app.resources.ResourceStore;
import app.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class TextFontView extends FrameLayout {
    private Activity activity;
    private FontAdapter fontAdapter;

    public interface FontSelectListener {
        void onFontSelected(TextFont font);
    }

    public void setCallback(FontSelectListener callback) {
        fontAdapter.setCallback(callback);
    }

    public TextFontView(Activity context) {
        this(context, null);
    }

    public TextFontView(Activity context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextFontView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Activity activity) {
        this.activity = activity;
        inflate(activity, R.layout.view_text_font, this);
        RecyclerView fontRecycler = findViewById(R.id.fontRecycler);
        fontRecycler.setLayoutManager(new LinearLayoutManager(activity));
        fontAdapter = new FontAdapter(this.activity);
        fontRecycler.setAdapter(fontAdapter);
    }

    public static class FontAdapter extends RecyclerView.Adapter<FontHolder> {
        private Activity activity;
        private List<TextFont> fonts = new ArrayList<>();
        /**
         * Index of the highlighted row, starting at the default entry. FontDownloadListener also
         * sets it, which is why it is package-private.
         */
        int selectedIndex = 0;
        FontSelectListener callback;
        /**
         * One loading dialog per adapter, shown while a download runs and closed by
         * FontDownloadListener.
         */
        LoadingDialog downloadDialog;

        public FontAdapter(Activity context) {
            this.activity = context;
            // The default entry has an empty path, so selectFontByPath("") selects row 0.
            fonts.add(new TextFont(0, "默认", "http://cdn.example/font_moren_nor.png", ""));
            List<TextFont> sysFonts = ResourceStore.textFonts;
            // A null or empty store leaves only the default entry.
            if (sysFonts != null && !sysFonts.isEmpty()) {
                fonts.addAll(ResourceStore.textFonts);
            }
            downloadDialog = new LoadingDialog(context, context.getString(R.string.downloading));
        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }

        @Override
        public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_font, parent, false);
            return new FontHolder(view);
        }

        @Override
        public void onBindViewHolder(FontHolder viewHolder, int position) {
            TextFont font = fonts.get(position);
            if (selectedIndex == position) {
                viewHolder.background.setBackgroundColor(ResourceUtils.getColor(R.color.yellow));
            } else {
                // Transparent background, which clears a highlight left on a recycled holder.
                viewHolder.background.setBackgroundColor(0x00000000);
            }
            // Row 0 uses a local drawable and is always selectable.
            if (position == 0) {
                viewHolder.fontIcon.setImageResource(R.drawable.font_moren_nor);
                viewHolder.fontIcon.setOnClickListener(v -> onFontClicked(position, font, v));
                viewHolder.downloadIcon.setVisibility(GONE);
            } else {
                if (font.isExist()) {
                    viewHolder.fontIcon.setOnClickListener(v -> onFontClicked(position, font, v));
                    viewHolder.downloadIcon.setVisibility(GONE);
                } else {
                    // Holders are recycled, so a missing font clears any click listener that a
                    // previous row left on the icon.
                    viewHolder.fontIcon.setOnClickListener(null);
                    viewHolder.downloadIcon.setVisibility(VISIBLE);
                    viewHolder.downloadIcon.setOnClickListener(v -> downloadFont(font, position, v));
                }
                // Decodes the preview as a bitmap scaled to fit within 96 by 72.
                Glide.with(activity)
                        .asBitmap()
                        .load(font.getPreview())
                        .apply(new RequestOptions().override(96, 72).fitCenter())
                        .into(viewHolder.fontIcon);
            }
        }

        private void onFontClicked(int position, TextFont font, View view) {
            selectedIndex = position;
            // Redraws every row so both the old and the new highlight are updated.
            notifyDataSetChanged();
            if (callback != null) {
                callback.onFontSelected(font);
            }
        }

        /**
         * The target path is split at its last '/'. For example, "/sdcard/fonts/a.ttf" gives
         * directory "/sdcard/fonts" and file "a.ttf". The path must contain '/', or substring(0,
         * -1) throws.
         */
        private void downloadFont(final TextFont font, final int position, View view) {
            downloadDialog.show();
            String path = font.getPath();
            DownloadRequest request = new DownloadRequest(font.getDownloadUrl(), RequestMethod.GET,
                    path.substring(0, path.lastIndexOf("/")),
                    path.substring(path.lastIndexOf("/") + 1),
                    true, true); // 断点下载；删除已存在的文件。

            // Every font download is queued with what = 1, and the listener's own position and
            // font identify the row.
            NoHttp.getDownloadQueueInstance().add(1, request, new FontDownloadListener(this, position, font));
        }

        /**
         * Selects the first font whose path equals the argument. If no path matches, the selection
         * is left unchanged.
         */
        public void selectFontByPath(String path) {
            for (int i = 0; i < fonts.size(); i++) {
                TextFont font = fonts.get(i);
                if (font.getPath().equals(path)) {
                    selectedIndex = i;
                    notifyDataSetChanged();
                    return;
                }
            }
        }

        public void setCallback(FontSelectListener callback) {
            this.callback = callback;
        }
    }

    public static class FontHolder extends RecyclerView.ViewHolder {
        View background;
        ImageView fontIcon;
        ImageView downloadIcon;

        public FontHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.background);
            fontIcon = itemView.findViewById(R.id.fontIcon);
            downloadIcon = itemView.findViewById(R.id.downloadIcon);
        }
    }
}
