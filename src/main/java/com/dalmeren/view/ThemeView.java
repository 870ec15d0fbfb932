/*
 * Shows a fixed list of ten color themes as a horizontal strip of swatches, each painted with its
 * own background and text colors, and passes a tapped theme to an optional listener. The
 * constructor inflates the layout, fills the list, then attaches the adapter. Unlike the other
 * pickers here, it keeps no selected row, so a tap changes nothing on screen.
 */
package com.dalmeren.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmeren.func.R;
import com.dalmeren.func.entity.Theme;

import java.util.ArrayList;
import java.util.List;

public class ThemeView extends FrameLayout {

    /**
     * Filled once by populateThemes during construction and never changed afterwards, so adapter
     * positions map directly to list indices.
     */
    private List<Theme> themes;

    private OnThemeSelectedListener listener;

    public ThemeView(Context context) {
        this(context, null);
    }

    public void setCallback(OnThemeSelectedListener listener) {
        this.listener = listener;
    }

    public ThemeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_text_theme, this);

        // Must run before the adapter is attached, because getItemCount and onBindViewHolder read
        // themes and would otherwise meet a null list.
        populateThemes();

        ThemeAdapter adapter = new ThemeAdapter();
        RecyclerView themeRecycler = findViewById(R.id.themeRecycler);
        themeRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        themeRecycler.setAdapter(adapter);
    }

    private void populateThemes() {
        themes = new ArrayList<>();

        // Each theme is three hex color strings that are parsed only when a row is bound, so a
        // malformed string throws from Color.parseColor at bind time rather than here.
        themes.add(new Theme("#000000", "#FFFFFF", "#FFFFFF"));
        themes.add(new Theme("#FEE231", "#FFFFFF", "#131930"));
        themes.add(new Theme("#CECECE", "#FFFFFF", "#000000"));
        themes.add(new Theme("#FF5757", "#FFFFFF", "#8E0000"));
        themes.add(new Theme("#7270FF", "#FFFFFF", "#2C1E80"));
        themes.add(new Theme("#26C063", "#FFFFFF", "#0E1127"));
        themes.add(new Theme("#8A48FF", "#FEE231", "#E4A32D"));
        themes.add(new Theme("#4ABDDE", "#FFFFFF", "#0C617E"));
        themes.add(new Theme("#FF7E14", "#FFFFFF", "#D90707"));
        themes.add(new Theme("#2CE6F7", "#FFFFFF", "#8E0000"));
    }

    class ThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
            Theme theme = themes.get(position);

            // Colors are parsed on every bind and not cached, so a row that scrolls back into view
            // is parsed again.
            holder.backgroundView.setBackgroundColor(Color.parseColor(theme.backgroundColor));
            holder.primaryText.setTextColor(Color.parseColor(theme.textColor1));
            holder.secondaryText.setTextColor(Color.parseColor(theme.textColor1));
            holder.tertiaryText.setTextColor(Color.parseColor(theme.textColor2));

            // The click listener is replaced on every bind so that a recycled holder reports the
            // theme it currently shows.
            holder.itemView.setOnClickListener(view -> onThemeClicked(theme, view));
        }

        @Override
        public int getItemCount() {
            return themes.size();
        }

        @NonNull
        @Override
        public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ThemeViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_text_theme, parent, false));
        }

        private void onThemeClicked(Theme item, View view) {
            // With no listener set, a tap is ignored, since there is no visible selection to
            // update.
            if (null != listener) {
                listener.onThemeSelected(item);
            }
        }
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder {

        LinearLayout backgroundView;
        TextView primaryText;
        TextView secondaryText;
        TextView tertiaryText;

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            // All four ids must exist in the item layout; otherwise findViewById returns null and
            // binding would throw.
            backgroundView = itemView.findViewById(R.id.themeBg);
            primaryText = itemView.findViewById(R.id.themeText0);
            secondaryText = itemView.findViewById(R.id.themeText1);
            tertiaryText = itemView.findViewById(R.id.themeText2);
        }
    }

    public interface OnThemeSelectedListener {

        void onThemeSelected(Theme item);
    }
}
