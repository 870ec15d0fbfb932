/*
 * Shows a filtered subset of a string array as list rows. items holds every candidate,
 * SearchFilter fills filteredItems from it, and getView binds each filtered string into a recycled
 * row layout.
 */
package com.dalmeren.func.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dalmeren.func.R;

import java.util.ArrayList;

/**
 * 搜索适配器
 */
public class SearchHistoryAdapter
        extends BaseAdapter
        implements Filterable {
    private LayoutInflater inflater;
    private Context context;
    String[] items;
    /**
     * Starts empty, so the adapter shows no rows until a filter pass has published results.
     */
    ArrayList<String> filteredItems = new ArrayList();

    public SearchHistoryAdapter(Context context, String[] items) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.filteredItems.size();
    }

    @Override
    public String getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter, and all of them write into this same adapter.
        return new SearchFilter(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        // A recycled row already carries its ViewHolder as a tag, so findViewById runs only once
        // per inflated row.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.layout_search_history_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String t = this.getItem(position);
        ((ViewHolder) holder).nameView.setText(t);
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;

        ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.name);
        }
    }
}
