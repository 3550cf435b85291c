/*
 * Adapts a list of GBUser objects to a single-column linear recycler list, wrapping each user in a
 * UsersListClassicIndicator. From the list's sorting key, the constructor fixes whether cells show
 * distance or date. It also builds the cell UI parameters once from appUiStyle, and addListData
 * hands those same settings to every indicator it creates.
 */
package com.obvizo.v2.core.users.v1.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.list.indicators.UsersListClassicIndicator;
import com.obvizo.v2.core.users.v1.list.views.UsersListClassicCell;

import java.util.ArrayList;
import java.util.List;

public class UsersListClassicRecyclerAdapter extends GBBaseRecyclerAdapter<GBUser> {

    private boolean mShowDistance = false;
    private boolean mShowDate = false;

    private UsersListClassicCell.UsersListClassicCellUIParams uiParameter;

    public UsersListClassicRecyclerAdapter(Context context, String appUiStyle, String listSorting) {
        super(context, appUiStyle);

        // Runs in the constructor so both flags are set before any addListData call reads them.
        initInfosDisplayModeWithSortingName(listSorting);
        uiParameter = new UsersListClassicCell.UsersListClassicCellUIParams().generateParameters(appUiStyle);

    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    @Override
    public void addListData(List<GBUser> pList, boolean pClearPreviousData) {
        List<GBRecyclerViewIndicator> indicatorList = new ArrayList<>();

        // Elements that are not GBUser, null among them, are skipped, so the indicator count can
        // be lower than pList.size().
        for (Object user : pList) {
            if (user instanceof GBUser) {
                indicatorList.add(new UsersListClassicIndicator((GBUser) user, mShowDistance, mShowDate, uiParameter));
            }
        }

        addGBListIndicators(indicatorList, pClearPreviousData);

    }

    /**
     * The match is exact and case-sensitive: "nearby" shows distance only, "recents" shows date
     * only, and null or any other key shows neither.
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
