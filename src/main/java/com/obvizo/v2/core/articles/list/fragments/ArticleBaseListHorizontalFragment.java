/*
 * Configures the base list with a horizontal adapter, snaps the RecyclerView one page at a time,
 * and keeps a row of dots and an optional PagerEffectListener in step with the page in view. Each
 * data update rebuilds one dot per item and reselects page 0. A scroll settling to idle picks the
 * page from the scroll offset, and each half-page boundary crossed during a swipe is reported.
 * Subclasses supply the adapter from the prepared configs and may enable the dots in their
 * onCreateView, after this class has found the dots container.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PagerEffectListener;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the article lists shown as a horizontal pager: one article per page, pages snap into
 * place, optional dots under the pages tell which one shows, and a listener can follow page changes
 * and the moment a swipe passes half a page. A tap opens the article pager at that article.
 */
public abstract class ArticleBaseListHorizontalFragment extends AbsBaseListFragment {

    protected LinearLayout mRecyclerPagerIndicatorDots;
    private PagerEffectListener mPagerEffectListener;
    private int mDotOnColor;
    private int mDotOffColor;
    /**
     * NO_POSITION means no page is selected yet, so the first selectPage always applies.
     */
    private int mCurrentPage = RecyclerView.NO_POSITION;

    protected abstract GBBaseRecyclerAdapter generateAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId);

    @Override
    protected int getLayoutId() {
        return R.layout.article_base_list_horizontal_fragment;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        // The horizontal orientation is fixed here; subclasses only build the adapter from these
        // configs.
        GBBaseAdapterConfigs configs = new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(RecyclerView.HORIZONTAL).build();
        return generateAdapter(context, configs, sectionId);
    }

    /** The dots are found with the view: the lists set their colours in their own onCreateView. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRecyclerPagerIndicatorDots = view.findViewById(R.id.pager_indicator_dots);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, android.os.Bundle savedInstanceState) {
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Stays -1 until the first scroll event, which only records the starting half.
            private int mLastHalf = -1;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int width = recyclerView.getWidth();
                // A view not yet measured has width 0, which would divide by zero below.
                if (width == 0) return;
                // Which half-page boundary the swipe is past: a new one is a half-page crossed.
                int half = (recyclerView.computeHorizontalScrollOffset() + width / 2) / width;
                if (mLastHalf != -1 && half != mLastHalf && mPagerEffectListener != null) {
                    mPagerEffectListener.onPageHalfScrolled(recyclerView);
                }
                mLastHalf = half;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getWidth() > 0) {
                    // Once snapped, the offset is a whole number of pages: 2160 / 1080 selects
                    // page 2.
                    selectPage(recyclerView.computeHorizontalScrollOffset() / recyclerView.getWidth());
                }
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onUpdateAdapterData(List<Object> data) {
        super.onUpdateAdapterData(data);
        buildDots(data.size());
        // Reset so that selectPage(0) is not skipped when page 0 was already current before the
        // new data arrived.
        mCurrentPage = RecyclerView.NO_POSITION;
        selectPage(0);
    }

    protected void setPagerEffectListener(PagerEffectListener listener) {
        mPagerEffectListener = listener;
    }

    /** Dots under the pages, the current one in onColor, on a background of bgColor at opacity. */
    protected void enablePagerIndicator(int onColor, int bgColor, float opacity) {
        mDotOnColor = onColor;
        // Inactive dots use the active colour with opacity 0.35, applied by UiUtils.addOpacity.
        mDotOffColor = UiUtils.addOpacity(onColor, 0.35f);
        mRecyclerPagerIndicatorDots.setBackgroundColor(UiUtils.addOpacity(bgColor, opacity));
        mRecyclerPagerIndicatorDots.setVisibility(View.VISIBLE);
    }

    protected void disablePagerIndicator() {
        mRecyclerPagerIndicatorDots.setVisibility(View.GONE);
    }

    private void buildDots(int count) {
        mRecyclerPagerIndicatorDots.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.pager_dot_size);
        // One oval dot per data item; selectPage sets its colour later and casts each background
        // back to GradientDrawable.
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            dot.setBackground(circle);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Half a dot's size on each side, so neighbouring dots sit one dot apart.
            params.setMargins(size / 2, 0, size / 2, 0);
            mRecyclerPagerIndicatorDots.addView(dot, params);
        }
    }

    private void selectPage(int page) {
        // Ignores repeats and pages without a dot, which covers every page when there are no
        // items.
        if (page == mCurrentPage || page < 0 || page >= mRecyclerPagerIndicatorDots.getChildCount()) return;
        mCurrentPage = page;
        for (int i = 0; i < mRecyclerPagerIndicatorDots.getChildCount(); i++) {
            ((GradientDrawable) mRecyclerPagerIndicatorDots.getChildAt(i).getBackground()).setColor(i == page ? mDotOnColor : mDotOffColor);
        }
        if (mPagerEffectListener != null) {
            // A page not laid out yet has no holder, so the listener gets the RecyclerView itself
            // instead.
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(page);
            mPagerEffectListener.onPageChanged(holder != null ? holder.itemView : mRecyclerView, page);
        }
    }

    /** Opens the article pager over the list's articles, at the one tapped. */
    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
        List<GBItem> articles = new ArrayList<>();
        for (GBItem item : getmItemsList()) {
            if (item instanceof GBArticle) articles.add(item);
        }
        // indexOf compares by equals against the filtered list; an article that is not found gives
        // -1, which Math.max turns into the first article.
        int index = articles.indexOf(indicator.getObjectData());
        Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mSectionId, articles, Math.max(index, 0), requireActivity());
        // A null intent opens nothing.
        if (intent != null) startActivity(intent);
    }
}
