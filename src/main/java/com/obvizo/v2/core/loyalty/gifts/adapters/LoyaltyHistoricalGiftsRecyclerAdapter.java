/*
 * Builds the same single-column list as the gift list adapter, but its indicators are created with
 * true where that adapter passes false. A tap opens the gift with the GIFT_HISTORY_DETAILS opened
 * type.
 */
package com.obvizo.v2.core.loyalty.gifts.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.core.loyalty.gifts.indicators.LoyaltyGiftIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts the user redeemed, latest first; a tap opens the gift.
 */
public class LoyaltyHistoricalGiftsRecyclerAdapter extends GBBaseRecyclerAdapter<GBGiftDetail> {

    public LoyaltyHistoricalGiftsRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
        setOnClickRecyclerAdapterViewListener((view, indicator, position) -> {
            if (indicator.getObjectData() instanceof GBGiftDetail) {
                // LoyaltyGiftDetailsFragment hides its redeem button when it is given
                // GIFT_HISTORY_DETAILS as its opened type.
                LoyaltyGiftDetailActivity.startActivity(view.getContext(), mSectionId,
                        String.valueOf(((GBGiftDetail) indicator.getObjectData()).getId()), false,
                        LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_HISTORY_DETAILS);
            }
        });
    }

    @Override
    public void addListData(List<GBGiftDetail> listData, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        // A null list adds no indicators, but with cleanListBefore true the list shown so far is
        // still cleared.
        if (listData != null) {
            for (GBGiftDetail gift : listData) {
                indicators.add(new LoyaltyGiftIndicator(gift, true));
            }
        }
        addGBListIndicators(indicators, cleanListBefore);
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }
}
