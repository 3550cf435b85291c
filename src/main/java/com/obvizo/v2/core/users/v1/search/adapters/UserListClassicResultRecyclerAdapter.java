/*
 * Single-column vertical list adapter for user search results. The constructor fixes a vertical
 * linear layout and builds the cell UI parameters once from the section id. Each batch of users
 * given to addListData is wrapped in classic list indicators that share those parameters, then
 * handed to the base adapter.
 */
package com.obvizo.v2.core.users.v1.search.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.list.indicators.UsersListClassicIndicator;
import com.obvizo.v2.core.users.v1.list.views.UsersListClassicCell;

import java.util.ArrayList;
import java.util.List;

public class UserListClassicResultRecyclerAdapter extends GBBaseRecyclerAdapter<GBUser> {
    private UsersListClassicCell.UsersListClassicCellUIParams uiParameter;


    public UserListClassicResultRecyclerAdapter(Context context, String sectionId) {
        super(context, new GBBaseAdapterConfigs
                .Builder()
                .setLayoutManagerOrientation(RecyclerView.VERTICAL)
                .build(),
                sectionId);
        uiParameter = new UsersListClassicCell.UsersListClassicCellUIParams().generateParameters(sectionId);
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
    public void addListData(List<GBUser> dataList, boolean firstTime) {
        List<GBRecyclerViewIndicator> uiIndicators = new ArrayList<>();

        for (GBUser user : dataList) {
            // Every indicator gets the same two flags and the same parameter object, so all rows
            // in this list are configured alike.
            uiIndicators.add(new UsersListClassicIndicator(user, true, false, uiParameter));
        }

        // firstTime is forwarded unchanged with the whole batch; an empty dataList still forwards
        // an empty indicator list.
        addGBListIndicators(uiIndicators, firstTime);
    }
}
