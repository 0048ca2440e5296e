/* Stand-in for ConvenientBanner 2.0.x (not served by this registry): makes one Holder per banner page. */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
