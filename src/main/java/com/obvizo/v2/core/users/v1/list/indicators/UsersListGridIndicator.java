package com.obvizo.v2.core.users.v1.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.list.views.UsersListGridCell;

public class UsersListGridIndicator extends GBRecyclerViewIndicator<UsersListGridCell, GBUser, UsersListGridCell.UsersListGridCellUIParams> {

    private UsersListGridCell.UsersListGridCellUIParams mUiParams;
    private boolean mShowDistance;
    private boolean mShowDate;
    /**
     * Controls both the width fraction in getViewWidth and the flag written into the params in
     * getUIParameters.
     */
    private boolean mIsBigScreen;

    public UsersListGridIndicator(GBUser objectData, boolean showDistance, boolean showDate, boolean isBigScreen,
                                  UsersListGridCell.UsersListGridCellUIParams uiParams) {
        super(objectData);
        this.mShowDistance = showDistance;
        this.mShowDate = showDate;
        this.mIsBigScreen = isBigScreen;
        this.mUiParams = uiParams;
    }

    @Override
    public UsersListGridCell getViewCell(Context context, ViewGroup parent) {
        return new UsersListGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<UsersListGridCell> holder, UsersListGridCell.UsersListGridCellUIParams cellParams) {
        holder.getView().initUI(cellParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<UsersListGridCell> holder, GBBaseRecyclerAdapter parentAdapter, UsersListGridCell.UsersListGridCellUIParams cellParams, int position, int viewType) {
        UsersListGridCell cell = holder.getView();
        cell.getDisplayName().setText(getObjectData().getDisplayName());

        if (cellParams.mShowThumb) {
            DataManager.instance().loadItemImage(getObjectData().getUrlPhoto(), cell.getIconView(),
                    cellParams.mDefaultBitmap);
        }

        // Same rule as the classic row: a valid distance comes first, then the ago-string if dates
        // are enabled, and otherwise the label is hidden.
        String geoloc = (mShowDistance) ? getObjectData().getDistanceString() : "";

        if (mShowDistance && Utils.isStringValid(geoloc)) {
            cell.getDistanceView().setText(geoloc);
            cell.getDistanceView().setVisibility(View.VISIBLE);
        } else if (mShowDate) {
            cell.getDistanceView().setText(getObjectData().getAgoString());
            cell.getDistanceView().setVisibility(View.VISIBLE);
        } else {
            cell.getDistanceView().setVisibility(View.GONE);
        }

        // Padding is computed from the position, the view type, the adapter's item count and its
        // column count. The adapter supplies the counts on each refresh, so they reflect the
        // current data.
        cell.setPaddingByPosition(position, viewType, parentAdapter.getGBItemsCount(), parentAdapter.getGBColumnsCount());
        // Unlike the classic row, a grid tile always draws all four borders, whatever its
        // position.
        cell.showBorders(true, true, true, true);
    }

    @Override
    public float getViewWidth() {
        // A big screen returns 0.33333334f, one third of the width. Otherwise the tile takes 0.5f,
        // half the width.
        return (mIsBigScreen) ? 0.33333334f : 0.5f;
    }

    @Override
    public UsersListGridCell.UsersListGridCellUIParams getUIParameters(String sectionId) {
        // This writes into the params object this indicator holds. If that object is shared with
        // other indicators, each call overwrites the flag with the caller's own value.
        mUiParams.mIsBigScreen = mIsBigScreen;
        return mUiParams;
    }
}
