package com.obvizo.v2.core.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * A section list: the subclass layout (getLayoutId()) holds a SwipeRefreshLayout (swipe_layout)
 * around a GBRecyclerView (list); the items of the section come from DataManager and show through
 * the subclass adapter. Pull to refresh reloads the first page, reaching the end loads the next
 * page while the server gives one; a message shows when there is no item or the load failed.
 */
public abstract class AbsBaseListFragment extends SimpleNavbarFragment
        implements IDataManager.ItemsListener, SwipeRefreshLayout.Callbacks, GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    protected GBRecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeLayout;
    protected GBBaseRecyclerAdapter mAdapter;
    /** URL of the next page, null on the last one. */
    protected String mNextPage;

    private final List<GBItem> mItemsList = new ArrayList<>();
    private ProgressBar mProgressBar;
    private TextView mMessageView;
    private final int[] mTemplateMargins = new int[4];
    private boolean mTemplateMarginsUnderNavbar = true;

    /** The layout inflated into the content view. */
    protected abstract int getLayoutId();

    protected abstract GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId);

    /** A cell of the list was tapped. */
    protected abstract void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(getLayoutId(), getContentView(), true);

        mSwipeLayout = view.findViewById(R.id.swipe_layout);
        mRecyclerView = view.findViewById(R.id.list);
        mRecyclerView.setClipToPadding(false);

        mAdapter = generateAdapter(getActivity(), mSectionId);
        mAdapter.setOnClickRecyclerAdapterViewListener(this);
        mRecyclerView.setGBAdapter(mAdapter);

        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(),
                Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);
        mSwipeLayout.setLoadMoreEnabled(false);
        attachNavbarToScroll(mRecyclerView);

        mProgressBar = new ProgressBar(getActivity());
        getContentView().addView(mProgressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mMessageView = new TextView(getActivity());
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setVisibility(View.GONE);
        getContentView().addView(mMessageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getUnderNavbarHeightLiveData().observe(getViewLifecycleOwner(), height -> applyTemplateMargins());
        loadData();
    }

    /** First load of the items (the cached page first when there is one). */
    protected void loadData() {
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
    }

    @Override
    public void onRefresh() {
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
    }

    /** Another subsection was chosen: its first page replaces the list. */
    @Override
    public void notifyChangeSubsection(int subsectionIndex) {
        super.notifyChangeSubsection(subsectionIndex);
        if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
        loadData();
    }

    @Override
    public void onLoadMore() {
        if (mNextPage != null) {
            DataManager.instance().getNextItems(this, mNextPage, mSectionId);
        } else {
            mSwipeLayout.setLoadingMore(false);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // A page that comes after the list was replaced (another tab tapped meanwhile) has nowhere to show.
        if (getActivity() == null) return;
        hideProgressBar();
        // A next page adds to the list; a first page (load or refresh) replaces it.
        if (!container.isLoadMore) {
            mItemsList.clear();
        }
        mItemsList.addAll(container.items);
        mNextPage = container.nextPage;

        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setLoadingMore(false);
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        onUpdateAdapterData(new ArrayList<Object>(mItemsList));
        showMessage(mItemsList.isEmpty() ? Languages.getNoContent() : null);
    }

    @Override
    public void itemsNotRetrieved() {
        hideProgressBar();
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setLoadingMore(false);
        // Items already shown stay; an empty list says the load failed.
        showMessage(mItemsList.isEmpty() ? Languages.getErrorTitle() : null);
    }

    /** Hands the list's objects to the adapter, which builds the cells. */
    @SuppressWarnings("unchecked")
    protected void onUpdateAdapterData(List<Object> data) {
        mAdapter.addListData(data, true);
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
        processOnCellClick(view, indicator, position);
    }

    public List<GBItem> getmItemsList() {
        return mItemsList;
    }

    protected void hideProgressBar() {
        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
    }

    private void showMessage(String message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(message != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Padding of the list around its cells; with underNavbar the top one starts under the navbar
     * (and category band).
     */
    protected void setTemplateMargins(int left, int top, int right, int bottom, boolean underNavbar) {
        mTemplateMargins[0] = left;
        mTemplateMargins[1] = top;
        mTemplateMargins[2] = right;
        mTemplateMargins[3] = bottom;
        mTemplateMarginsUnderNavbar = underNavbar;
        applyTemplateMargins();
    }

    private void applyTemplateMargins() {
        if (mRecyclerView == null) return;
        int bottomInset = InsetsManager.INSTANCE.getInsetValue(getInsetsId());
        mRecyclerView.setPadding(mTemplateMargins[0],
                mTemplateMargins[1] + (mTemplateMarginsUnderNavbar ? mUnderNavbarHeight : 0),
                mTemplateMargins[2], mTemplateMargins[3] + bottomInset);
        mSwipeLayout.setmBottomInset(bottomInset);
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
        super.onScreenStateChanged(onScreenState);
        applyTemplateMargins();
    }
}
