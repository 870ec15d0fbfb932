package com.ixlevel.baseui.widget.pickerview.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {

    /**
     *  Returns number of items in wheel.
     * @return the number of items in wheel.
     */
    int getItemsCount();

    /**
     * Returns view for specified item.
     * @param index the item index.
     * @param convertView the old view to reuse if possible.
     * @param parent a parent (usually wheel) view.
     * @return item view.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Returns view for an empty item.
     * This view is used when wheel item layout is wrapped by content.
     * @param convertView the old view to reuse if possible.
     * @param parent the parent (usually wheel) view.
     * @return the empty item view.
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Registers an observer that is called when changes happen to the data used by this WheelViewAdapter.
     * @param observer the observer to register
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregisters an observer from the adapter
     * @param observer the observer to unregister
     */
    void unregisterDataSetObserver(DataSetObserver observer);

}
