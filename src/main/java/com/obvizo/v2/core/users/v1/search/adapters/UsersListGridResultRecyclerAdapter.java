/*
 * Grid adapter for user search results that wraps each user in a grid indicator, with two columns
 * or three on big screens. All indicators share one set of cell UI parameters and the same
 * distance, date and screen-size flags.
 */
package com.obvizo.v2.core.users.v1.search.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.list.indicators.UsersListGridIndicator;
import com.obvizo.v2.core.users.v1.list.views.UsersListGridCell;

import java.util.ArrayList;
import java.util.List;

public class UsersListGridResultRecyclerAdapter extends GBBaseRecyclerAdapter<GBUser> {
    /**
     * Field initialisers run after the super constructor returns, so this reads the inherited
     * mSectionId as that constructor left it.
     */
    private UsersListGridCell.UsersListGridCellUIParams uiParameter = new UsersListGridCell.UsersListGridCellUIParams().generateParameters(mSectionId);
    private boolean mShowDistance;
    private boolean mShowDate;
    private boolean mIsBigScreen;


    public UsersListGridResultRecyclerAdapter(Context context, String sectionId, boolean isBigScreen) {
        super(context, sectionId);
        this.mIsBigScreen = isBigScreen;
    }

    @Override
    public void addListData(List<GBUser> dataList, boolean firstTime) {
        List<GBRecyclerViewIndicator> uiIndicators = new ArrayList<>();

        // Entries that are not GBUser instances, including null, fail the instanceof test and are
        // skipped instead of throwing.
        for (Object obj : dataList) {
            if (obj instanceof GBUser)
                uiIndicators.add(new UsersListGridIndicator((GBUser) obj, mShowDistance, mShowDate, mIsBigScreen, uiParameter));
        }

        addGBListIndicators(uiIndicators, firstTime);
    }

    @Override
    public int getGBColumnsCount() {
        if (mIsBigScreen)
            return 3;
        else
            return 2;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }

}
