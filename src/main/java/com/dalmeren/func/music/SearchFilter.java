/*
 * Filters an adapter's full string array down to the entries that start with the typed text, then
 * hands that list back to the adapter and refreshes it. Matching happens in performFiltering, and
 * the result is applied in publishResults.
 */
package com.dalmeren.func.music;

import android.widget.Filter;

import java.util.ArrayList;

//搜索适配器的过滤器
class SearchFilter extends Filter {
    final SearchHistoryAdapter adapter;

    SearchFilter(SearchHistoryAdapter searchAdapter) {
        super();
        adapter = searchAdapter;
    }

    @Override
    protected Filter.FilterResults performFiltering(CharSequence constraint) {
        Filter.FilterResults filterResults = new FilterResults();
        ArrayList tempArr = new ArrayList();
        // A null constraint leaves the list empty. Matching is case-sensitive, so with items
        // "Rock" and "rap" the text "r" matches only "rap".
        if (constraint != null) {
            String[] candidates;
            int count = (candidates = adapter.items).length;

            for (int index = 0; index < count; ++index) {
                String candidate = candidates[index];
                if (candidate.startsWith(constraint.toString()))
                    tempArr.add(candidate);
            }
        }

        filterResults.values = tempArr;
        filterResults.count = tempArr.size();
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
        adapter.filteredItems = (ArrayList) results.values;
        adapter.notifyDataSetChanged();
    }
}
