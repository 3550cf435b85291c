package com.obvizo.v2.core.couponing.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.couponing.list.indicators.CouponingListClassicItemIndicator;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupons a user can get, one row each. The list template decides the columns: the visual
 * template shows two coupons a row, the classic one a single column.
 */
public class CouponingListCouponsRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    public enum CouponingListType {
        TEMPLATE_VISUAL,
        TEMPLATE_CLASSIC,
        UNKNOWN
    }

    private final CouponingListType mListType;

    public CouponingListCouponsRecyclerAdapter(Context context, String sectionId, CouponingListType listType) {
        super(context, sectionId);
        mListType = listType;
    }

    /** Entries that are not coupons are skipped. */
    @Override
    public void addListData(List<Object> listData, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        if (listData != null) {
            for (Object object : listData) {
                if (object instanceof GBCoupon) {
                    indicators.add(new CouponingListClassicItemIndicator((GBCoupon) object));
                }
            }
        }
        addGBListIndicators(indicators, cleanListBefore);
    }

    @Override
    public int getGBColumnsCount() {
        return mListType == CouponingListType.TEMPLATE_VISUAL ? 2 : 1;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return mListType == CouponingListType.TEMPLATE_VISUAL ? GBRecyclerLayoutManagerType.GRID_LAYOUT
                : GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }
}
