/*
 * Shows a horizontal, one-column pager of indicators with page dots laid over its bottom edge. The
 * constructor sets up an adapter with no section id; initUI replaces it with one for the section,
 * and addIndicators fills that adapter and returns to the first page. One scroll listener drives
 * two paths. onPagerScrolled moves the dots smoothly between pages and reports once when a swipe
 * passes half a page. onPagerSettled, run when scrolling stops, snaps the dots and reports a real
 * page change. mCurrentPage and mHalfReported are the state the two paths share.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

/**
 * List cell holding a slideshow: pages (one indicator each) swiped one at a time, with page dots
 * under them. A tap on a page goes to the cell's {@link OnSlideshowClickListener}.
 */
public class CommonListSlideshowCell extends CommonCell2 {

    /** Told which page of the slideshow was tapped. */
    public interface OnSlideshowClickListener {
        void onSlideshowItemClick(View view, GBRecyclerViewIndicator indicator, int position);
    }

    /** The section's list parameters and its cells' border and divider colours. */
    public static class CommonSlideshowCellUIParameters extends CommonListCellBaseUIParameters {
        public int mBorderColor;
        public int mDividerColor;

        @Override
        public CommonSlideshowCellUIParameters generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
            mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
            return this;
        }
    }

    private final GBRecyclerView mPager;
    private PagesAdapter mAdapter;
    private final RecyclerIndicatorDots mDots;
    private PagerEffectListener mPagerEffectListener;
    /**
     * Last settled page, set when a settle reports a change or by addIndicators; onPagerScrolled
     * measures the half-page distance from it.
     */
    private int mCurrentPage;
    /**
     * True while the current swipe is past half a page, so onPageHalfScrolled fires once per
     * crossing rather than on every scroll frame.
     */
    private boolean mHalfReported;

    public CommonListSlideshowCell(Context context) {
        this(context, null);
    }

    public CommonListSlideshowCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slideshow fills its list: the cell, its content and the pager match it.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContent.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        mPager = new GBRecyclerView(context);
        mContent.addView(mPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter = new PagesAdapter(context, null);
        mPager.setGBAdapter(mAdapter);
        mPager.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);
        // The dots get the pager itself, so they can read its layout manager and adapter count
        // whenever they redraw.
        mDots = new RecyclerIndicatorDots(context, mPager);
        mContent.addView(mDots, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                onPagerScrolled();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onPagerSettled();
                }
            }
        });
    }

    public void initUI(OnSlideshowClickListener listener, CommonSlideshowCellUIParameters params) {
        initUI(params.mBorderColor, SettingsConstants.SeparatorType.PLAIN, params.mDividerColor);
        // The pages take their look from the slideshow's section.
        mAdapter = new PagesAdapter(getContext(), params.mSectionId);
        // The pager must be given the new adapter, or addIndicators would fill an adapter the
        // pager does not show.
        mPager.setGBAdapter(mAdapter);
        // A null listener clears the click handler; otherwise the method reference passes the
        // adapter's view, indicator and position straight to the listener.
        mAdapter.setOnClickRecyclerAdapterViewListener(listener == null ? null : listener::onSlideshowItemClick);
    }

    public void setCellBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /** Shows these pages in place of the old ones, from the first. */
    public void addIndicators(List<GBRecyclerViewIndicator> indicators) {
        // The true flag clears the earlier pages before the new ones are added.
        mAdapter.addGBListIndicators(indicators, true);
        mPager.scrollToPosition(0);
        // Resetting to 0 matches the jump back to the first page, so the next settle on page 0 is
        // not reported as a change.
        mCurrentPage = 0;
        // The dot count follows the new adapter size.
        mDots.updateUIDotsContainer();
    }

    public void setPagerEffectListener(PagerEffectListener listener) {
        mPagerEffectListener = listener;
    }

    public View getRecyclerIndicatorDots() {
        return mDots;
    }

    /**
     * Works out the pager's fractional position from its leftmost child. For example, child 2 with
     * left -300 and width 1000 gives offset 0.3, so the pager sits at 2.3.
     */
    private void onPagerScrolled() {
        View first = mPager.getChildCount() > 0 ? mPager.getChildAt(0) : null;
        // Before layout there are no children, or a child has no width, and the offset division
        // would be meaningless.
        if (first == null || first.getWidth() == 0) return;
        int position = mPager.getChildAdapterPosition(first);
        float offset = -first.getLeft() / (float) first.getWidth();
        // The dots are only moved between pages while the pager is partly scrolled toward a page
        // that exists.
        if (offset > 0f && position + 1 < mAdapter.getItemCount()) {
            mDots.selectOnDotPageSelected(position, position + 1, offset);
        }
        // Example: mCurrentPage 2 and position 2.6 gives 0.6, which is past half. Swiping back to
        // 1.4 also gives 0.6.
        boolean pastHalf = Math.abs(position + offset - mCurrentPage) >= 0.5f;
        if (pastHalf && !mHalfReported && mPagerEffectListener != null) {
            mPagerEffectListener.onPageHalfScrolled(this);
        }
        // Dropping back under half stores false, which allows a second report if the swipe crosses
        // half again.
        mHalfReported = pastHalf;
    }

    private void onPagerSettled() {
        // The page that is fully on screen once scrolling stops; it is NO_POSITION when the list
        // is empty or no page is fully visible.
        int page = ((LinearLayoutManager) mPager.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        if (page == RecyclerView.NO_POSITION) return;
        // A finished swipe clears the half flag, so the next swipe can report again.
        mHalfReported = false;
        mDots.selectOnDotPageSelected(page);
        // A swipe that settles back on the same page snaps the dots but reports nothing.
        if (page != mCurrentPage) {
            mCurrentPage = page;
            if (mPagerEffectListener != null) {
                mPagerEffectListener.onPageChanged(this, page);
            }
        }
    }

    /**
     * A horizontal linear list with one page per column; addListData passes its clear flag
     * straight to addGBListIndicators.
     */
    private static class PagesAdapter extends GBBaseRecyclerAdapter<GBRecyclerViewIndicator> {

        PagesAdapter(Context context, String sectionId) {
            super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(RecyclerView.HORIZONTAL).build(), sectionId);
        }

        @Override
        public void addListData(List<GBRecyclerViewIndicator> listData, boolean cleanListBefore) {
            addGBListIndicators(listData, cleanListBefore);
        }

        @Override
        public int getGBColumnsCount() {
            return 1;
        }

        @Override
        public GBRecyclerLayoutManagerType getLayoutManagerType() {
            return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
        }
    }

    /** Page dots of a horizontal list of pages. */
    private static class RecyclerIndicatorDots extends PagerBaseIndicatorDots {
        private final RecyclerView mRecyclerView;

        RecyclerIndicatorDots(Context context, RecyclerView recyclerView) {
            super(context);
            mRecyclerView = recyclerView;
        }

        @Override
        protected int getFirstVisibleItemPosition() {
            // Also asked while the base class is built, before the list is known.
            if (mRecyclerView == null) return 0;
            // findFirstVisibleItemPosition returns NO_POSITION (-1) for an empty list; the value
            // is clamped to 0 so the dots never get a negative page.
            int position = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            return Math.max(position, 0);
        }

        @Override
        protected int getTotalItems() {
            // With no list or no adapter yet there are no pages, so no dots are drawn.
            return mRecyclerView == null || mRecyclerView.getAdapter() == null ? 0 : mRecyclerView.getAdapter().getItemCount();
        }
    }
}
