/*
 * Builds one classic article row. The constructor inflates the row layout into the base content
 * container, findViews binds the title, subtitle and thumbnail, and initUI applies the widget's
 * title and subtitle fonts. Its parameter class adds the header background colour, read from the
 * widget settings, to the shared parameters.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

import android.content.Context;
import android.view.LayoutInflater;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * A row of an article list: the thumbnail beside the title and the subtitle.
 */
public class WArticleListClassicCell extends WidgetCommonCell {

    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBImageView mImage;

    /** The list's settings, with the header background (a coloured header needs inner padding). */
    public static class WArticleListClassicUIParameters extends WidgetCommonBaseUIParameters {
        public int mHeaderBackgroundColor;

        @Override
        public WArticleListClassicUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // Shared fields are filled before the header colour is added. The method returns
            // itself so it can be chained.
            super.generateWidgetParameters(sectionId, widgetId);
            mHeaderBackgroundColor = WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(widgetId);
            return this;
        }
    }

    public WArticleListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_article_list_classic_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = findViewById(R.id.cell_title);
        mSubtitle = findViewById(R.id.cell_subtitle);
        mImage = findViewById(R.id.cell_image);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParams) {
        super.initUI(uiParams);
        // The title view is set up for this widget before its inner text view gets the title font.
        mItemTitleView.initWidgetUI(uiParams.mWidgetId);
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);
        // The thumbnail gets no styling here, only the two text views.
        mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
    }
}
