package com.obvizo.v2.core.bookmarks.fragments;

import android.view.View;

import androidx.lifecycle.Observer;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the bookmark screens: the user's favourites (item → the section it was saved from, in the
 * order they were saved) shown in a list built by the template's adapter; a favourite can be
 * deleted from the list, and a tap is handed to the template.
 */
public abstract class BookmarkBaseListFragment extends SimpleNavbarListFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    protected GBRecyclerView mRecyclerView;
    protected GBBaseRecyclerAdapter mRecyclerAdapter;
    /** The favourites shown, item → section id, in list order. */
    protected final Map<GBItem, String> mFavoritesMap = new LinkedHashMap<>();
    /** A deletion is being applied: other swipes wait for it. */
    protected boolean mIsDeleting;

    protected abstract GBBaseRecyclerAdapter generateAdapter(String sectionId);

    protected abstract void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position);

    /** Shows the list or the empty view, whichever the favourites call for. */
    protected abstract void refreshLayoutComponents();

    protected GBBaseRecyclerAdapter getRecyclerAdapter() {
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = generateAdapter(mSectionId);
        }
        return mRecyclerAdapter;
    }

    protected GBRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Favourites may have been added or removed in a detail screen meanwhile.
        refreshScreen();
    }

    /** Reads the favourites again and shows them. */
    protected void refreshScreen() {
        mFavoritesMap.clear();
        mFavoritesMap.putAll(DataManager.instance().getFavoritesMap());
        getRecyclerAdapter().addListData(new ArrayList<>(mFavoritesMap.keySet()), true);
        refreshLayoutComponents();
    }

    /** Removes the favourite shown at position from the favourites and from the list. */
    protected void deleteBookmark(GBItem item, int position) {
        mIsDeleting = true;
        DataManager.instance().deleteFavorite(item);
        mFavoritesMap.remove(item);
        getRecyclerAdapter().getGBListRecycleViewIndicatores().remove(position);
        getRecyclerAdapter().notifyItemRemoved(position);
        refreshLayoutComponents();
        mIsDeleting = false;
    }

    /** The user's access changed: restricted favourites are shown again with it. */
    protected <T> Observer<T> onSubscriptionChanged() {
        return value -> refreshScreen();
    }

    protected void setTemplateMargins(int left, int top, int right, int bottom, boolean underNavbar) {
        int navbarHeight = underNavbar ? mUnderNavbarHeight : 0;
        mRecyclerView.setPadding(left, top + navbarHeight, right, bottom);
        mRecyclerView.setClipToPadding(false);
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
        processOnCellClick(view, indicator, position);
    }
}
