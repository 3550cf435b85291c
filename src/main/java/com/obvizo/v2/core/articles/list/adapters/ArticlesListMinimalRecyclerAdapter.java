/*
 * Turns the list data into full-page indicators for a single-column linear list. Each page carries
 * the minimal mode given at construction, so PICTURE or COLOR applies to every page.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.app.Activity;
import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.articles.list.indicators.ArticleListImmersiveIndicator;
import com.obvizo.v2.core.data.models.content.GBArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * The minimal article pager: one full page per article, on its picture (PICTURE) or on the
 * section's colour (COLOR). Other objects of the list (native ads…) get no page.
 */
public class ArticlesListMinimalRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    private final CommonConstants.MinimalMode mMinimalMode;

    public ArticlesListMinimalRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId, CommonConstants.MinimalMode minimalMode) {
        super(context, configs, sectionId);
        mMinimalMode = minimalMode;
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
    public void addListData(List<Object> items, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        // Non-article objects are skipped, so pages map to the articles only and their positions
        // differ from those of the raw list.
        for (Object item : items) {
            if (item instanceof GBArticle) {
                // mContext is cast to Activity, so this adapter needs an Activity context; the
                // indicator uses it to start the comment and share screens.
                indicators.add(new ArticleListImmersiveIndicator((GBArticle) item, (Activity) mContext, mSectionId, mMinimalMode));
            }
        }
        // cleanListBefore passes through unchanged, so false appends the new pages after the
        // existing ones.
        addGBListIndicators(indicators, cleanListBefore);
    }
}
