/*
 * Shows every Template as a horizontal row of names in a RecyclerView, highlights one of them, and
 * reports taps to an optional listener. The constructors inflate the layout and attach the
 * adapter, so setSelect can be called any time after construction. Both setSelect and a tap move
 * the highlight by changing the adapter's selectedIndex and rebinding every row.
 */
package com.dalmeren.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalmeren.func.R;
import com.dalmeren.func.entity.Template;

public class TextTemplateView extends FrameLayout {

    private TemplateAdapter adapter;
    /**
     * Row order and adapter positions follow the order of Template.values(), so these indices are
     * the ones setSelect searches and the adapter highlights.
     */
    private Template[] templates = Template.values();

    private OnTemplateSelectedListener listener;

    public TextTemplateView(Context context) {
        this(context, null);
    }

    public void setCallback(OnTemplateSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelect(int templateId) {
        // Starts at 0, so an id that matches no template highlights the first row.
        int select = 0;
        for (int i = 0; i < templates.length; i++) {
            if (templateId == templates[i].getTemplateId()) {
                select = i;
                break;
            }
        }
        adapter.setSelectedIndex(select);
    }

    public TextTemplateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextTemplateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_text_template, this);

        RecyclerView templateRecycler = findViewById(R.id.templateRecycler);
        templateRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new TemplateAdapter();
        templateRecycler.setAdapter(adapter);
    }

    class TemplateAdapter extends RecyclerView.Adapter<TemplateViewHolder> {

        private int selectedIndex = 0;

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            // Rebinds every row so both the previously selected row and the new one redraw their
            // selected state.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return templates.length;
        }

        @NonNull
        @Override
        public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TemplateViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_text_template, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position) {
            Template template = templates[position];
            holder.nameView.setText(template.getName());
            // Only the row whose position equals selectedIndex is marked selected, and every other
            // row is cleared explicitly, which matters because holders are recycled.
            holder.nameView.setSelected(selectedIndex == position);
            // The position is captured at bind time; it stays valid because the templates array
            // never changes.
            holder.itemView.setOnClickListener(view -> onItemSelected(position, template, view));
        }

        private void onItemSelected(int position, Template item, View view) {
            // The highlight moves before the listener runs, so a listener that calls setSelect
            // overrides this tap's choice.
            setSelectedIndex(position);
            if (null != listener) {
                listener.onTemplateSelected(item);
            }
        }
    }

    class TemplateViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.templateTv);
        }
    }

    public interface OnTemplateSelectedListener {

        void onTemplateSelected(Template item);
    }
}
