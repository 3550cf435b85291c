/*
 * Builds one page of the classic video carousel at a fixed width. The constructor inflates the
 * page into the base cell's content, findViews stores the children in public fields for the
 * binding code, and initUI sizes the content, applies its background shape and sets the title and
 * subtitle fonts. Its settings class forces the thumbnail on, whatever the widget's own setting
 * is.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * A page of the classic video carousel: the thumbnail, the duration, the title and the subtitle.
 */
public class WVideoBannerClassicCell extends WidgetCommonCell {

    /**
     * Public so binding code can fill them; null until findViews runs.
     */
    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBTextView mDuration;
    public GBImageView mImage;
    public ViewGroup mContentContainer;

    /** Settings of a carousel page: the widget's cell settings, always with its thumbnail. */
    public static class WidgetVideoBannerClassicCellUIParams extends WidgetCommonBaseUIParameters {
        @Override
        public WidgetCommonBaseUIParameters generateWidgetBannerParameters(String sectionId, String widgetId) {
            super.generateWidgetBannerParameters(sectionId, widgetId);
            // Set after the super call so it overrides any thumbnail flag the base fill produced.
            mShowThumb = true;
            return this;
        }
    }

    public WVideoBannerClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_video_banner_classic_cell, mContent, true);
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
        // The cast needs mContent to sit in a FrameLayout; layout params of any other type would
        // throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // The width comes from a fixed dimension resource and the height fills the parent, so
        // every page has the same width on any screen.
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_image_w);
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mContent.setLayoutParams(layoutParams);
        // Runs after the resize, once the content has its final layout params.
        applyContentBackgroundShape(uiParams);
        mItemTitleView.initWidgetUI(uiParams.mWidgetId);
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
    }
}
