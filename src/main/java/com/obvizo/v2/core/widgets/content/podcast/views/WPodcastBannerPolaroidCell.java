/*
 * Builds a podcast banner cell that fills the visible screen. Each constructor inflates the
 * polaroid layout into the inherited mContent container. findViews caches the child views, and
 * initUI sizes the content and styles the title, subtitle and info text from a
 * WPodcastBannerPolaroidUIParameters. That parameters object is filled from the widget settings by
 * generatePolaroidBannerParameters, and it must be of that subtype, because initUI casts to it.
 * The getters hand the cached views to callers.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WPodcastBannerPolaroidCell extends WidgetCommonCell {

    /**
     * All three constructors inflate this one layout, so the ids looked up in findViews must exist
     * in it.
     */
    private static final int LAYOUT_ID = R.layout.widget_podcast_banner_polaroid_layout;

    private LinearLayout viewLinearContainer;
    private ItemTitleView mItemTitleView;
    private GBTextView viewSubtitleText;
    private GBTextView viewInfosText;
    private GBTextView viewPlayText;
    private GBImageView viewThumbnailImage;
    private FrameLayout viewPlayContainer;
    private AuthorDefaultAvatarView viewImageAuthor;

    public WPodcastBannerPolaroidCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, the layout's views are added inside mContent rather than
        // returned detached, which is what lets findViewById reach them.
        inflater.inflate(LAYOUT_ID, mContent, true);
    }

    public WPodcastBannerPolaroidCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LAYOUT_ID, mContent, true);
    }

    public WPodcastBannerPolaroidCell(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LAYOUT_ID, mContent, true);
    }

    @Override
    protected void findViews() {
        // Each cast has to match the view type declared in the layout, or it throws
        // ClassCastException. If an id is missing, the field stays null and the first use in
        // initUI fails.
        viewLinearContainer = (LinearLayout) findViewById(R.id.layoutWPodcastBannerPolaroidContainer);
        viewThumbnailImage = (GBImageView) findViewById(R.id.ivWPodcastBannerPolaroidImage);
        mItemTitleView = (ItemTitleView) findViewById(R.id.tvWPodcastBannerPolaroidTitle);
        viewSubtitleText = (GBTextView) findViewById(R.id.tvWPodcastBannerPolaroidSubtitle);
        viewInfosText = (GBTextView) findViewById(R.id.tvWPodcastBannerPolaroidInfos);
        viewPlayText = (GBTextView) findViewById(R.id.tvWPodcastBannerPolaroidPlayTxt);
        viewImageAuthor = (AuthorDefaultAvatarView) findViewById(R.id.ivWPodcastBannerPolaroidAuthorAvatar);
        viewPlayContainer = (FrameLayout) findViewById(R.id.ivWPodcastPlayContainer);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);

        // Passing a plain WidgetCommonBaseUIParameters here throws ClassCastException. Callers
        // must pass the object built by generatePolaroidBannerParameters.
        WPodcastBannerPolaroidUIParameters uiParams = (WPodcastBannerPolaroidUIParameters) params;

        // Make the content fill the available screen size

        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // The height leaves out the system bars and the navbar for the given section id. The cell
        // is therefore exactly one visible screen tall and the full screen width wide.
        int screenHeight = UiUtils.getScreenHeightWithoutSystemBarsAndNavbar(getContext(), false, true, uiParams.mSectionId);
        int screenWidth = UiUtils.getScreenWidth(getContext());

        frameParams.height = screenHeight;
        frameParams.width = screenWidth;
        mContent.setLayoutParams(frameParams);
        invalidate();

        mItemTitleView.initWidgetUI(uiParams.mWidgetId);
        // The title styling is fixed in code: size 28, bold, at most two lines ending in an
        // ellipsis, and centred by both text alignment and gravity. Only the font comes from
        // settings.
        mItemTitleView.getTitleView().setTextSize(28);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mUneTitleFont);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextAlignment(TEXT_ALIGNMENT_CENTER);
        mItemTitleView.getTitleView().setGravity(Gravity.CENTER);
        viewSubtitleText.setGBSettingsFont(uiParams.mUneSubtitleFont);
        viewInfosText.setGBSettingsFont(uiParams.mUneTextFont);

        viewPlayText.setText(Languages.getPlay());

        // The subtitle is keyed on the inherited mShowInfos, while the infos text below follows
        // mShowText. GONE removes the view from layout, so the remaining views close the gap.
        if (uiParams.mShowInfos) {
            viewSubtitleText.setVisibility(VISIBLE);
        } else {
            viewSubtitleText.setVisibility(GONE);
        }

        if (uiParams.mShowText) {
            viewInfosText.setVisibility(VISIBLE);
        } else {
            viewInfosText.setVisibility(GONE);
        }

        // The author avatar is shown only when the widget setting enables it.
        if (uiParams.mEnableAuthorAvatar) {
            viewImageAuthor.setVisibility(VISIBLE);
        } else {
            viewImageAuthor.setVisibility(GONE);
        }
    }

    // Getters
    public LinearLayout getViewLinearContainer() {
        return viewLinearContainer;
    }

    public GBImageView getViewThumbnailImage() {
        return viewThumbnailImage;
    }

    public ItemTitleView getViewTitleText() {
        return mItemTitleView;
    }

    public GBTextView getViewSubtitleText() {
        return viewSubtitleText;
    }

    public GBTextView getViewInfosText() {
        return viewInfosText;
    }

    public FrameLayout getViewPlayContainer() {
        return viewPlayContainer;
    }

    public AuthorDefaultAvatarView getViewImageAuthor() {
        return viewImageAuthor;
    }

    /**
     * Holds the polaroid-specific fonts and toggles on top of the base banner parameters. initUI
     * reads these fields together with the inherited mWidgetId, mSectionId and mShowInfos.
     */
    public static class WPodcastBannerPolaroidUIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextFont;
        public boolean mShowText;
        public boolean mEnableAuthorAvatar;


        /**
         * Returns this, so the call can be chained straight onto the constructor when the object
         * is passed to initUI.
         */
        public WPodcastBannerPolaroidUIParameters generatePolaroidBannerParameters(String parentSectionWidgetId, String widgetId) {

            // Generate the base banner parameters
            super.generateWidgetBannerParameters(parentSectionWidgetId, widgetId);

            // The three fonts are the widget's "une" fonts for the title, subtitle and body text.
            // They are read with the same widget id that was given to the base banner parameters.
            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
            mUneTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
            mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);

            return this;
        }
    }
}
