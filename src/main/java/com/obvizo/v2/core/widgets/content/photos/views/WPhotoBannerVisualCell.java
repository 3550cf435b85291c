/*
 * A photo banner cell narrower than the screen, with a 4:3 image above a title and subtitle block.
 * Each constructor inflates the layout into the base cell's content container, and findViews binds
 * the image, both texts and the info container. initUI then sizes the content and image from the
 * screen width and applies shapes, fonts, subtitle visibility and padding from the given
 * parameters. initUI uses the views bound by findViews, so they must be bound before it runs.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WPhotoBannerVisualCell extends WidgetCommonCell
{
    private static final int LAYOUT_ID = R.layout.widget_photo_banner_visual_layout;

    // Ui Elements
    private GBImageView viewImage;
    private GBTextView viewTextTitle;
    private GBTextView viewTextSubtitle;
    private ViewGroup viewInfosContainer;

	public WPhotoBannerVisualCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}

	public WPhotoBannerVisualCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}

	public WPhotoBannerVisualCell(Context context)
	{
		super(context);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}

	@Override
	protected void findViews()
	{
        viewImage = findViewById(R.id.ivWPhotoBannerVisualImage);
        viewTextTitle = findViewById(R.id.tvWPhotoBannerVisualTitle);
        viewTextSubtitle = findViewById(R.id.tvWPhotoBannerVisualSubtitle);
        viewInfosContainer = findViewById(R.id.cell_infos_container);
		
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters params)
	{
		super.initUI(params);

        // The item is 90% of the screen width, truncated to an int. For example, a 1080 px screen
        // gives 972 px.
        int itemWidth = (int)(UiUtils.getScreenWidth(getContext()) * 0.9);

        // Iniatlize the layout
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mContent.getLayoutParams();
        // Only the width is changed here. The cast above requires mContent to carry FrameLayout
        // params.
        lp.width = itemWidth;
        mContent.setLayoutParams(lp);
        invalidate();

        applyContentBackgroundShape(params);
        viewImage.setGBSettingsShapeWithRules(params, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);

        // Height is three quarters of the item width, giving a 4:3 image; a 972 px width yields
        // 2916 / 4 = 729 px. Multiplying before dividing avoids losing precision in integer math.
        // requestLayout is needed because the params are changed in place rather than set again.
        viewImage.getLayoutParams().height = itemWidth * 3 / 4;
        viewImage.requestLayout();

        viewTextTitle.setGBSettingsFont(params.mTitleFont);
        viewTextSubtitle.setGBSettingsFont(params.mSubtitleFont);
        // Visibility follows mShowInfos in both directions, so re-initializing a cell updates it
        // either way.
        viewTextSubtitle.setVisibility(params.mShowInfos ? View.VISIBLE : View.GONE);

        int padding = getResources().getDimensionPixelSize(R.dimen.common_gutter);
        // With a transparent cell background, the info block gets vertical gutter padding only, so
        // the text stays flush with the content edges. With any other background colour, the
        // gutter pads all four sides.
        if(params.mCellBackgroundColor == Color.TRANSPARENT) {
            viewInfosContainer.setPadding(0, padding, 0, padding);
        } else {
            viewInfosContainer.setPadding(padding, padding, padding, padding);
        }
	}

	// Getters
	public GBImageView getViewImage() {
        return viewImage;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    /**
     * Parameters that only override hasHorizontalMargins, returning true.
     */
    public static class WidgetPhotoBannerVisualCellUIParams extends WidgetCommonBaseUIParameters
	{
		@Override
		public boolean hasHorizontalMargins()
		{
			return true;
		}
	}
}
