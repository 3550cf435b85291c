/*
 * Carries one article inside a widget item; the nested Builder sets the article on the item it
 * holds, and build returns that same item.
 */
package com.obvizo.v2.core.widgets.content.articles.data;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.data.models.content.GBArticle;

/**
 * A widget item showing one article.
 */
public class GBWidgetArticle extends GBWidgetItem {

    private GBArticle mArticle;

    protected GBWidgetArticle(String widgetId, int displayType) {
        super(widgetId, displayType);
    }

    public GBArticle getArticle() {
        return mArticle;
    }

    public static class Builder extends GBWidgetItem.Builder<Builder> {

        public Builder(String widgetId, int displayType) {
            super(new GBWidgetArticle(widgetId, displayType));
        }

        /**
         * Writes straight to the item under construction, so calls made after build still change
         * the item that build returned.
         */
        public Builder setArticle(GBArticle value) {
            ((GBWidgetArticle) mItem).mArticle = value;
            return this;
        }

        @Override
        public GBWidgetArticle build() {
            return (GBWidgetArticle) mItem;
        }
    }
}
