// Stand-in for ConvenientBanner's CBViewHolderCreator (com.bigkoo:convenientbanner 2.0.x, not served): makes one
// Holder per banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<VH> {
    VH createHolder();
}
