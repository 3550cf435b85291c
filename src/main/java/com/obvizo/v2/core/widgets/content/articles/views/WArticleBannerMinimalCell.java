/*
 * Builds one page of a minimal article banner and styles it from UIParameters read out of the
 * widget settings. The constructor inflates the layout into mContent, findViews binds the six
 * child views, and initUI then sizes the page and applies fonts and alignment. initUI reads
 * uiParams.mWidgetId and the fonts, so the UIParameters must be filled by
 * generateWidgetBannerParameters before it is called. The same parameters also carry the flags for
 * text and avatar.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * A page of the minimal article banner: a full-width picture with the title, the subtitle and the
 * text under it, the text beside the author's avatar when the avatar is shown on a left-aligned
 * banner.
 */
public class WArticleBannerMinimalCell extends WidgetCommonCell {

    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBTextView mBody;
    public GBTextView mBodyNextToAvatar;
    public GBImageView mImage;
    public AuthorDefaultAvatarView mAuthorAvatarView;

    /** The minimal banner's fonts and flags: text shown, avatar shown, content alignment. */
    public static class UIParameters extends WidgetCommonBaseUIParameters {
        public boolean mShowText;
        public boolean mEnableAuthorAvatar;
        public int mContentAlignGravity;

        @Override
        public UIParameters generateWidgetBannerParameters(String sectionId, String widgetId) {
            // The base call comes first, so if the base sets the same font fields, the banner
            // values assigned after it are the ones kept.
            super.generateWidgetBannerParameters(sectionId, widgetId);
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(widgetId);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(widgetId);
            mTextFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(widgetId);
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
            mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);
            // Gravity.LEFT is passed as the fallback alignment for this widget.
            mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetId, Gravity.LEFT);
            // Returns itself so the call can be chained right after the constructor.
            return this;
        }
    }

    public WArticleBannerMinimalCell(Context context) {
        super(context);
        // Children are inflated into mContent, the base cell's content container, not into the
        // cell itself.
        LayoutInflater.from(context).inflate(R.layout.widget_article_banner_minimal_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = findViewById(R.id.cell_title);
        mSubtitle = findViewById(R.id.cell_subtitle);
        mBody = findViewById(R.id.cell_body);
        mBodyNextToAvatar = findViewById(R.id.cell_body_next_to_avatar);
        mImage = findViewById(R.id.cell_image);
        mAuthorAvatarView = findViewById(R.id.cell_author_avatar);
    }

    /**
     * Overloads, rather than overrides, the base initUI, because it takes the banner's own
     * parameter type.
     */
    public void initUI(UIParameters uiParams) {
        super.initUI(uiParams);
        // Each page takes the whole width of the carousel.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // Width of the whole display in pixels, whatever the parent's width; for example 1080 on a
        // 1080-pixel-wide display.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The cast above needs mContent to sit in a FrameLayout. Setting the params back is what
        // applies the new size.
        mContent.setLayoutParams(layoutParams);

        mItemTitleView.initWidgetUI(uiParams.mWidgetId);
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);
        mItemTitleView.getTitleView().setGravity(uiParams.mContentAlignGravity);
        mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
        mSubtitle.setGravity(uiParams.mContentAlignGravity);
        mBody.setGBSettingsFont(uiParams.mTextFont);
        mBody.setGravity(uiParams.mContentAlignGravity);
        // Title, subtitle and body share the content alignment. The body beside the avatar keeps
        // its layout gravity and only takes the text font.
        mBodyNextToAvatar.setGBSettingsFont(uiParams.mTextFont);
    }
}
