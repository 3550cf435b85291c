/*
 * A banner cell 90% of the screen wide, with a 4:3 image above a title of up to two lines and a
 * subtitle. Its parameter class always shows the thumbnail and reports horizontal margins. initUI
 * sizes the content and image from the screen width, styles the text from the parameters, and pads
 * the info block based on the cell background color.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WArticleBannerVisualCell extends WidgetCommonCell {
	
	private static final int ID = R.layout.widget_article_banner_visual_cell;
	//Subviews
	public ItemTitleView mItemTitleView;
	public GBTextView mSubtitle;
	/**
	 * Public so code that binds the cell can load the article image straight into it.
	 */
	public GBImageView mImage;
	public ViewGroup mInfosContainer;
	
	public static class WidgetArticleBannerVisualCellUIParams extends WidgetCommonBaseUIParameters
	{
		@Override
		public WidgetCommonBaseUIParameters generateWidgetParameters(String sectionId, String widgetId)
		{
			super.generateWidgetParameters(sectionId, widgetId);
			// Forced on, so the banner always shows its image.
			mShowThumb = true;
			return this;
		}
		
		@Override
		public boolean hasHorizontalMargins()
		{
			// Always true, so code that reads this treats the cell as having side margins.
			return true;
		}
	}
	
	public WArticleBannerVisualCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}

	public WArticleBannerVisualCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}

	public WArticleBannerVisualCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}

	@Override
	protected void findViews() {
		mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
		mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
		mImage = (GBImageView) findViewById(R.id.cell_image);
		mInfosContainer = (ViewGroup) findViewById(R.id.cell_infos_container);
	}
	
	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParameters) {
		super.initUI(uiParameters);
		int width = 0;
		// Example: a 1080-pixel-wide screen gives a 972-pixel card.
		width = (int) (UiUtils.getScreenWidth(getContext()) * 0.9);
		
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mContent.getLayoutParams();
		layoutParams.width = width;
		mContent.setLayoutParams(layoutParams);
		invalidate();
		
		// The background shape is applied after the new width is set.
		applyContentBackgroundShape(uiParameters);
		
		// Shapes the image as sitting above its text content, matching the info block below it.
		mImage.setGBSettingsShapeWithRules(uiParameters, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
		
		// Keeps a 4:3 image: a 972-pixel width gives 972 * 3 / 4 = 729 pixels of height, using
		// integer division.
		mImage.getLayoutParams().height = width * 3 / 4;
		mImage.requestLayout();
		
		mItemTitleView.initWidgetUI(uiParameters.mWidgetId);
		mItemTitleView.getTitleView().setMaxLines(2);
		mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		
		// A fixed 18-unit size set before the settings font is applied.
		mItemTitleView.getTitleView().setTextSize(18.0f);
		mItemTitleView.getTitleView().setGBSettingsFont(uiParameters.mTitleFont);
		mSubtitle.setGBSettingsFont(uiParameters.mSubtitleFont);
		if (uiParameters.mShowThumb)
			mImage.setVisibility(VISIBLE);
		
		int padding = getResources().getDimensionPixelSize(R.dimen.common_gutter);
		// With no cell background, only top and bottom get a gutter so text lines up with the
		// image edges. A colored cell gets a gutter on all four sides.
		if (uiParameters.mCellBackgroundColor == 0) mInfosContainer.setPadding(0, padding, 0, padding);
		else mInfosContainer.setPadding(padding, padding, padding, padding);
	}
	
}
