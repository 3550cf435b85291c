/*
 * Binds one GBCoupon to a classic list row. It creates the row view, applies the section's UI
 * parameters when the cell is first set up, and on each refresh fills the title, shop name, info
 * text, distance and thumbnail. It also adjusts corners and the bottom separator according to the
 * row's position in the adapter. The parameters are built from the section id through
 * generateParameters.
 */
package com.obvizo.v2.core.couponing.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

public class CouponingListClassicItemIndicator extends GBRecyclerViewIndicator<CouponingListClassicItemView, GBCoupon, CouponingListClassicItemView.CouponingListClassicItemUIParameters> {

    public CouponingListClassicItemIndicator(GBCoupon coupon) {
        super(coupon);
    }

    @Override
    public CouponingListClassicItemView getViewCell(Context context, ViewGroup parent) {
        CouponingListClassicItemView view = new CouponingListClassicItemView(context);
        return view;
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CouponingListClassicItemView> holder,
                         CouponingListClassicItemView.CouponingListClassicItemUIParameters uiParameters) {
        holder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<CouponingListClassicItemView> holder, GBBaseRecyclerAdapter adapter,
            CouponingListClassicItemView.CouponingListClassicItemUIParameters uiParameters, int position, int viewType) {

        // Thumbnail layout is applied before the texts and image, from the section's show,
        // position and format settings.
        holder.getView().setupThumbFormat(uiParameters.mShowThumb, uiParameters.mThumbPosition, uiParameters.mThumbFormat);
        holder.getView().setTitleText(getObjectData().getTitle());
        holder.getView().setSubtitleText(getObjectData().getShopName());
        holder.getView().setInfosText(getObjectData().getInfosText(uiParameters.mInfosContenttype, true), uiParameters.mShowInfos);
        // The distance text is set here for every row and again below when the container is shown.
        holder.getView().setDistanceText(getObjectData().getDistanceMeters());

        // A negative distance hides the container even when distance display is enabled. For
        // example, -1 metres hides it, while 0 shows it.
        if (getObjectData().getDistanceMeters() < 0 || !uiParameters.mShowDistance) {
            holder.getView().getViewDistanceContainer().setVisibility(View.GONE);
        } else {
            holder.getView().setDistanceText(getObjectData().getDistanceMeters());
            holder.getView().getViewDistanceContainer().setVisibility(View.VISIBLE);
        }

        if (uiParameters.mShowThumb) {
            // IMAGE LOADING
            if ((!Utils.isStringNonNull(getObjectData().getThumbnail()) && (uiParameters.mDefaultBitmap == null))) {
                holder.getView().getViewIvThumbnail().setVisibility(View.GONE);
                holder.getView().getViewIvThumbnail().setVisibility(View.GONE);
            } else {
                DataManager.instance().loadItemImage(getObjectData().getThumbnail(), holder.getView().getViewIvThumbnail(), uiParameters.mDefaultBitmap);
            }
        } else {
            holder.getView().getViewIvThumbnail().setVisibility(View.GONE);
        }

        // The flags mark the first and last rows, and a single-row list is both.
        holder.getView().manageCorners(uiParameters.mBackgroundShape, position == 0, position == adapter.getGBItemsCount() - 1);

        // The last row drops its bottom separator unless the background shape is SHARP.
        if (position == adapter.getGBItemsCount() - 1) {
            if (uiParameters.mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP) {
                holder.getView().getViewIVBottomSeparator().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public CouponingListClassicItemView.CouponingListClassicItemUIParameters getUIParameters(String sectionId) {
        // Builds a new parameters object from the section's settings on each call.
        return new CouponingListClassicItemView.CouponingListClassicItemUIParameters().generateParameters(sectionId);
    }
}
