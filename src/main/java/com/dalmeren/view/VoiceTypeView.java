/*
 * Shows every VoiceType as a horizontal row of icon-and-name items, outlines the selected one, and
 * reports taps to an optional listener. setVoiceType selects an item by name from outside, while a
 * tap selects one from inside the adapter. Both change the adapter's selectedIndex and rebind all
 * rows. The adapter is created in the constructor, so setVoiceType may be called as soon as the
 * view exists.
 */
package com.dalmeren.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeren.func.R;
import com.dalmeren.func.entity.VoiceType;

public class VoiceTypeView extends FrameLayout {

    /**
     * Row order and adapter positions follow VoiceType.values().
     */
    private VoiceType[] voiceTypes = VoiceType.values();
    private VoiceTypeAdapter adapter;

    private OnVoiceTypeSelectedListener listener;

    public VoiceTypeView(Context context) {
        this(context, null);
    }

    public void setCallback(OnVoiceTypeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * voiceType must be non-null because its name is read, and a name that matches no entry falls
     * back to the first row.
     */
    public void setVoiceType(VoiceType voiceType) {
        int select = 0;
        for (int i = 0; i < voiceTypes.length; i++) {
            // TextUtils.equals treats two null names as equal, so an entry with a null name can
            // match.
            if (TextUtils.equals(voiceType.name, voiceTypes[i].name)) {
                select = i;
                break;
            }
        }
        adapter.setSelectedIndex(select);
    }

    public VoiceTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_text_voice, this);

        RecyclerView voiceRecycler = findViewById(R.id.voiceRecycler);
        voiceRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new VoiceTypeAdapter();
        voiceRecycler.setAdapter(adapter);
    }

    class VoiceTypeAdapter extends RecyclerView.Adapter<VoiceTypeAdapter.VoiceTypeViewHolder> {

        /**
         * Starts at 0, so the first voice is outlined before anything is chosen.
         */
        private int selectedIndex = 0;

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return voiceTypes.length;
        }

        @NonNull
        @Override
        public VoiceTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_text_voice, parent, false);
            return new VoiceTypeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull VoiceTypeViewHolder holder, int position) {
            VoiceType voice = voiceTypes[position];
            if (position == selectedIndex) {
                // Only the selected row gets the outline drawable.
                holder.container.setBackgroundResource(R.drawable.bg_stroke_yellow);
            } else {
                // Resource 0 removes any background, which is needed because a recycled holder may
                // still carry the outline from an earlier row.
                holder.container.setBackgroundResource(0);
            }
            holder.imageView.setImageResource(voice.res);
            holder.nameView.setText(voice.name);
            // Captures voice and position from this bind; the values array is fixed, so the two
            // stay paired.
            holder.itemView.setOnClickListener(view -> onItemSelected(voice, position, view));
        }

        private void onItemSelected(VoiceType item, int position, View view) {
            if (null != listener) {
                listener.onVoiceTypeSelected(item);

                // The outline moves after the listener has been told, and notifyDataSetChanged
                // rebinds every row so the old outline is cleared.
                selectedIndex = position;
                notifyDataSetChanged();
            }
        }

        class VoiceTypeViewHolder extends RecyclerView.ViewHolder {

            FrameLayout container;
            ImageView imageView;
            TextView nameView;

            VoiceTypeViewHolder(@NonNull View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.voiceLayout);
                imageView = itemView.findViewById(R.id.voiceImage);
                nameView = itemView.findViewById(R.id.voiceName);
            }
        }
    }

    public interface OnVoiceTypeSelectedListener {

        void onVoiceTypeSelected(VoiceType item);
    }
}
