/*
 * Turns each gift into a LoyaltyGiftIndicator in a single-column linear list, and opens
 * LoyaltyGiftDetailActivity for the tapped gift, with its id as text.
 */
package com.obvizo.v2.core.loyalty.gifts.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.indicators.LoyaltyGiftIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's gifts that can be used; a tap opens the gift.
 */
public class LoyaltyGiftsListRecyclerAdapter extends GBBaseRecyclerAdapter<GBGiftDetail> {

    public LoyaltyGiftsListRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
        // Indicators whose data is not a gift, null included, ignore the tap. No opened type is
        // passed, unlike the history list.
        setOnClickRecyclerAdapterViewListener((view, indicator, position) -> {
            if (indicator.getObjectData() instanceof GBGiftDetail) {
                LoyaltyGiftDetailActivity.startActivity(view.getContext(), mSectionId,
                        String.valueOf(((GBGiftDetail) indicator.getObjectData()).getId()), false);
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
                indicators.add(new LoyaltyGiftIndicator(gift, false));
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
