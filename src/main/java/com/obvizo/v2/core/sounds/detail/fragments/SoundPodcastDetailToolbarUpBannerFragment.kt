/*
 * Builds a sound detail screen with an optional banner thumbnail, title and info text, a player
 * and a plugin web view, all inside a scroll view. onCreate rebuilds its state from the arguments
 * written by newInstance and fetches the sound from the DataManager cache. onViewCreated then
 * binds the views through initBaseViews and places content below the collapsed navbar height.
 * Player LiveData from GBSoundPlayerManager drives the play button, seek bar and spinner through
 * updatePlayerState and updatePlayerStatus. The hasThumbImage flag, set in
 * configureSoundImageDisplay, decides how scroll position and drag state show or hide the content
 * corner background in onScroll and in the drag observer.
 */
package com.obvizo.v2.core.sounds.detail.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProviders
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.PlayerState
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.music.SoundEventType
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel
import com.obvizo.v2.core.common.views.ContentCornerBackgroundView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.PluginWebView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView
import com.obvizo.v2.data.Settings

class SoundPodcastDetailToolbarUpBannerFragment : BaseSoundDetailFragment() {
    private lateinit var mRestrictedObstrusiveView: RestrictedObstrusiveView
    private lateinit var mPremiumStickerView: PremiumStickerView

    private lateinit var mTvSoundTitle: GBTextView
    private lateinit var mTvSoundInfo: GBTextView
    private lateinit var mContentCornerBackgroundView: ContentCornerBackgroundView
    private lateinit var mSoundThumb: ImageView
    private lateinit var mSoundInfos: LinearLayout
    private lateinit var mScrollViewContent: LinearLayout

