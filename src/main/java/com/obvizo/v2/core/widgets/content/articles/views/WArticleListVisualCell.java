/*
 * Follows the same steps as the classic row: it inflates into the base content container, binds
 * title, subtitle and picture in findViews, then applies fonts in initUI. Its parameter class adds
 * nothing to the shared parameters.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

import android.content.Context;
import android.view.LayoutInflater;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * The headline ("une") row of an article list: a wide picture over the title and subtitle, in
 * the widget's headline fonts.
 */
public class WArticleListVisualCell extends WidgetCommonCell {

    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBImageView mImage;

    public static class WArticleListVisualCellUIParameters extends WidgetCommonBaseUIParameters {
    }

    public WArticleListVisualCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_article_list_visual_cell, mContent, true);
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
        mItemTitleView.initWidgetUI(uiParams.mWidgetId);
        // Uses mUneTitleFont and mUneSubtitleFont rather than mTitleFont and mSubtitleFont, so
        // this cell follows different font settings from the classic row.
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mUneTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mUneSubtitleFont);
    }
}
