/*
 * Builds an immersive article list cell: a card whose inflated child views are styled from
 * per-section settings. The constructors inflate the layout and bind the child views. initUI then
 * applies a parameters object filled by
 * ArticleListImmersiveCellUIParameters.generateParameters(sectionId). It sets the cell's size and
 * margins, fonts, RTL, the rounded outline with shadow, avatar visibility and the effect overlay,
 * and it keeps the content container's bottom margin in step with the section's screen state.
 * Layout params set on the cell are passed on to the shadow container too.
 */
package com.obvizo.v2.core.articles.list.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings

/**
 * Child views come from an inflated layout, so they exist as soon as the constructor returns and
 * before initUI is called.
 */
class ArticleListImmersiveCell : RelativeLayout {
    private val LAYOUT_ID = R.layout.article_list_immersive_cell

    // childs
    lateinit var mBackgroundImage: GBImageView
    lateinit var mOverlayView: FrameLayout
    lateinit var mItemTitleView: ItemTitleView
    lateinit var mSubtitleView: GBTextView
    lateinit var mTopInfoTextView: GBTextView
    lateinit var mAuthorAvatar: AuthorDefaultAvatarView
    lateinit var mAuthorNameView: GBTextView
    lateinit var mShadowContainer: GBExternalShadow
    lateinit var mAuthorContainer: GBLinearLayout
    lateinit var mContentContainer: GBLinearLayout
    lateinit var mLayoutContainer: RelativeLayout
    lateinit var mIconContainer: ArticleListImmersiveToolbar


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The other constructors end up here. The layout is inflated with attachToRoot true, so its
     * views become children of this RelativeLayout, and findViews runs right after so the lateinit
     * fields are set before any other method uses them.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        findViews()
    }

    /**
     * This is the only place the lateinit child fields get their values, so each id must exist in
     * the inflated layout.
     */
    fun findViews() {
        mBackgroundImage = findViewById(R.id.immersive_background)
        mOverlayView = findViewById(R.id.immersive_overlay)
        mItemTitleView = findViewById(R.id.immersive_title)
        mSubtitleView = findViewById(R.id.immersive_subtitle)
        mTopInfoTextView = findViewById(R.id.immersive_infosTop)
        mAuthorAvatar = findViewById(R.id.immersive_author_avatar)
        mAuthorNameView = findViewById(R.id.immersive_author)
        mContentContainer = findViewById(R.id.immersive_info_container)
        mAuthorContainer = findViewById(R.id.author_container)
        mShadowContainer = findViewById(R.id.immersive_shadow_container)
        mLayoutContainer = findViewById(R.id.immersive_layout_container)
        mIconContainer = findViewById(R.id.immersive_toolbar)
    }

    fun initUI(uiParams: ArticleListImmersiveCellUIParameters) {
        // Set Layout params
        var marginBottom = uiParams.mMarginBottom
        // Only a positive bottom margin gets the section inset added. For example, a margin of 16
        // plus an inset of 24 gives 40. A margin of 0 stays 0, and the observer below then asks
        // for the inset on the content container instead.
        if (marginBottom > 0) {
            marginBottom += InsetsManager.getInsetValue(uiParams.mSectionId, false, false, false, false)
        }
        // The width is the screen width minus both horizontal margins, for example 1080 - (24 +
        // 24) = 1032. The height fills the parent.
        val layoutParams = RelativeLayout.LayoutParams(UiUtils.getScreenWidth(context) - (uiParams.mMarginLeft+uiParams.mMarginRight), LayoutParams.MATCH_PARENT)
        layoutParams.setMargins(uiParams.mMarginLeft, uiParams.mMarginTop, uiParams.mMarginRight, marginBottom)
        // This assignment goes through the overridden setLayoutParams, so the shadow container
        // receives the same params.
        this.layoutParams = layoutParams

        // Apply rtl
        mContentContainer.setIsRtl(uiParams.mIsRtl)
        mAuthorContainer.setIsRtl(uiParams.mIsRtl)

        // Title
        mItemTitleView.initUI(uiParams.mSectionId)
        // Long titles are cut at four lines with a trailing ellipsis.
        mItemTitleView.titleView.maxLines = 4
        mItemTitleView.titleView.ellipsize = TextUtils.TruncateAt.END
        mItemTitleView.titleView.setGBSettingsFont(uiParams.mTitleFont)

        // Subtitle
        mSubtitleView.setGBSettingsFont(uiParams.mTextFont)

        // Info
        mTopInfoTextView.setGBSettingsFont(uiParams.mSubtitleFont)

        // Author
        mAuthorNameView.setGBSettingsFont(uiParams.mAuthorFont)
        // The avatar text size is fixed at 12 whatever the section fonts are.
        mAuthorAvatar.setTextSize(12)

        // default styling
        if (uiParams.mBackgroundShape != null) {
            // Clipping and shadow apply only to inset cards. A cell with no horizontal margins
            // keeps square edges and draws no shadow, even when a shape is set.
            if (uiParams.hasHorizontalMargins()) {
                this.clipToOutline = true
                outlineProvider = GBUiUtils.createShapeOutlineProvider(context, GBUISettingsHelper.buildGBUIShape(uiParams.mBackgroundShape))
                if (uiParams.mShadow.isEnabled) {
                    mShadowContainer.setGBSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)

                }
            }
        }

        // Avatar
        if (uiParams.mAuthorAvatarEnabled) {
            mAuthorAvatar.setVisibility(View.VISIBLE)
        } else {
            mAuthorAvatar.setVisibility(View.GONE)
        }

        // Effect image
        val radius = if (uiParams.hasHorizontalMargins()) GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(uiParams.mBackgroundShape)).toInt() else 0
        // The radius above matches the clip outline's corners, and it is 0 when there are no
        // horizontal margins, so the overlay corners line up with the card.
        UiUtils.buildEffectImageOverlay(uiParams.mEffectImage, mOverlayView, radius)

        // Add bottom inset on mContentContainer only
        InsetsManager.getScreenState(uiParams.mSectionId).observe(context as LifecycleOwner,
            Observer {onScreenState ->
                val margingBottom = resources.getDimensionPixelSize(R.dimen.article_immersive_cell_content_margin_bottom)
                // The observer runs on every screen-state change of the section, and it requires
                // context to be a LifecycleOwner, otherwise the cast fails. The flags built from
                // marginBottom <= 0 are true only when the cell got no positive bottom margin
                // above, so the inset requested here differs between a margined card and an
                // edge-to-edge one.
                val bottomInset = InsetsManager.getInsetValue(uiParams.mSectionId,marginBottom <= 0, false, true, false, marginBottom <= 0)

                // The params are changed and then assigned back, because assigning them is what
                // requests a new layout. Changing bottomMargin on its own would not.
                val lay = mContentContainer.layoutParams as MarginLayoutParams
                lay.bottomMargin = margingBottom + bottomInset
                mContentContainer.layoutParams = lay
            })

    }

    /**
     * The shadow container is kept the same size and with the same margins as the cell, so the
     * shadow follows the card.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        mShadowContainer.setViewLayoutParams(params)
        super.setLayoutParams(params)
    }

    /**
     * The added fields have private setters, so only generateParameters changes them. Until it
     * runs, they keep the defaults below.
     */
    class ArticleListImmersiveCellUIParameters : CommonListCellBaseUIParameters() {
        var mShowAuthor: Boolean = true
            private set
        var mShowInfosTop: Boolean = true
            private set
        var mShowInfosBottom: Boolean = true
            private set
        var mShowToolbar: Boolean = true
            private set

        var mAuthorFont = GBSettingsFont()
            private set
        var mIconColor = GBUIColor()
            private set
        var mSelectedIconColor = GBUIColor()
            private set
        var mEffectImage = GBSettingsEffectImage()
            private set
        var mAuthorAvatarEnabled = true
            private set

        /**
         * super runs first so the base fields are filled. The immersive values then overwrite the
         * title, subtitle and text fonts and the shadow. The method returns this so a caller can
         * create and generate in one expression.
         */
        override fun generateParameters(sectionId: String): ArticleListImmersiveCellUIParameters {
            super.generateParameters(sectionId)

            mShowAuthor = Settings.getGbsettingsSectionsImmersiveshowAuthor(sectionId)
            mShowInfosTop = Settings.getGbsettingsSectionsImmersiveinfosTopenabled(sectionId)
            mShowInfosBottom = Settings.getGbsettingsSectionsImmersiveinfosBottomenabled(sectionId)
            mShowToolbar = Settings.getGbsettingsSectionsImmersiveshowToolbar(sectionId)

            mTitleFont = Settings.getGbsettingsSectionsImmersivetitleFont(sectionId)
            mSubtitleFont = Settings.getGbsettingsSectionsImmersivesubtitleFont(sectionId)
            mTextFont = Settings.getGbsettingsSectionsImmersivetextFont(sectionId)
            mAuthorFont = Settings.getGbsettingsSectionsImmersiveauthorFont(sectionId)
            // The stored color settings are wrapped in GBUIColor objects here. initUI does not
            // apply either icon color to the cell's own views.
            mIconColor = GBUIColor(Settings.getGbsettingsSectionsImmersiveactionIconcolor(sectionId))
            mSelectedIconColor = GBUIColor(Settings.getGbsettingsSectionsImmersiveactionIconselectedColor(sectionId))
            mEffectImage = Settings.getGbsettingsSectionsImmersiveEffectImage(sectionId)
            mShadow = Settings.getGbsettingsSectionsShadow(sectionId)
            mAuthorAvatarEnabled = Settings.getGbsettingsSectionsImmersiveauthorAvatarEnabled(sectionId)
            return this
        }
    }
}
