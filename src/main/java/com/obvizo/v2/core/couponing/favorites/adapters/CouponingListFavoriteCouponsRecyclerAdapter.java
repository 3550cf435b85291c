/*
 * Builds a list of the user's saved coupons, with one classic coupon row per coupon, laid out in a
 * single-column linear list.
 */
package com.obvizo.v2.core.couponing.favorites.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.couponing.list.indicators.CouponingListClassicItemIndicator;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupons the user saved, one classic row each.
 */
public class CouponingListFavoriteCouponsRecyclerAdapter extends GBBaseRecyclerAdapter<GBCoupon> {

    public CouponingListFavoriteCouponsRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    /**
     * Wraps each coupon in a classic row indicator before handing the rows on. A null list adds no
     * rows, but still clears the old ones when cleanListBefore is true.
     */
    @Override
    public void addListData(List<GBCoupon> listData, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        if (listData != null) {
            for (GBCoupon coupon : listData) {
                indicators.add(new CouponingListClassicItemIndicator(coupon));
            }
        }
        addGBListIndicators(indicators, cleanListBefore);
    }

    /**
     * One column, which goes with the linear layout manager below.
     */
    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }
}
