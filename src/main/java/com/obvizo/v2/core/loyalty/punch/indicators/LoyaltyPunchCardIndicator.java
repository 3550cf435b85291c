/*
 * Adapts a punch card to the same LoyaltyGiftCell used for gifts, always with the normal look and
 * never faded. The title joins the shop and the reward title. The date line shows the punches on
 * the card out of those needed.
 */
package com.obvizo.v2.core.loyalty.punch.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.loyalty.gifts.views.LoyaltyGiftCell;

/**
 * Binds one punch card to a gift cell: its shop and the reward of the full card, then the punches
 * on it out of those needed.
 */
public class LoyaltyPunchCardIndicator extends GBRecyclerViewIndicator<LoyaltyGiftCell, GBPunchCard, LoyaltyGiftCell.LoyaltyGiftCellUIParameters> {

    public LoyaltyPunchCardIndicator(GBPunchCard card) {
        super(card);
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
        GBPunchCard card = getObjectData();
        // Example: shop "Bakery", reward "Free coffee" and 3 of 10 punches give "Bakery · Free
        // coffee" and "3 / 10". The count string is never empty, so the date line always shows.
        holder.getView().setTexts(card.getShop() + " · " + card.getGBReward().getTitle(),
                card.getPunches() + " / " + card.getPunchesNeeded(), true);
    }

    @Override
    public LoyaltyGiftCell.LoyaltyGiftCellUIParameters getUIParameters(String sectionId) {
        // false makes cards always take the normal rewards fonts and icon colour, never the
        // history ones.
        return new LoyaltyGiftCell.LoyaltyGiftCellUIParameters().generateParameters(sectionId, false);
    }
}
