/*
 * A full-screen photo banner cell with a photo, a title, info text, a subtitle and an author
 * avatar, all drawn from a layout that each constructor inflates into the base cell's content
 * container. findViews binds the six child views. initUI sizes the content to the screen, applies
 * three fonts and shows or hides the avatar. The getters expose the bound views so callers can
 * fill them with data. initUI casts its argument to the nested parameters class, so it must be
 * given an instance of that class, normally one filled by generateWidgetBannerParameters.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WPhotoBannerPolaroidCell extends WidgetCommonCell
{
	private static final int LAYOUT_ID = R.layout.widget_photo_banner_polaroid_layout;

	// UI Views
    private ViewGroup viewLayoutContainer;
	private GBImageView viewImagePhoto;
	private GBTextView viewTextTitle;
	private GBTextView viewTextInfos;
	private GBTextView viewTextSubtitle;
	private AuthorDefaultAvatarView viewImageAuthor;

	public WPhotoBannerPolaroidCell(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}

	public WPhotoBannerPolaroidCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}

	public WPhotoBannerPolaroidCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}

	@Override
	protected void findViews()
	{
        viewLayoutContainer = findViewById(R.id.layoutWPhotoBannerPolaroidContainer);
		viewImagePhoto = findViewById(R.id.ivWPhotoBannerPolaroidImage);
		viewTextTitle = findViewById(R.id.tvWPhotoBannerPolaroidTitle);
		viewTextInfos = findViewById(R.id.tvWPhotoBannerPolaroidInfos);
		viewTextSubtitle = findViewById(R.id.tvWPhotoBannerPolaroidSubtitle);
        viewImageAuthor = findViewById(R.id.ivWPhotoBannerPolaroidAuthorAvatar);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParams)
	{
		super.initUI(uiParams);

        // The cast throws ClassCastException if a plain WidgetCommonBaseUIParameters is passed,
        // since the fonts and the avatar flag read below exist only on the subclass.
        WPhotoBannerPolaroidCellUIParameters params = (WPhotoBannerPolaroidCellUIParameters) uiParams;

        // Assumes mContent's layout params are FrameLayout params, otherwise the cast throws.
        // Height is the usable screen height as UiUtils computes it for mSectionId with these
        // flags, and width is the full screen width, so the cell fills one screen.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mContent.getLayoutParams();
        lp.height = UiUtils.getScreenHeightWithoutSystemBarsAndNavbar(getContext(), false, true, params.mSectionId);
        lp.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(lp);
        // setLayoutParams already schedules a new layout pass, and invalidate additionally
        // requests a redraw.
        invalidate();

        // The info text takes the general text font; there is no separate info font.
        viewTextTitle.setGBSettingsFont(params.mUneTitleFont);
        viewTextInfos.setGBSettingsFont(params.mUneTextFont);
        viewTextSubtitle.setGBSettingsFont(params.mUneSubtitleFont);

        // Both branches set visibility explicitly, so a repeated initUI call with a different
        // setting reverses an earlier GONE or VISIBLE.
        if(!params.mEnableAuthorAvatar)
        {
            viewImageAuthor.setVisibility(View.GONE);
        }
        else
        {
            viewImageAuthor.setVisibility(View.VISIBLE);
        }
	}

	// Getters
	public GBTextView getViewTextInfos() {
		return viewTextInfos;
	}

    public ViewGroup getViewLayoutContainer() {
        return viewLayoutContainer;
    }

	public GBImageView getViewImagePhoto() {
		return viewImagePhoto;
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	public GBTextView getViewTextSubtitle() {
		return viewTextSubtitle;
	}

	public AuthorDefaultAvatarView getViewImageAuthor() {
		return viewImageAuthor;
	}

	/**
	 * Per-widget fonts and flags for the polaroid banner, loaded from WidgetsSettings and keyed by
	 * widget id.
	 */
	public static class WPhotoBannerPolaroidCellUIParameters extends WidgetCommonBaseUIParameters
	{
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextFont;
        public boolean mShowText;
        public boolean mEnableAuthorAvatar;

		/**
		 * Fills the base fields for the section and widget first, then loads the five extra
		 * settings using only widgetId. It returns this, so creating and loading the parameters
		 * fit in one expression.
		 */
		public WPhotoBannerPolaroidCellUIParameters generateWidgetBannerParameters(String sectionId, String widgetId)
        {
			super.generateWidgetBannerParameters(sectionId, widgetId);

            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
            mUneTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
            mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);

			return this;
		}
	}
}
