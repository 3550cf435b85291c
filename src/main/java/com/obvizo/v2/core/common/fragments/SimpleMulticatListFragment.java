package com.obvizo.v2.core.common.fragments;

import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page (subsection) of a section pager: the subclass shows mItemsList and receives the items
 * of its subsection; pull to refresh reloads them, the end of the list loads the next page.
 */
public abstract class SimpleMulticatListFragment extends SimpleNavbarFragment
        implements IDataManager.ItemsListener, SwipeRefreshLayout.Callbacks {

    /** URL of the next page, null on the last one. */
    protected String mNextPage;

    private final List<GBItem> mItemsList = new ArrayList<>();

    public SimpleMulticatListFragment() {
        // The parent pager shows the categories.
        mLocalCategoryEnabled = false;
    }

    public List<GBItem> getmItemsList() {
        return mItemsList;
    }

    @Override
    public void onRefresh() {
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
    }

    @Override
    public void onLoadMore() {
        if (mNextPage != null) {
            DataManager.instance().getNextItems(this, mNextPage, mSectionId);
        } else {
            itemsNotRetrieved();
        }
    }
}