    /**
     * Starts true and is only cleared by configureSoundImageDisplay, so any read in onViewCreated
     * before that call still sees true.
     */
    private var hasThumbImage = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys match the ones written by newInstance; arguments!! throws if the fragment was
        // created without that bundle.
        mSectionId = arguments!!.getString("section_id")
        mSubsectionIndex = arguments!!.getInt("subsection_index")
        mSoundId = arguments!!.getString("sound_id")
        mTextFontSize = arguments!!.getInt("text_size")
        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId)
        // The cast throws if the cache has no item for this id or the item is not a GBSound, so
        // the sound must be cached before the fragment is created.
        mSound = DataManager.instance().getItemFromCacheForDetails<GBItem>(mSoundId) as GBSound
        // Both 12 dp values are read again by configurePremiumSticker when it sets the sticker's
        // side padding.
        mPaddingLeftDp = 12
        mPaddingRightDp = 12
        configureOpenPhotoInterface()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.sound_podcast_detail_toolbarup_banner_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first, because every step below reads the lateinit fields and the web view it
        // assigns.
        initBaseViews(view)

        mScrollView.setDisallowChildFocus()
        // Subscription items always get the sticker. Only items that are not the full version get
        // the obstructive overlay, whose top padding grows by the collapsed navbar height so its
        // content starts below the bar.
        if (mSound?.isAvailableForSubscription == true) {
            configurePremiumSticker()
            if (!mSound!!.isFullVersion) {
                mRestrictedObstrusiveView.initUI(mSectionId)
                mRestrictedObstrusiveView.setPadding(mRestrictedObstrusiveView.paddingLeft,
                        mRestrictedObstrusiveView.paddingTop + NavbarUtils.getCollapsedNavbarHeight(mSectionId),
                        mRestrictedObstrusiveView.paddingRight, mRestrictedObstrusiveView.paddingBottom)
                mRestrictedObstrusiveView.visibility = View.VISIBLE
            }
        }

        initObservers()
        // The section's list background colour with the section opacity applied; the same value
        // fills the background frame, the infos container and the web view.
        val backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId))
        with(view.findViewById<FrameLayout>(R.id.background)) {
            val backgroundParams = layoutParams as RelativeLayout.LayoutParams
            // The frame starts one corner height below the collapsed navbar. Example: a navbar of
            // 56 px and a corner of 16 px give a top margin of 72 px.
            backgroundParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId) + resources.getDimensionPixelSize(R.dimen.article_detail_content_corner_height)
            layoutParams = backgroundParams
            setBackgroundColor(backgroundColor)
        }

        // Must run before the hasThumbImage checks below, since it is the only place that clears
        // the flag.
        configureSoundImageDisplay()

        // The container sits directly under the navbar unless there is a thumbnail and the navbar
        // is transparent; only in that case can the image extend up behind the bar.
        if (!hasThumbImage || !NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            with(view.findViewById<RelativeLayout>(R.id.view_main_container)) {
                val layoutParams = layoutParams as LinearLayout.LayoutParams
                layoutParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId)
                this.layoutParams = layoutParams
            }
        }

        mTvSoundTitle.setGBSettingsFont(Settings.getGbsettingsSectionDetailTitlefont(mSectionId))
        mTvSoundTitle.text = mSound?.title

        if (Settings.getGbsettingsSectionsDetailShowInfo(mSectionId)) {
            // "[DATETXT4]" is passed along with the section to the settings lookup, and the
            // resulting template has its tags filled from the sound.
            val metaData = Settings.getGbsettingsSectionsDetailInfosbottomTemplate(mSectionId, "[DATETXT4]")
            val metaText = mSound!!.replaceTagsInString(metaData)
            mTvSoundInfo.setGBSettingsFont(Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId))
            mTvSoundInfo.text = metaText
        }

        configureSoundPlayerView()
        configureWebView()

        setOnScrollCallListener()
        setScrollViewClipPadding()

        // The rounded corner treatment needs three things: a shape other than SHARP, a non-zero
        // background colour and an opacity of exactly 1f. Example: an opacity of 0.9 skips the
        // whole block, and the infos container keeps its default background.
        if (mBackgroundShape.type !== GBUIShape.ShapeType.SHARP
                && Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0
                && Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1f) {
            mContentCornerBackgroundView.initUI(mSectionId)

            // With an opaque navbar, the corner view is moved to the navbar's bottom edge. Without
            // a thumbnail the content starts right there, so the corner view is shown at once.
            if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                mContentCornerBackgroundView.y = NavbarUtils.getCollapsedNavbarHeight(mSectionId).toFloat()
                if (!hasThumbImage)
                    mContentCornerBackgroundView.displayBackground()
            }

            // The image grows by one corner height and the infos container is pulled up by the
            // same amount, so the rounded top of the infos overlaps the image bottom. Example:
            // with a 16 px corner, a 200 px image becomes 216 px and the infos get a top margin of
            // -16 px.
            if (hasThumbImage) {
                with(mSoundThumb) {
                    val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.height = (layoutParams.height + resources.getDimensionPixelSize(R.dimen.article_detail_content_corner_height))
                    this.layoutParams = layoutParams
                }
                with(mSoundInfos) {
                    val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.topMargin = -resources.getDimensionPixelSize(R.dimen.article_detail_content_corner_height)
                    this.layoutParams = layoutParams
                }
            }
            // Clipping to a ROUND outline is what gives the infos container its rounded corners,
            // with or without a thumbnail.
            with(mSoundInfos) {
                setBackgroundColor(backgroundColor)
                clipToOutline = true
                outlineProvider = GBUiUtils.createShapeOutlineProvider(requireContext(), GBUIShape(GBUIShape.ShapeType.ROUND))
            }
        }

        mWebView.setBackgroundColor(backgroundColor)

        // The ViewModel is scoped to the activity, so the drag state observed here is shared with
        // the activity and anything else using the same ViewModel.
        mViewModel = ViewModelProviders.of(requireActivity()).get(DetailsViewModel::class.java)
        mViewModel.dragType.observe(viewLifecycleOwner, {
            // The corner view follows scroll position only while the drag translation is zero and
            // is hidden during any drag. Unlike onScroll, the case with no thumbnail and an opaque
            // navbar shows it unconditionally here.
            if (it.translationY == 0f) {
                if (hasThumbImage) {
                    // The corner view shows only for scrollY in (thumbSize, thumbSize +
                    // cornerHeight]. Example: with a thumb of 200 and a corner of 16, values 201
                    // to 216 show it, while 200 or 217 hide it.
                    if ((mScrollView.scrollY > resources.getDimensionPixelSize(R.dimen.soundcloud_detail_thumb_size) && mScrollView.scrollY <= resources.getDimensionPixelSize(R.dimen.soundcloud_detail_thumb_size) + resources.getDimensionPixelSize(R.dimen.article_detail_content_corner_height))) {
                        mContentCornerBackgroundView.displayBackground()
                    } else {
                        mContentCornerBackgroundView.hideBackground()
                    }
                } else {
                    if (NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                        if (mScrollView.scrollY >= NavbarUtils.getCollapsedNavbarHeight(mSectionId))
                            mContentCornerBackgroundView.displayBackground()
                        else
                            mContentCornerBackgroundView.hideBackground()
                    } else
                        mContentCornerBackgroundView.displayBackground()
                }
            } else mContentCornerBackgroundView.hideBackground()
        })

        // On every screen state change, the scroll content's bottom padding is set to the current
        // inset value for insetsId, so the end of the content is not covered.
        InsetsManager.getScreenState(insetsId).observe(viewLifecycleOwner, {
            val paddingBottom = InsetsManager.getInsetValue(insetsId)
            mScrollViewContent.setPadding(mScrollViewContent.paddingLeft, mScrollViewContent.paddingTop, mScrollViewContent.paddingRight, paddingBottom)
        })
    }

    private fun initBaseViews(view: View) {
        mRestrictedObstrusiveView = view.findViewById(R.id.view_sound_obstrusive_view)
        mPremiumStickerView = view.findViewById(R.id.view_sound_premium_sticker)
        mTvSoundTitle = view.findViewById(R.id.view_sound_title)
        mTvSoundInfo = view.findViewById(R.id.view_sound_info)
        mSoundThumb = view.findViewById(R.id.view_sound_thumb)
        mSoundInfos = view.findViewById(R.id.sound_infos_container)
        mContentCornerBackgroundView = view.findViewById(R.id.content_corner_view)
        mScrollView = view.findViewById(R.id.view_scrollview)
        mWebView = view.findViewById(R.id.view_webview)
        // The web view is initialised with the section and subsection before its href and page
        // params are set.
        mWebView.init(PluginWebView.PluginSettings(mSectionId, mSubsectionIndex))
        // The !! relies on onCreate having already loaded mSound.
        mWebView.setGbHref(mSound!!.url)
        mWebView.setPageParams(pageParams)
        mPlayer = view.findViewById(R.id.view_sound_player)
        mScrollViewContent = view.findViewById(R.id.sound_scrollview_content)
    }

    /**
     * Full state updates apply only while isSongCurrentlyPlayed holds; otherwise only STOPPED gets
     * through and resets the controls. A SOUND_FINISHED event resets them no matter what the flag
     * is, and a null progress value throws on the !!.
     */
    private fun initObservers() {
        with(GBSoundPlayerManager) {
            playerStateLiveData.observe(viewLifecycleOwner, { playerState ->
                if (isSongCurrentlyPlayed) {
                    updatePlayerState(playerState)
                } else if (playerState.status == PlayerStatus.STOPPED) {
                    updatePlayerStatus(playerState.status)
                }
            })
            getCurrentSoundPositionMillis().observe(viewLifecycleOwner, { progress ->
                if (isSongCurrentlyPlayed) {
                    updateProgress(progress!!)
                }
            })
            soundEventDispatcherLiveData.observe(viewLifecycleOwner, { soundEvent ->
                if (soundEvent != null && soundEvent.eventType == SoundEventType.SOUND_FINISHED) {
                    updatePlayerStatus(PlayerStatus.STOPPED)
                }
            })
        }
    }

    /**
     * If the thumbnail URL is not a valid string, the flag is cleared and the image removed from
     * layout, and the early return skips loading and the click handler.
     */
    private fun configureSoundImageDisplay() {
        val hasImage = Utils.isStringValid(mSound!!.xxLargeThumbnailByDensity)
        if (!hasImage) {
            hasThumbImage = false
            mSoundThumb.visibility = View.GONE
            return
        }

        if (Settings.getGbsettingsSectionDetailCoverbordersenabled(mSectionId))
            // With cover borders enabled, the player tint colour at 25% opacity shows behind the
            // image.
            mSoundThumb.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId), 0.25f))

        // The section's default thumbnail bitmap is passed as the fallback for the image load.
        DataManager.instance().loadItemImage(mSound!!.xxLargeThumbnailByDensity, mSoundThumb,
                DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)))

        if (mSound?.xxLargeThumbnailByDensity != null && mSound!!.xxLargeThumbnailByDensity!!.isNotEmpty()) {
            mSoundThumb.contentDescription = Languages.getAccessibilitySoundZoomImageButton()
            mSoundThumb.setOnClickListener {
                // A tap opens the gallery only when neither the slideshow nor photo clicks are
                // disabled for the section.
                if (!Settings.getGbsettingsSectionDetailDisablediaporama(mSectionId) && !Settings.getGbsettingsSectionDetailClickphotodisabled(mSectionId)) {
                    val scale = resources.displayMetrics.density
                    // The top offset adds the thumbnail's top to the tops of its three nearest
                    // ancestors, then divides by density to turn pixels into dp. Example: a sum of
                    // 300 px at density 2 gives 150. The casts throw if any ancestor is not a
                    // ViewGroup.
                    mOpenPhotoJavascriptInterface!!.showDetailGalleryImage(
                            mHeaderImageId, true,
                            Math.round((it.top + (it.parent as ViewGroup).top + (it.parent.parent as ViewGroup).top + (it.parent.parent.parent as ViewGroup).top) / scale),
                            Math.round(it.height / scale), 0, 0)
                }
            }
        }
    }

    /**
     * Nothing changes when the state is null or no sound is current, so duration and status keep
     * their previous values.
     */
    private fun updatePlayerState(playerState: PlayerState?) {
        if (playerState != null) {
            val soundPlaying = GBSoundPlayerManager.getCurrentSoundPlaying()

            if (soundPlaying != null) {
                updateDuration(soundPlaying)
                updatePlayerStatus(playerState.status)
            }
        }
    }

    /**
     * Only PLAYING marks the button selected. LOADING disables both button and seek bar, shows the
     * spinner and leaves the content description as it was. STOPPED also disables seeking and
     * rewinds the bar to 0. Any other status is ignored.
     */
    private fun updatePlayerStatus(playerStatus: PlayerStatus) {
        when (playerStatus) {
            PlayerStatus.PLAYING -> {
                mPlayButton.isSelected = true
                mPlayButton.isEnabled = true
                mSeekBar.isEnabled = true
                mProgressBar.visibility = View.GONE
                mPlayButton.contentDescription = Languages.getAccessibilitySoundPauseButton()
            }
            PlayerStatus.PAUSED -> {
                mPlayButton.isSelected = false
                mPlayButton.isEnabled = true
                mSeekBar.isEnabled = true
                mProgressBar.visibility = View.GONE
                mPlayButton.contentDescription = Languages.getAccessibilitySoundPlayButton()
            }
            PlayerStatus.LOADING -> {
                mPlayButton.isEnabled = false
                mPlayButton.isSelected = false
                mSeekBar.isEnabled = false
                mProgressBar.visibility = View.VISIBLE
            }
            PlayerStatus.STOPPED -> {
                mPlayButton.isSelected = false
                mPlayButton.isEnabled = true
                mSeekBar.isEnabled = false
                mProgressBar.visibility = View.GONE
                mSeekBar.progress = 0
                mPlayButton.contentDescription = Languages.getAccessibilitySoundPlayButton()
            }
            else -> {
            }
        }
    }

    private fun configurePremiumSticker() {
        mPremiumStickerView.visibility = View.VISIBLE
        // The sticker's background opacity comes from the section list opacity, not the detail
        // opacity used elsewhere in this screen.
        val stickerColor = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)
        mPremiumStickerView.setBackgroundColor(UiUtils.addOpacity(Color.TRANSPARENT, stickerColor))
        // The side padding reuses the 12 dp values from onCreate, with 24 dp on top and 2 dp at
        // the bottom, all converted to pixels.
        val leftPadding = UiUtils.convertDpToPixel(mPaddingLeftDp.toFloat())
        val rightPadding = UiUtils.convertDpToPixel(mPaddingRightDp.toFloat())
        val topPadding = UiUtils.convertDpToPixel(24f)
        val bottomPadding = UiUtils.convertDpToPixel(2f)
        mPremiumStickerView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding)
        mPremiumStickerView.setAlignment("center")
    }

    /**
     * The base scroll handling always runs first. Navbar effect 1 returns early and leaves the
     * thumbnail and corner view as they are.
     */
    override fun onScroll(oldY: Int, newY: Int) {
        super.onScroll(oldY, newY)

        if (NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId) == 1)
            return

        // Inside the same band as the drag observer, the thumbnail turns INVISIBLE and still keeps
        // its space, so the layout does not jump, while the corner view shows.
        if (hasThumbImage) {
            if ((newY > resources.getDimensionPixelSize(R.dimen.soundcloud_detail_thumb_size) && newY <= resources.getDimensionPixelSize(R.dimen.soundcloud_detail_thumb_size) + resources.getDimensionPixelSize(R.dimen.article_detail_content_corner_height))) {
                mSoundThumb.visibility = View.INVISIBLE
                mContentCornerBackgroundView.displayBackground()
            } else {
                mSoundThumb.visibility = View.VISIBLE
                mContentCornerBackgroundView.hideBackground()
            }
        } else {
            // Without a thumbnail, the corner view changes only when the navbar is transparent and
            // appears once scrolling reaches the navbar height. With an opaque navbar it keeps
            // whatever state onViewCreated gave it.
            if (NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                if (newY >= NavbarUtils.getCollapsedNavbarHeight(mSectionId))
                    mContentCornerBackgroundView.displayBackground()
                else
                    mContentCornerBackgroundView.hideBackground()
            }
        }
    }

    companion object {

        private val TAG = SoundPodcastDetailToolbarUpBannerFragment::class.java.simpleName

        /**
         * Only sound.id is stored, and onCreate looks the sound up again in the DataManager cache.
         * The "sound_index" entry is written but never read by this class.
         */
        fun newInstance(sectionId: String?, sound: GBSound, textFontSize: Int, subsectionIndex: Int, position: Int): SoundPodcastDetailToolbarUpBannerFragment {
            val frag = SoundPodcastDetailToolbarUpBannerFragment()
            val args = Bundle()
            args.putString("section_id", sectionId)
            args.putInt("subsection_index", subsectionIndex)
            args.putString("sound_id", sound.id)
            args.putInt("text_size", textFontSize)
            args.putInt("sound_index", position)
            frag.arguments = args
            return frag
        }
    }
}
