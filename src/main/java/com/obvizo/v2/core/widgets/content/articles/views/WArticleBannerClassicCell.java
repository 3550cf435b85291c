/*
 * A fixed-width banner cell showing an article's image, a title of up to three lines and a
 * subtitle. Its parameter class always shows the thumbnail and reports horizontal margins. initUI
 * sizes the content, styles the image and text from the parameters, and pads the info block.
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
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Each constructor inflates the layout into mContent, the container that WidgetCommonCell
 * provides.
 */
public class WArticleBannerClassicCell extends WidgetCommonCell {
	
	private static final int ID = R.layout.widget_article_banner_classic_cell;
	//Subviews
	public ItemTitleView mItemTitleView;
	public GBTextView mSubtitle;
	public GBImageView mImage;
	private ViewGroup mInfosContainer;
	
	public static class WidgetArticleBannerClassicCellUIParams extends WidgetCommonBaseUIParameters
	{
		@Override
		public WidgetCommonBaseUIParameters generateWidgetParameters(String sectionId, String widgetId)
		{
			super.generateWidgetParameters(sectionId, widgetId);
			// Forced on, so the banner shows its image whatever the widget settings say.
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
	
	public WArticleBannerClassicCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}

	public WArticleBannerClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}

	public WArticleBannerClassicCell(Context context, AttributeSet attrs) {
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
		// Width comes from a fixed dimension resource, not from the screen size; the height then
		// fills the parent.
		width = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_image_w);
		
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mContent.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		mContent.setLayoutParams(layoutParams);
		
		applyContentBackgroundShape(uiParameters);
		
		// Shapes the image as sitting above its text content, matching the info block below it.
		mImage.setGBSettingsShapeWithRules(uiParameters, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
		
		mItemTitleView.initWidgetUI(uiParameters.mWidgetId);
		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		
		mItemTitleView.getTitleView().setGBSettingsFont(uiParameters.mTitleFont);
		mSubtitle.setGBSettingsFont(uiParameters.mSubtitleFont);
		// Only shows the image, never hides it; mShowThumb is always true with this cell's own
		// parameters.
		if (uiParameters.mShowThumb)
			mImage.setVisibility(VISIBLE);
		
		final int paddingSize = getResources().getDimensionPixelOffset(R.dimen.common_half_gutter);
		// Adds side padding only when the cell has a background color, so text does not touch the
		// colored edge. Top and bottom always get half a gutter.
		final int left = (uiParameters.mCellBackgroundColor != 0) ? paddingSize : 0;
		final int right = left;
		mInfosContainer.setPadding(left, paddingSize, right, paddingSize);
	}
	
}
