/*
 * Adapts one gift to a LoyaltyGiftCell for the recycler library. The cell is created bare and
 * styled once from UI parameters built for the section and the history flag. On each refresh it is
 * then filled with a title, a date and a validity flag that decides whether it is faded. The
 * history flag is fixed at construction and picks both the look and which date is shown.
 */
package com.obvizo.v2.core.loyalty.gifts.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.views.LoyaltyGiftCell;

/**
 * Binds one gift to a gift cell: the reward's title and, in the history, the redemption date,
 * else the date it was rewarded.
 */
public class LoyaltyGiftIndicator extends GBRecyclerViewIndicator<LoyaltyGiftCell, GBGiftDetail, LoyaltyGiftCell.LoyaltyGiftCellUIParameters> {

    /**
     * True for the history list. It selects the history fonts and colour in getUIParameters, the
     * redemption date in refreshCell, and a cell that is never faded.
     */
    private final boolean mHistory;

    public LoyaltyGiftIndicator(GBGiftDetail gift, boolean history) {
        super(gift);
        mHistory = history;
    }

    @Override
    public LoyaltyGiftCell getViewCell(Context context, ViewGroup parent) {
        return new LoyaltyGiftCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<LoyaltyGiftCell> holder, LoyaltyGiftCell.LoyaltyGiftCellUIParameters uiParameters) {
        holder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<LoyaltyGiftCell> holder, GBBaseRecyclerAdapter adapter,
                            LoyaltyGiftCell.LoyaltyGiftCellUIParameters uiParameters, int position, int viewType) {
        GBGiftDetail gift = getObjectData();
        // A gift without a reward gets an empty title instead of a null lookup.
        String title = gift.getReward() != null ? gift.getReward().getTitle() : "";
        // In the history, a null redeemedOn falls back to rewardedOn. Outside the history,
        // redeemedOn is never read.
        String date = mHistory && gift.getRedeemedOn() != null ? gift.getRedeemedOn() : gift.getRewardedOn();
        // History rows are always passed as valid, so only current gifts that isGiftValid rejects
        // are drawn faded.
        holder.getView().setTexts(title, date, mHistory || gift.isGiftValid());
    }

    @Override
    public LoyaltyGiftCell.LoyaltyGiftCellUIParameters getUIParameters(String sectionId) {
        return new LoyaltyGiftCell.LoyaltyGiftCellUIParameters().generateParameters(sectionId, mHistory);
    }
}
