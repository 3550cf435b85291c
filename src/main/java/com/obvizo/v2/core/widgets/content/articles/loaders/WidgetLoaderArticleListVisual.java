/*
 * Supplies the three hooks of a visual list loader for articles: which items become widget items,
 * which parameters the cells get, and which detail screen a tap opens. Each item is built with
 * this widget's id and the display type 3.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderListVisual;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleListVisualCell;

import java.util.List;

/** Loader of a visual article list: every article in a visual cell, a tap opening the article. */
public class WidgetLoaderArticleListVisual extends WidgetLoaderListVisual {

    public WidgetLoaderArticleListVisual(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    protected GBWidgetItem.Builder<?> createItemBuilder(GBItem item) {
        // Only a GBArticle gets a builder; for any other item type the method returns null
        // instead.
        return item instanceof GBArticle ? new GBWidgetArticle.Builder(mWidgetId, 3).setArticle((GBArticle) item) : null;
    }

    @Override
    protected WidgetCommonBaseUIParameters createUIParameters() {
        // Cell parameters are read for this widget within its parent section.
        return new WArticleListVisualCell.WArticleListVisualCellUIParameters().generateWidgetParameters(mParentSectionWidgetId, mWidgetId);
    }

    @Override
    protected Intent createDetailIntent(List<GBItem> items, int position) {
        // The detail intent receives the whole item list and the tapped position, not just the
        // tapped article.
        return NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, items, position, mContext);
    }
}
