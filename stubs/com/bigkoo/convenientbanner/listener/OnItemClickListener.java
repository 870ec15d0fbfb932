// Stand-in for ConvenientBanner's OnItemClickListener (com.bigkoo:convenientbanner 2.0.x, not served): a click on
// the banner page at position.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
