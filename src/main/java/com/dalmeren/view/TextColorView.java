/*
 * A colour picker built as a vertical RecyclerView of swatches, one for each string in the
 * color_array resource. The adapter remembers one selected index and draws a white border behind
 * that item and a transparent background behind the rest. A click updates the index, rebinds every
 * item and passes the chosen colour string to the listener. All constructors reach initView, so
 * the adapter exists before setOnColorSelectedListener can be called.
 */
package com.dalmeren.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalmeren.func.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextColorView extends FrameLayout {
    private ColorAdapter adapter;

    public TextColorView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        // view_text_color is inflated as children of this frame and must supply the colorRecycler
        // view used below.
        inflate(context, R.layout.view_text_color, this);
        RecyclerView rvColor = (RecyclerView) findViewById(R.id.colorRecycler);
        rvColor.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ColorAdapter(context);
        rvColor.setAdapter(adapter);
    }

    public TextColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns this so calls can be chained; the listener itself is stored on the adapter.
     */
    public TextColorView setOnColorSelectedListener(OnColorSelectedListener listener) {
        adapter.setOnColorSelectedListener(listener);
        return this;
    }

    public static class ColorHolder extends RecyclerView.ViewHolder {
        View rootView;
        View colorView;

        public ColorHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.colorViewRoot);
            colorView = itemView.findViewById(R.id.colorView);
        }
    }

    public static class ColorAdapter extends RecyclerView.Adapter<ColorHolder> {
        private List<String> colors;
        /**
         * Starts at 0, so the first colour shows as selected before any click.
         */
        private int selectedIndex = 0;
        private OnColorSelectedListener listener;

        public ColorAdapter(Context context) {
            String[] colorArray = context.getResources().getStringArray(R.array.color_array);
            colors = new ArrayList<>(Arrays.asList(colorArray));
        }

        public void selectColor(String color) {
            // A colour not in the list gives -1, which matches no position, so no item is
            // highlighted.
            selectedIndex = colors.indexOf(color);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        @Override
        public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
            return new ColorHolder(view);
        }

        public void setOnColorSelectedListener(OnColorSelectedListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(ColorHolder holder, int position) {
            if (selectedIndex == position) {
                holder.rootView.setBackgroundResource(R.drawable.bg_white_border);
            } else {
                holder.rootView.setBackgroundColor(Color.TRANSPARENT);
            }
            // Each entry must be a string Color.parseColor accepts, such as #RRGGBB, or binding
            // throws IllegalArgumentException.
            holder.colorView.setBackgroundColor(Color.parseColor(colors.get(position)));
            // The lambda captures the position at bind time, which stays correct because the list
            // never changes and every selection change rebinds all items.
            holder.itemView.setOnClickListener(view -> {
                onItemClick(position, view);
            });
        }

        private void onItemClick(int position, View view) {
            selectedIndex = position;
            // Rebinding every row clears the old border and draws the new one.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onColorSelected(colors.get(position));
            }
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(String color);
    }
}
