/*
 * Builds one row of a video list. The constructor inflates the row into the base cell's content,
 * findViews stores the children in public fields for the binding code, and initUI sets up the
 * title view for this widget and applies the standard title and subtitle fonts. Its settings class
 * adds the header background colour to the widget's base settings.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * A row of a video list: the thumbnail with the duration beside the title and the subtitle.
 */
public class WVideoListClassicCell extends WidgetCommonCell {

    /**
     * Public so binding code can fill them; null until findViews runs.
     */
    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBTextView mDuration;
    public GBImageView mImage;
    public ViewGroup mContentContainer;

    /** The list's settings, with the header background (a coloured header needs inner padding). */
    public static class WVideoListClassicCellUIParameters extends WidgetCommonBaseUIParameters {
        public int mHeaderBackgroundColor;

        @Override
        public WVideoListClassicCellUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // Base settings first, then the header colour, and this object is returned so the call
            // can follow new directly.
            super.generateWidgetParameters(sectionId, widgetId);
            mHeaderBackgroundColor = WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(widgetId);
            return this;
        }
    }

    public WVideoListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_video_list_classic_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = findViewById(R.id.cell_title);
        mSubtitle = findViewById(R.id.cell_subtitle);
        mDuration = findViewById(R.id.cell_duration);
        mImage = findViewById(R.id.cell_image);
        mContentContainer = findViewById(R.id.cell_infos_container);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParams) {
        super.initUI(uiParams);

        // Unlike the podcast rows, the title gets no line limit or ellipsis here; only the widget
        // setup and the font are applied.
        mItemTitleView.initWidgetUI(uiParams.mWidgetId);
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
    }
}
