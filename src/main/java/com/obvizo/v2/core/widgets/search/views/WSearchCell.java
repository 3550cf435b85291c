package com.obvizo.v2.core.widgets.search.views;

import android.content.Context;
import android.view.LayoutInflater;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * The search widget: a search field whose submit (or its left icon) opens the search of the
 * widget's section.
 */
public class WSearchCell extends WidgetCommonCell {

    private GBTextField mSearchField;
    private String mSectionId;

    /** The widget's settings: the section searched, the field's style and its hint text. */
    public static class WSearchUIParameters extends WidgetCommonBaseUIParameters {
        public String mSearchSectionId;
        public String mHint;

        @Override
        public WSearchUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);
            mSearchSectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId);
            mHint = WidgetsSettings.getGbsettingsWidgetsText(widgetId);
            return this;
        }
    }

    public WSearchCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_search_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mSearchField = findViewById(R.id.widget_search_field);
    }

    public void initUI(WSearchUIParameters uiParams) {
        super.initUI(uiParams);
        mSectionId = uiParams.mSearchSectionId;
        mSearchField.setGBSettingsField(WidgetsSettings.getGbsettingsWidgetsField(uiParams.mWidgetId), uiParams.mIsRtl);
        mSearchField.setHint(uiParams.mHint);
    }

    public GBTextField getSearchField() {
        return mSearchField;
    }

    /** The section whose search the widget opens. */
    public String getSectionId() {
        return mSectionId;
    }
}
