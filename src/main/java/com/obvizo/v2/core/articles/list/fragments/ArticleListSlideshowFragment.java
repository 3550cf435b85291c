/*
 * Shows the section as one row holding a single slideshow indicator that receives the whole list
 * data. Taps inside the slideshow come back through the lambda to processOnCellClick, which opens
 * the article detail pager over the section's articles.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.list.indicators.ArticleListSlideshowCell1Indicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The articles section as one slideshow (ARTICLE_LIST_SLIDESHOW): a page an article; a tapped page
 * opens the article pager at its article.
 */
public class ArticleListSlideshowFragment extends AbsBaseListFragment {

    public static ArticleListSlideshowFragment newInstance(String sectionId, int subsectionIndex) {
        ArticleListSlideshowFragment fragment = new ArticleListSlideshowFragment();
        // createBundle stores the section and subsection for the base fragment; mSubsectionIndex
        // is later passed to the slideshow cell.
        fragment.createBundle(sectionId, subsectionIndex);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_recyclerview_fragment;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        return new GBBaseRecyclerAdapter<Object>(context, sectionId) {
            @Override
            public void addListData(List<Object> listData, boolean cleanListBefore) {
                // Each call wraps all of listData in one new indicator; cleanListBefore decides
                // whether it replaces the existing slideshow or is added after it.
                addGBListIndicators(Collections.singletonList(new ArticleListSlideshowCell1Indicator(listData,
                        (view, indicator, position) -> processOnCellClick(view, indicator, position), mSubsectionIndex)), cleanListBefore);
            }

            @Override
            public int getGBColumnsCount() {
                return 1;
            }

            @Override
            public GBRecyclerLayoutManagerType getLayoutManagerType() {
                return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
            }
        };
    }

    /** A page of the slideshow was tapped: its article opens among the section's articles. */
    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
        // Only article pages open the detail; taps on other objects are ignored.
        if (!(indicator.getObjectData() instanceof GBArticle)) return;
        List<GBItem> articles = new ArrayList<>();
        for (GBItem item : getmItemsList()) {
            if (item instanceof GBArticle) articles.add(item);
        }
        // The position is the tapped article's index among the articles only, not its index in the
        // raw item list.
        Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mSectionId, articles,
                articles.indexOf(indicator.getObjectData()), requireActivity());
        if (intent != null) startActivity(intent);
    }
}
