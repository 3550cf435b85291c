/*
 * Builds the detail page for one sound in a podcast-style layout. It reads the section id, sound
 * id, text size and subsection index from the arguments and looks the sound up in the DataManager
 * detail cache. It then shows the cover, title, info line, optional equalizer, player controls, a
 * plugin web view and, for subscription content, a sticker and a restriction overlay, all styled
 * from the section settings. Player controls follow GBSoundPlayerManager LiveData, but full state
 * changes apply only while this sound is the one playing. Scroll offset, drag translation and
 * screen insets decide when the corner background shows and how tall the player page is.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.music.SoundEventType;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.ContentCornerBackgroundView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView;
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer;
import com.obvizo.v2.data.Settings;

public class SoundPodcastDetailFragment extends BaseSoundDetailFragment implements IDataManager.ImageListener {

    /**
     * Only the sound's id goes into the arguments, not the object. recoverBundle fetches the sound
     * again from DataManager's detail cache, so the sound should be in that cache when the
     * fragment is created.
     */
    public static SoundPodcastDetailFragment newInstance(String sectionId, GBSound sound, int textSize, int subsectionIndex, int soundIndex) {
        SoundPodcastDetailFragment fragment = new SoundPodcastDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("section_id", sectionId);
        bundle.putString("sound_id", sound.getId());
        bundle.putInt("text_size", textSize);
        bundle.putInt("subsection_index", subsectionIndex);
        bundle.putInt("sound_index", soundIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * onCreate reads the arguments again, after newInstance has attached them with setArguments.
     */
    public SoundPodcastDetailFragment() {
        recoverBundle(getArguments());
    }

    /**
     * A null bundle leaves the fields as they are. mSound stays null when the id is not in the
     * detail cache, which is why each use of mSound in onCreateView is guarded.
     */
    private void recoverBundle(Bundle bundle) {
        if (bundle != null) {

            mSectionId = bundle.getString("section_id");
            mSoundId = bundle.getString("sound_id");
            mTextFontSize = bundle.getInt("text_size");
            mSubsectionIndex = bundle.getInt("subsection_index");
            mSound = (GBSound) DataManager.instance().getItemFromCacheForDetails(mSoundId);
        }
    }

    /**
     * Runs before onCreateView. It fills mSectionId, mBackgroundShape and the four margins, which
     * view building, onScroll and the drag observer all read. configureOpenPhotoInterface prepares
     * the interface that the cover click calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recoverBundle(getArguments());
        configureOpenPhotoInterface();

        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);

        marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
    }

    /**
     * Section margins read in onCreate. marginTop is also the scroll offset at which the corner
     * background appears in onScroll and in the drag observer.
     */
    private int marginTop;
    private int marginLeft;
    private int marginRight;
    private int marginBottom;

    private LinearLayout mSoundInfosView;
    private LinearLayout mSoundContentView;

    private EqualizatorLayout mEqualizatorLayout;
    private PremiumStickerView mPremiumStickerView;
    private ContentCornerBackgroundView mContentCornerBackgroundView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sound_podcast_detail_classic_fragment, container, false);

        GBApplication.getAppResources();
        final RelativeLayout playerPage = (RelativeLayout) view.findViewById(R.id.player_page);
        mSoundInfosView = (LinearLayout) view.findViewById(R.id.sound_infos_view);
        mSoundInfosView.setBackgroundColor(UiUtils.addOpacity(
                Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

        int backgroundColor = UiUtils.addOpacity(
                Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId));
        int borderColor = Settings.getGbsettingsSectionDetailBordercolor(mSectionId);
        GBUiUtils uiUtils = GBUiUtils.INSTANCE;
        // The corner radius comes from the section shape through the GBUI helper, and it is
        // converted with convertPixelsToDp before it is handed to createRectangleBackground.
        float radius = uiUtils.getRadiusForShape(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape));
        GradientDrawable drawable = UiUtils.createRectangleBackground(backgroundColor, (int) UiUtils.convertPixelsToDp(radius), borderColor);
        // With no side margins, only the top corners stay rounded. The radii array holds pairs for
        // top-left, top-right, bottom-right and bottom-left, so {r,r,r,r,0,0,0,0} squares off the
        // bottom edge. With side margins, the drawable keeps the corners createRectangleBackground
        // gave it.
        if (marginLeft > 0 || marginRight > 0) {
            // do nothing
        } else {
            float r = radius;
            drawable.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        }
        mSoundInfosView.setBackground(drawable);

        mSoundContentView = (LinearLayout) view.findViewById(R.id.sound_content_view);

        // Content starts below the collapsed navbar. For example, marginTop 16 plus a navbar
        // height of 56 gives a top padding of 72.
        int top = marginTop + NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        // When the sound has no content text, the bottom margin is subtracted from the player page
        // height. For example, 1800 - 72 - 20 = 1708 instead of 1728 when marginBottom is 20.
        int bottomMinus = 0;
        if (mSound != null && mSound.getContent().length() == 0) {
            bottomMinus = marginBottom;
        }

        mSoundContentView.setPadding(marginLeft, top, marginRight, marginBottom);
        mScrollView = (ObservableScrollView) view.findViewById(R.id.sound_scrollview);
        mScrollView.setDisallowChildFocus();

        // The player page is sized from the screen height without the navigation bar, so the cover
        // and player fill the first screen. The insets observer below recomputes this height.
        final int playerPageHeight = UiUtils.getScreenHeightMinusNavigationBar(getContext()) - top - bottomMinus;
        playerPage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, playerPageHeight));

        final LinearLayout thumbContainer = (LinearLayout) view.findViewById(R.id.thumb_container);
        final View soundThumbContainer = view.findViewById(R.id.sound_thumb_container);
        final GBImageView soundThumbView = (GBImageView) view.findViewById(R.id.sound_thumb);
        // FIXME GBSETTINGS UI the cover size should be handles in the shape control?
        // Also the cover should have the exact size of the thumbnail image provided to fill exactly the border.
        GBSettingsShape gbSettingsShape = Settings.getGbsettingsSectionsShape(mSectionId);
        // With the cover radius setting on, the shape becomes custom with a radius of half of
        // (thumb size + border width). For example, a 200 px thumb with an 8 px border gives (200
        // + 8) / 2 = 104.
        if (Settings.getGbsettingsSectionDetailCoverRadius(mSectionId)) {
            gbSettingsShape.setType(GBUIShape.ShapeType.CUSTOM);
            gbSettingsShape.setRadius((getResources().getDimensionPixelSize(R.dimen.soundcloud_detail_thumb_size)
                                                   + getResources().getDimensionPixelSize(R.dimen.sound_classic_cover_border_w)) / 2);
        }
        // Computes the inner radius of the bordered outer shape and converts it to dp. It is then
        // given to the thumbnail as its own custom shape, so the image corners follow the inside
        // of the border.
        int innerRadius = (int)uiUtils.getInnerRadiusForShape(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(gbSettingsShape), 4.f);
        innerRadius =  (int)UiUtils.convertPixelsToDp(innerRadius);
        // Use a custom shape to have the inner shape of the border.
        GBSettingsShape innerShape = new GBSettingsShape();
        innerShape.setType(GBUIShape.ShapeType.CUSTOM);
        innerShape.setRadius(innerRadius);
        soundThumbView.setGBSettingsShape(innerShape);

        // Clips the container to the outer shape, so the tinted container background set below
        // shows as a ring around the thumbnail.
        soundThumbContainer.setClipToOutline(true);
        soundThumbContainer.setOutlineProvider(uiUtils.createShapeOutlineProvider(getContext(),
                GBUISettingsHelper.INSTANCE.buildGBUIShape(gbSettingsShape), true, true, true, true));

        // Loads the extra-large thumbnail for the screen density, using the section's default
        // thumbnail bitmap as the fallback image.
        if (mSound != null)
            DataManager.instance().loadItemImage(mSound.getXXLargeThumbnailByDensity(), soundThumbView, DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));

        // The click handler is attached only when an extra-large thumbnail URL exists and is not
        // empty. The gallery and photo-click settings are checked again on every click.
        if (mSound != null && mSound.getXXLargeThumbnailByDensity() != null && mSound.getXXLargeThumbnailByDensity().isEmpty() == false) {
            soundThumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Settings.getGbsettingsSectionDetailDisablediaporama(mSectionId) == false && Settings.getGbsettingsSectionDetailClickphotodisabled(mSectionId) == false) {
                        float density = getResources().getDisplayMetrics().density;
                        // getTop is relative to each view's parent, so the offsets of the nested
                        // containers are added together and divided by density to get dp. For
                        // example, 10 + 20 + 0 + 0 + 72 = 102 px at density 3 gives 34.
                        int top = Math.round((v.getTop() + thumbContainer.getTop() +
                                playerPage.getTop() + mSoundInfosView.getTop() + mSoundContentView.getTop()) / density);
                        int height = Math.round(v.getHeight() / density);

                        // Asks the photo interface to open the header image in the gallery,
                        // passing the cover's position and height in dp.
                        mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, top, height, 0, 0);
                    }
                }
            });
        }

        // The border ring uses the player tint color at 25% opacity.
        if (Settings.getGbsettingsSectionDetailCoverbordersenabled(mSectionId))
            soundThumbContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId), 0.25f));

        GBSettingsFont titleFont = Settings.getGbsettingsSectionDetailTitlefont(mSectionId);
        GBTextView titleTextView = (GBTextView) view.findViewById(R.id.sound_title);
        titleTextView.setGBSettingsFont(titleFont);
        if (mSound != null)
            titleTextView.setText(mSound.getTitle());

        // The info line is a section template whose tags are replaced with values from this sound.
        if (mSound != null && Settings.getGbsettingsSectionsDetailShowInfo(mSectionId)) {
            final String infoTemplate = Settings.getGbsettingsSectionsDetailInfosbottomTemplate(mSectionId,"[DATETXT4]");
            String soundInfo = mSound.replaceTagsInString(infoTemplate);
            GBTextView subtitleTextView = (GBTextView) view.findViewById(R.id.sound_info);
            subtitleTextView.setGBSettingsFont(Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId));
            subtitleTextView.setText(soundInfo);
        }

        // The equalizer is always created and colored because updatePlayerStatus calls start and
        // stop on it. It is added to the screen only when the setting enables it.
        LinearLayout vh_mainContainer = (LinearLayout) view.findViewById(R.id.llMainContainerEqualizator);
        mEqualizatorLayout = new EqualizatorLayout(getActivity());
        int colorEqualizator = Settings.getGbsettingsSectionDetailEqualizerColor(mSectionId);
        float colorEqualizatorOpacity = Settings.getGbsettingsSectionDetailEqualizerOpacity(mSectionId);
        mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(colorEqualizator, colorEqualizatorOpacity));

        if (Settings.getGbsettingsSectionDetailEqualizerEnabled(mSectionId)) {
            vh_mainContainer.addView(mEqualizatorLayout);
        }

        // Topbar / player
        setupPlayer(view);

        // Webview
        mWebView = (PluginWebView) view.findViewById(R.id.sound_webview);

        // The web view shows the sound's content with plugin access to all methods. It is tied to
        // this section and subsection, and its link is set to the sound's URL.
        configureWebView();

        PluginParams pluginParams = new PluginParams();
        pluginParams.setAllMethodsAccess(true);
        mWebView.init(new PluginWebView.PluginSettings(mSectionId, mSubsectionIndex, pluginParams));

        if(mSound != null) {
            mWebView.setGbHref(mSound.getUrl());
        }

        mWebView.setPageParams(getPageParams());

        // Starts in STOPPED so the play button and a disabled seek bar show before any player
        // LiveData arrives. It touches the player controls, so it must run after setupPlayer.
        updatePlayerStatus(PlayerStatus.STOPPED);

        // Update player status UI
        GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observe(getViewLifecycleOwner(), new Observer<PlayerState>() {
            @Override
            public void onChanged(PlayerState playerState) {
                // Full state updates apply only to the sound currently playing. When a different
                // sound is active, only STOPPED gets through, which resets this page's controls.
                if (isSongCurrentlyPlayed()) {
                    updatePlayerState(playerState);
                } else if (playerState.getStatus() == PlayerStatus.STOPPED) {
                    updatePlayerStatus(playerState.getStatus());
                }
            }
        });

        // Update currentPositionMillis
        GBSoundPlayerManager.INSTANCE.getCurrentSoundPositionMillis().observe(getViewLifecycleOwner(), new Observer<Long>() {
            @Override
            public void onChanged(Long currentPositionMillis) {
                // Progress is updated only while this sound is the one playing, so another sound's
                // position never moves this seek bar.
                if (isSongCurrentlyPlayed()) {
                    updateProgress(currentPositionMillis);
                }
            }
        });

        // reset player when we come at the end of the sound with no repeat active
        GBSoundPlayerManager.INSTANCE.getSoundEventDispatcherLiveData().observe(getViewLifecycleOwner(), soundEventData -> {
            // A SOUND_FINISHED event returns the controls to STOPPED, which also resets the seek
            // bar to 0.
            if (soundEventData != null && soundEventData.getEventType() == SoundEventType.SOUND_FINISHED) {
                updatePlayerStatus(PlayerStatus.STOPPED);
            }
        });

        // Subscription content shows the premium sticker. If the sound is not the full version, it
        // also shows the restriction overlay, padded down by the navbar height so the navbar does
        // not cover it.
        if (mSound != null && mSound.isAvailableForSubscription()) {
            mPremiumStickerView = (PremiumStickerView) view.findViewById(R.id.sound_premium_sticker);
            configurePremiumSticker();

            if (!mSound.isFullVersion()) {
                final RestrictedObstrusiveView obstrusiveView = (RestrictedObstrusiveView) view.findViewById(R.id.sound_obstrusive_view);
                obstrusiveView.initUI(mSectionId);
                obstrusiveView.setPadding(obstrusiveView.getPaddingLeft(),
                        obstrusiveView.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId),
                        obstrusiveView.getPaddingRight(),
                        obstrusiveView.getPaddingBottom());
                obstrusiveView.setVisibility(View.VISIBLE);
            }
        }

        // Use Content with corners
        mContentCornerBackgroundView = (ContentCornerBackgroundView) view.findViewById(R.id.content_corner_view);
        // The corner background is used only for non-sharp shapes with a non-zero, fully opaque
        // list background color.
        if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP) {
            final int backgroundColor2 = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
            final float backgroundOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
            // If background is Transparent we don't apply the shape background view
            if (backgroundColor2 != 0 && backgroundOpacity == 1) {
                mContentCornerBackgroundView.initUI(mSectionId,
                        Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                        Settings.getGbsettingsSectionsMarginRight(mSectionId, true));
                // With marginTop 0 the scroll threshold is already reached, so the background
                // shows at once instead of waiting for the first scroll.
                if (marginTop == 0) {
                    mContentCornerBackgroundView.displayBackground();
                }
                // Behind a navbar that is not transparent, the corner view starts just below the
                // collapsed navbar.
                if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                    mContentCornerBackgroundView.setY(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
                }

                // The info panel is clipped to the section shape. Whether side margins exist is
                // passed as the last flag, the same test that sets the drawable's corner radii
                // above.
                mSoundInfosView.setClipToOutline(true);
                mSoundInfosView.setOutlineProvider(uiUtils.createShapeOutlineProvider(getContext(),
                        GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape), true, true, true, (marginLeft > 0 || marginRight > 0)));

            }
        }

        // The view model is scoped to the activity, so it is shared with other screens. While the
        // page is dragged, the background is hidden. Once drag translation returns to 0, the same
        // scroll-offset rule as onScroll decides again.
        mViewModel = ViewModelProviders.of(getActivity()).get(DetailsViewModel.class);
        mViewModel.getDragType().observe(getViewLifecycleOwner(), new Observer<VerticalDragLayout.DragType>() {
            @Override
            public void onChanged(VerticalDragLayout.DragType dragType) {
                if (dragType.getTranslationY() != 0) {
                    mContentCornerBackgroundView.hideBackground();

                } else {
                    if (mScrollView.getScrollY() >= marginTop) {
                        mContentCornerBackgroundView.displayBackground();
                    } else {
                        mContentCornerBackgroundView.hideBackground();
                    }
                }
            }
        });

        setScrollViewClipPadding();

        // Re-runs whenever the screen state for this inset id changes. Bottom padding becomes
        // marginBottom plus the inset. The player page height is then recomputed from the full
        // screen height: for example, 1920 - 56 navbar - 48 inset - 0 - 16 marginTop = 1800.
        InsetsManager.INSTANCE.getScreenState(getInsetsId()).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                // Config for insets
                int paddingBottom = marginBottom + InsetsManager.INSTANCE.getInsetValue(getInsetsId());

                mSoundContentView.setPadding(mSoundContentView.getPaddingLeft(),
                        mSoundContentView.getPaddingTop(),
                        mSoundContentView.getPaddingRight(),
                        paddingBottom);

                int insetValue = InsetsManager.INSTANCE.getInsetValue(getInsetsId());
                int bottomMinus = 0;
                if (mSound != null && mSound.getContent().length() == 0) {
                    bottomMinus = marginBottom;
                }

                int playerPageHeight = UiUtils.getScreenHeight(getContext()) - NavbarUtils.getCollapsedNavbarHeight(mSectionId) - insetValue - bottomMinus - marginTop;
                playerPage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, playerPageHeight));
            }
        });

        // Text selection in the web view follows the section setting.
        Utils.allowTextSelection(mWebView, Settings.getGbsettingsSectionsDetailTextselectionenabled(mSectionId));
        // END insets

        return view;
    }

    /**
     * Registers the scroll callback that delivers onScroll for this page.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setOnScrollCallListener();
    }

    /**
     * top is the vertical scroll offset. The corner background appears once the content has
     * scrolled past marginTop and hides above it.
     */
    @Override
    public void onScroll(int left, int top) {
        super.onScroll(left, top);

        if (top >= marginTop) {
            mContentCornerBackgroundView.displayBackground();
        } else {
            mContentCornerBackgroundView.hideBackground();
        }
    }

    /**
     * The player view is cast to SoundPodcastPlayer, and the shared player configuration of the
     * base class is then applied to it.
     */
    private void setupPlayer(View view) {
        mPlayer = (SoundPodcastPlayer) view.findViewById(R.id.sound_player);
        configureSoundPlayerView();
    }

    /**
     * Refreshes the duration from the manager's current sound before applying the status. A null
     * state, or no sound playing, leaves the controls unchanged.
     */
    private void updatePlayerState(PlayerState playerState) {
        if (playerState != null) {
            final PlayerSound currentSongPlayed = GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying();
            if (currentSongPlayed != null) {
                updateDuration(currentSongPlayed);
                updatePlayerStatus(playerState.getStatus());
            }
        }
    }

    /**
     * Only PLAYING animates the equalizer and selects the button, which then shows pause. LOADING
     * disables the play button and the seek bar, shows the progress bar and keeps the existing
     * accessibility text. STOPPED also rewinds the seek bar to 0.
     */
    private void updatePlayerStatus(PlayerStatus status) {
        switch (status) {
            case PLAYING:
                mPlayButton.setSelected(true);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                mEqualizatorLayout.start();
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPauseButton());
                break;
            case PAUSED:
                mPlayButton.setSelected(false);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                mEqualizatorLayout.stop();
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
                break;
            case LOADING:
                mPlayButton.setEnabled(false);
                mPlayButton.setSelected(false);
                mSeekBar.setEnabled(false);
                mProgressBar.setVisibility(View.VISIBLE);
                mEqualizatorLayout.stop();
                break;
            case STOPPED:
                mPlayButton.setSelected(false);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(false);
                mProgressBar.setVisibility(View.GONE);
                mSeekBar.setProgress(0);
                mEqualizatorLayout.stop();
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
                break;
        }
    }

    /**
     * The section id and subsection index are joined as text. For example, section "s1" with index
     * 2 gives "s12".
     */
    @Override
    public String getPlaylistID() {
        return mSectionId + mSubsectionIndex;
    }

    /**
     * Shows the sticker centered on a background made from color value 0 and the section list
     * opacity. It has common padding on the left, right and bottom, and 10 dp converted to pixels
     * on top.
     */
    private void configurePremiumSticker() {

        mPremiumStickerView.setVisibility(View.VISIBLE);
        float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        int newBackgroundColor = UiUtils.addOpacity(0, opacity);
        mPremiumStickerView.setBackgroundColor(newBackgroundColor);

        int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);

        int sidePadding = UiUtils.convertDpToPixel(10);
        mPremiumStickerView.setPadding(padding, sidePadding, padding, padding);
        mPremiumStickerView.setAlignment("center");
    }

}
