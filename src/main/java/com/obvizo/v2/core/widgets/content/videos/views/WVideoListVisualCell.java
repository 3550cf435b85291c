/*
 * Builds the headline row of a video list. The constructor inflates the layout into the base
 * cell's content, findViews stores the children in public fields, and initUI styles the title and
 * subtitle in the headline fonts instead of the standard ones the classic row uses.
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
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * The headline row of a video list: a wide thumbnail with the duration over the title and subtitle, in the headline fonts.
 */
public class WVideoListVisualCell extends WidgetCommonCell {

    /**
     * Public so binding code can fill them; null until findViews runs.
     */
    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBTextView mDuration;
    public GBImageView mImage;
    public ViewGroup mContentContainer;

    /**
     * Adds nothing to the base settings; WidgetLoaderVideoListVisual creates one and fills it
     * through generateWidgetParameters.
     */
    public static class WVideoListVisualCellUIParameters extends WidgetCommonBaseUIParameters {
    }

    public WVideoListVisualCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_video_list_visual_cell, mContent, true);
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

        mItemTitleView.initWidgetUI(uiParams.mWidgetId);
        // Uses mUneTitleFont and mUneSubtitleFont, not mTitleFont and mSubtitleFont.
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mUneTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mUneSubtitleFont);
    }
}
