/*
 * Binds one user to a classic list row: it creates the cell, styles it once through initCell, then
 * fills it on every refreshCell. A refresh sets the name, an optional subtitle, a label showing
 * either distance or a relative date, the thumbnail, outer borders, a divider and a shared line
 * limit for title and subtitle. The user and the two label flags are fixed at construction.
 * getUIParameters returns the params object given to the constructor for any section id, while
 * refreshCell reads its options from the cellParams it is handed.
 */
package com.obvizo.v2.core.users.v1.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.list.views.UsersListClassicCell;

public class UsersListClassicIndicator extends GBRecyclerViewIndicator<UsersListClassicCell, GBUser, UsersListClassicCell.UsersListClassicCellUIParams> {

    /**
     * Returned unchanged by getUIParameters; refreshCell also reads mShowInfos from this object to
     * decide whether to fill the subtitle.
     */
    private UsersListClassicCell.UsersListClassicCellUIParams mUiParams;
    private boolean mShowDistance;
    private boolean mShowDate;

    public UsersListClassicIndicator(GBUser objectData, boolean showDistance, boolean showDate, UsersListClassicCell.UsersListClassicCellUIParams uiParams) {
        super(objectData);
        this.mShowDistance = showDistance;
        this.mShowDate = showDate;
        this.mUiParams = uiParams;
    }

    @Override
    public UsersListClassicCell getViewCell(Context context, ViewGroup parent) {
        return new UsersListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<UsersListClassicCell> holder, UsersListClassicCell.UsersListClassicCellUIParams cellParams) {
        holder.getView().initUI(cellParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<UsersListClassicCell> holder, GBBaseRecyclerAdapter parentAdapter, UsersListClassicCell.UsersListClassicCellUIParams cellParams, int position, int viewType) {
        UsersListClassicCell cell = holder.getView();

        cell.getTitleView().setText(getObjectData().getDisplayName());
        // When infos are off the subtitle text is not touched here, because initUI has already set
        // that view to GONE.
        if(mUiParams.mShowInfos){
            cell.getSubtitleView().setText(getObjectData().formatSubtitle(cellParams.mSectionId));
        }

        // geoloc is empty whenever distance display is off, so only a valid distance string can
        // reach the first branch below.
        String geoloc = (mShowDistance) ? getObjectData().getDistanceString() : "";

        // Distance takes priority over date. With showDistance true, an empty distance string and
        // showDate true, the label shows the ago-string. With both flags false it is hidden.
        if (mShowDistance && Utils.isStringValid(geoloc)){
            cell.getDistanceView().setVisibility(View.VISIBLE);
            cell.getDistanceView().setText(geoloc);
        } else if (mShowDate){
            cell.getDistanceView().setVisibility(View.VISIBLE);
            cell.getDistanceView().setText(getObjectData().getAgoString());
        } else {
            cell.getDistanceView().setVisibility(View.GONE);
        }

        // The image is loaded only when thumbnails are enabled, which matches initUI hiding the
        // icon otherwise.
        if (cellParams.mShowThumb) {
            DataManager.instance().loadItemImage(getObjectData().getUrlPhoto(), cell.getIconView(),
                    cellParams.mDefaultBitmap);
        }

        // A side gets a border only when its margin is positive, and top and bottom also depend on
        // position. With 5 items and mMarginBottom 8, only position 4 gets a bottom border, and
        // only position 0 can get a top border.
        cell.showBorders(cellParams.mMarginLeft > 0,
                position == 0 && cellParams.mMarginTop > 0,
                cellParams.mMarginRight > 0,
                position == parentAdapter.getGBItemsCount() - 1 && cellParams.mMarginBottom > 0);

        // Every row except the last one draws a divider.
        cell.showDivider(position != parentAdapter.getGBItemsCount() - 1);

        // The limiter watches the whole cell and applies one rule per text view under a combined
        // cap of three lines.
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(cell)
                .addRule(cell.getTitleView(),
                        0,
                        2)
                .setMaxLines(3);

        // The subtitle joins the line budget only when it is shown, so a hidden subtitle takes no
        // lines from the title.
        if (cellParams.mShowInfos) {
            builder.addRule(cell.getSubtitleView(), 1, 2);
        }

        builder.build();
    }

    @Override
    public UsersListClassicCell.UsersListClassicCellUIParams getUIParameters(String sectionId) {
        return mUiParams;
    }

}
