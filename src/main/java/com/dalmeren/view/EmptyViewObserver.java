/*
 * Calls the owning EmptyRecyclerView's updateEmptyState whenever the adapter reports a full
 * change, an insertion or a removal. These three notifications keep the empty state in step with
 * the item count.
 */
package com.dalmeren.view;

import android.support.v7.widget.RecyclerView;

class EmptyViewObserver extends RecyclerView.AdapterDataObserver {
    final EmptyRecyclerView owner;
    EmptyViewObserver(EmptyRecyclerView recyclerView) {
        owner = recyclerView;
    }

    @Override
    public void onChanged() {
        owner.updateEmptyState();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        owner.updateEmptyState();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        owner.updateEmptyState();
    }
}
