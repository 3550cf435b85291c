/*
 * A full-screen article banner: the content spans the screen width and the height left after
 * system bars and navbar. Its parameter class clears horizontal margins and loads the widget's
 * title, subtitle and body fonts plus the text and author-avatar switches. initUI applies this
 * sizing and styling, centering a large title and showing subtitle, body or avatar according to
 * those flags.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WArticleBannerPolaroidCell extends WidgetCommonCell {

	/**
	 * Public subviews are filled by findViews from the polaroid layout's ids.
	 */
	public ItemTitleView mItemTitleView;
	public GBTextView mSubtitle;
	public GBTextView mBody;
	public GBImageView mImage;
	public AuthorDefaultAvatarView mAuthorAvatar;
	
	/**
	 * Extends the base parameters with a body font and switches for body text and the author
	 * avatar.
	 */
	public static class UIParameters extends WidgetCommonBaseUIParameters {
		public GBSettingsFont mBodyFont;
		public boolean mShowText;
		public boolean mEnableAuthorAvatar;
		
		@Override
		public UIParameters generateWidgetParameters(String parentId, String widgetId) {
			super.generateWidgetParameters(parentId, widgetId);
			// Zeroes the side margins so the banner can span the full screen width.
			mMarginLeft = 0;
			mMarginRight = 0;
			// Replaces the base title and subtitle fonts with the widget's dedicated fonts for
			// this banner style.
			mTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
			mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
			mBodyFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
			mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
			mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);
			return this;
		}
	}

	public WArticleBannerPolaroidCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_article_banner_polaroid_cell, mContent, true);
	}

	public WArticleBannerPolaroidCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_article_banner_polaroid_cell, mContent, true);
	}

	public WArticleBannerPolaroidCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_article_banner_polaroid_cell, mContent, true);
	}

	@Override
	protected void findViews() {
		mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
		mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
		mBody = (GBTextView) findViewById(R.id.article_body);
		mImage = (GBImageView) findViewById(R.id.article_image);
		mAuthorAvatar = (AuthorDefaultAvatarView) findViewById(R.id.article_author_avatar);
	}
	
	/**
	 * Takes the subclass parameters rather than overriding, so Java picks this method only when
	 * the argument's static type is UIParameters. An argument typed as the base class runs the
	 * base initUI instead.
	 */
	public void initUI(UIParameters uiParams) {
		super.initUI(uiParams);

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mContent.getLayoutParams();
		// Height is computed for this section's bars and navbar, so the banner fills the visible
		// screen.
		layoutParams.height = UiUtils.getScreenHeightWithoutSystemBarsAndNavbar(getContext(), false, true, uiParams.mSectionId);
		layoutParams.width = UiUtils.getScreenWidth(getContext());
		mContent.setLayoutParams(layoutParams);
		invalidate();

		mItemTitleView.initWidgetUI(uiParams.mWidgetId);
		mItemTitleView.getTitleView().setMaxLines(2);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		// A fixed 26-unit size set before the settings font, which may then change the typeface.
		mItemTitleView.getTitleView().setTextSize(26.0f);
		mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);
		mItemTitleView.getTitleView().setGravity(Gravity.CENTER);
		mItemTitleView.getTitleView().setTextAlignment(TEXT_ALIGNMENT_CENTER);
		
		// Subtitle and body are only ever made visible here; this method leaves them as the layout
		// had them when their flags are off.
		if (uiParams.mShowInfos) {
			mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
			mSubtitle.setVisibility(VISIBLE);
		}
		
		if (uiParams.mShowText) {
			mBody.setGBSettingsFont(uiParams.mBodyFont);
			mBody.setVisibility(VISIBLE);
		}

		// The avatar is set in both branches, so a recycled cell always matches the current flag.
		if (!uiParams.mEnableAuthorAvatar) {
			mAuthorAvatar.setVisibility(View.GONE);
		} else {
			mAuthorAvatar.setVisibility(View.VISIBLE);
		}
	}
	
}
