/*
 * Adapts a list of GBUser objects to a grid of UsersListGridIndicator cells, with three columns on
 * a big screen and two otherwise. The constructor records the screen size, derives the distance
 * and date flags from the sorting key, and builds the cell UI parameters once. addListData passes
 * all of these to each new indicator.
 */
package com.obvizo.v2.core.users.v1.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.list.indicators.UsersListGridIndicator;
import com.obvizo.v2.core.users.v1.list.views.UsersListGridCell;

import java.util.ArrayList;
import java.util.List;

public class UsersListGridRecyclerAdapter extends GBBaseRecyclerAdapter<GBUser> {

    private boolean mShowDistance = false;
    private boolean mShowDate = false;
    /**
     * Fixed at construction; it drives both the column count and the layout of each indicator.
     */
    private boolean mIsBigScreen = false;

    private UsersListGridCell.UsersListGridCellUIParams uiParameter;

    public UsersListGridRecyclerAdapter(Context context, String appUiStyle, String listSorting, boolean isBigScreen) {
        super(context, appUiStyle);

        mIsBigScreen = isBigScreen;

        initInfosDisplayModeWithSortingName(listSorting);
        uiParameter = new UsersListGridCell.UsersListGridCellUIParams().generateParameters(appUiStyle);

    }

    @Override
    public int getGBColumnsCount() {
        return mIsBigScreen? 3 : 2;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }

    @Override
    public void addListData(List<GBUser> pList, boolean pClearPreviousData) {
        List<GBRecyclerViewIndicator> indicatorList = new ArrayList<>();

        // Non-GBUser elements, null among them, produce no cell.
        for (Object user : pList) {
            if (user instanceof GBUser) {
                indicatorList.add(new UsersListGridIndicator((GBUser) user, mShowDistance, mShowDate, mIsBigScreen, uiParameter));
            }
        }

        addGBListIndicators(indicatorList, pClearPreviousData);

    }

    /**
     * Uses the same mapping as the classic adapter: "nearby" turns on distance, "recents" turns on
     * date, and null or any other key turns both off. Matching is exact and case-sensitive.
     */
    private void initInfosDisplayModeWithSortingName(String pSortingKey) {
        if (pSortingKey != null) {
            if (pSortingKey.contentEquals("nearby")) {
                mShowDistance = true;
                mShowDate = false;
                return;
            } else if (pSortingKey.contentEquals("recents")) {
                mShowDistance = false;
                mShowDate = true;
                return;
            }
        }

        mShowDistance = false;
        mShowDate = false;
    }

}
