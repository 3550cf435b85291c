/*
 * Shows a live radio section in two states: a player with play button, progress circle, loading
 * spinner and equalizer while live, or an HTML description in a web view over a background image
 * while off. Per-section settings are read in loadSettings, written into the fragment arguments by
 * saveBundle and read back by recoverBundle from the constructor. onCreateView builds and tints
 * the views, loads the formatted off description, and observes the shared sound player state so
 * that updatePlayerStatus reflects playback only while this section's playlist is current. Images
 * in the description are requested asynchronously and faded in by JavaScript when imageRetrieved
 * is called back.
 */
package com.obvizo.v2.core.live.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.live.views.SCProgressCircle;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Implements IDataManager.ImageListener so formatOffDescription can pass this fragment to
 * getItemPhoto and receive imageRetrieved callbacks.
 */
public class LiveRadioClassicFragment extends LiveClassicFragment implements IDataManager.ImageListener {

    private static final String TAG = "LiveRadioClassicFragment";

    // ==========================================================================
    // Fields
    // ==========================================================================
    protected boolean mIsLivePlus;

    // Display Parameters
    private int mPlayerTintColor;
    /**
     * Used as the background of the bordered container around the player.
     */
    private int mListBackgroundColor;
    private float mListBackgroundOpacity;
    private int mBorderColor;
    protected GBSettingsFont mTitlefont;
    private String mLiveTitle;
    /**
     * Passed to getSettingsDrawable to produce the image shown while the live is off.
     */
    private String mLiveOffBackgroundImage;
    private String mLiveOffDescription;

    protected ImageButton mPlayButton;

    protected ProgressBar mLoadingIndicator;

    // Views
    private SCProgressCircle mProgressCircle;
    private EqualizatorLayout mEqualizatorLayout;
    private PluginWebView mLiveDescription;
    private GBTextView mTitle;
    private ImageView mOffImage;
    private View mLivePlayer;

    private RelativeLayout borderContainer;

    // ==========================================================================
    // Overriden Methods (bundle, settings)
    // ==========================================================================

    @Override
    protected void recoverBundle(Bundle savedInstanceState) {
        super.recoverBundle(savedInstanceState);
        // A fragment built with no arguments passes null here, so its fields keep their defaults
        // until loadSettings runs. Keys must match saveBundle exactly, including the "isLivePLus"
        // spelling.
        if (savedInstanceState != null) {
            mIsLivePlus = savedInstanceState.getBoolean("isLivePLus", false);
            mListBackgroundColor = savedInstanceState.getInt("listBackgroundColor", 0);
            mListBackgroundOpacity = savedInstanceState.getFloat("listBackgroundOpacity", 1);
            mBorderColor = savedInstanceState.getInt("borderColor", 0);
            mLiveTitle = savedInstanceState.getString("liveTitle");
            mLiveOffDescription = savedInstanceState.getString("liveOffDescription");
            mPlayerTintColor = savedInstanceState.getInt("playerTintColor");
            mLiveOffBackgroundImage = savedInstanceState.getString("liveOffBackgroundImage");
            // If the stored font cannot be read back as a GBSettingsFont, the font is reloaded
            // from the settings of mSectionId.
            try {
                mTitlefont = (GBSettingsFont) savedInstanceState.getSerializable("titleFont");
            } catch (Exception e) {
                mTitlefont = Settings.getGbsettingsSectionsTitlefont(mSectionId);
            }
        }
    }

    @Override
    protected void saveBundle() {
        super.saveBundle();
        // Values are written into the bundle from createOrGetBundle and then set as arguments,
        // which is what recoverBundle reads when the fragment is re-created.
        Bundle editor = createOrGetBundle();
        editor.putBoolean("isLivePLus", mIsLivePlus);
        editor.putInt("listBackgroundColor", mListBackgroundColor);
        editor.putFloat("listBackgroundOpacity", mListBackgroundOpacity);
        editor.putInt("borderColor", mBorderColor);
        editor.putString("liveTitle", mLiveTitle);
        editor.putString("liveOffDescription", mLiveOffDescription);
        editor.putInt("playerTintColor", mPlayerTintColor);
        editor.putString("liveOffBackgroundImage", mLiveOffBackgroundImage);
        // A failure to store the font is ignored, leaving the other keys saved.
        try {
            editor.putSerializable("titleFont", mTitlefont);
        } catch (Exception ignore) {
        }
        this.setArguments(editor);
    }

    public LiveRadioClassicFragment() {
        super();
        // Restores state from any existing arguments; a fresh instance has none, so newInstance
        // fills the fields afterwards.
        recoverBundle(getArguments());
    }

    public static LiveRadioClassicFragment newInstance(String _sectionId) {
        // Order matters: createBundle records the section id, loadSettings needs that id to read
        // per-section values, and saveBundle then stores those values as arguments.
        LiveRadioClassicFragment nFrag = new LiveRadioClassicFragment();
        nFrag.createBundle(_sectionId, -1);
        nFrag.loadSettings();
        nFrag.saveBundle();
        return nFrag;
    }

    @Override
    public void loadSettings() {
        super.loadSettings();
        mPlayerTintColor = Settings.getGbsettingsSectionsPlayertintcolor(mSectionId);
        mListBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        mListBackgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        mTitlefont = Settings.getGbsettingsSectionsTitlefont(mSectionId);
        mLiveTitle = Settings.getGbsettingsSectionsLivetitle(mSectionId);
        mLiveOffDescription = Settings.getGbsettingsSectionsLiveoffdescription(mSectionId);
        mLiveOffBackgroundImage = Settings.getGbsettingsSectionsLiveoffBackgroundimageImageurl(mSectionId);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        final ViewGroup contentView = getContentView();
        // Pads the content below the navbar before the layout is inflated into it.
        UiUtilsExtKt.applyNavbarHeightAsPaddingTop(contentView, mNavbar);

        inflater.inflate(R.layout.live_radio_classic_fragment, contentView);

        mAdView = (GBAdBannerContainerView) v.findViewById(R.id.ad_view_top);
        // The banner view is always looked up, but only initialized when ads are not disabled for
        // the current user.
        if (!GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId);
        }

        borderContainer = (RelativeLayout) v.findViewById(R.id.border_container);
        borderContainer.setBackgroundColor(mListBackgroundColor);
        v.findViewById(R.id.cell_border_top).setBackgroundColor(mBorderColor);
        v.findViewById(R.id.cell_border_left).setBackgroundColor(mBorderColor);
        v.findViewById(R.id.cell_border_right).setBackgroundColor(mBorderColor);
        v.findViewById(R.id.cell_border_bottom).setBackgroundColor(mBorderColor);

        // Title
        mTitle = (GBTextView) v.findViewById(R.id.live_title);
        mTitle.setGBSettingsFont(mTitlefont);
        mTitle.setText(mLiveTitle);

        // Background image
        mOffImage = (ImageView) v.findViewById(R.id.live_off_image);
        mOffImage.setImageDrawable(DataManager.instance().getSettingsDrawable(mLiveOffBackgroundImage));

        // Play button
        mPlayButton = (ImageButton) v.findViewById(R.id.live_player_play_button);
        // SRC_IN replaces the icon colour with the tint while keeping the icon's alpha shape.
        mPlayButton.setColorFilter(mPlayerTintColor, PorterDuff.Mode.SRC_IN);

        // Progress Circle
        mProgressCircle = (SCProgressCircle) v.findViewById(R.id.live_progress_circle);
        mLoadingIndicator = (ProgressBar) v.findViewById(R.id.live_player_loading_indicator);
        // mutate() gives this progress bar its own drawable, so the tint does not spread to other
        // views sharing the same drawable state.
        mLoadingIndicator.getIndeterminateDrawable().mutate().setColorFilter(mPlayerTintColor, PorterDuff.Mode.SRC_IN);

        // WebView
        mLiveDescription = (PluginWebView) v.findViewById(R.id.live_off_description);
        PluginParams pp = new PluginParams();
        // Grants the embedded page access to all plugin methods for this section.
        pp.setAllMethodsAccess(true);
        mLiveDescription.init(new PluginWebView.PluginSettings(mSectionId, -1, pp));

        // Query parameters from a link scheme in the launching intent are forwarded to the page,
        // but only when non-empty.
        if (getActivity().getIntent().getExtras() != null) {
            GBLinkScheme gbLinkScheme = (GBLinkScheme) getActivity().getIntent().getExtras()
                    .get("EXTRA_LINK_SCHEME");
            if(gbLinkScheme != null && !gbLinkScheme.getqFullparams().isEmpty()) {
                mLiveDescription.setPageParams(gbLinkScheme.getqFullparams());
            }
        }

        mLiveDescription.getSettings().setJavaScriptEnabled(true);
        mLiveDescription.getSettings().setAllowFileAccess(true);
        mLiveDescription.addJavascriptInterface(new HTML5VideoInterface(getActivity(), mSectionId),
                "VideoHTML5");
        mLiveDescription.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mLiveDescription.setBackgroundColor(Color.TRANSPARENT);
        // onPageFinished tells the plugin web view first, then runs the base client logic.
        mLiveDescription.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mLiveDescription.onPageFinish();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Null or empty URLs fall back to the default handling; any other URL is handed to
                // the plugin view, whose return value decides whether the web view loads it
                // itself.
                if (url == null || url.length() <= 0) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    return mLiveDescription.interpretUrl(url);
                }
            }

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // Lists both interfaces exposed to the page: the plugin post interface and the
                // "VideoHTML5" interface added above.
                return new String[] { PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "VideoHTML5" };
            }
        });

        // Views Settings
        mProgressCircle.initUI(UiUtils.addOpacity(mPlayerTintColor, 0.15f),
                UiUtils.addOpacity(mPlayerTintColor, 0.4f), mPlayerTintColor,
                getResources().getDimensionPixelSize(R.dimen.live_progress_width));

        // The description web view is drawn with a software layer rather than hardware
        // acceleration.
        mLiveDescription.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        // Http resources load inside the page only as the browser's compatibility mode allows.
        mLiveDescription.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        mLivePlayer = v.findViewById(R.id.live_player);

        mPlayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, v);
                handlePlayButton(mSectionId);
            }
        });

        // The app base URL lets relative links and resources in the generated HTML resolve against
        // it.
        mLiveDescription.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), formatOffDescription(), "text/html",
                "UTF-8", null);

        mEqualizatorLayout = (EqualizatorLayout) v.findViewById(R.id.equalizator_layout);
        // Equalizer colour is the configured colour with the configured opacity applied.
        mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(
                Settings.getGbsettingsSectionsEqualizerColor(mSectionId),
                Settings.getGbsettingsSectionsEqualizerOpacity(mSectionId)));
        // INVISIBLE rather than GONE keeps the equalizer's space in the layout.
        if (!Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
            mEqualizatorLayout.setVisibility(View.INVISIBLE);
        }

        // Converts the usable screen height from pixels to dp; a density of 0 is forced to 1 to
        // avoid dividing by zero. For example 1400 px at density 3 gives 466 dp, below 530, so the
        // circle is shrunk; 1920 px at density 3 gives 640 dp and keeps its size.
        float density = getResources().getDisplayMetrics().density;
        if (density == 0) density = 1;
        int screenHeight = (int) (UiUtils.getScreenHeightMinusSystemBars(getActivity()) / density);

        // Shrink the progress circle on small screens
        if (screenHeight < 530) {
            int size = getResources().getDimensionPixelOffset(R.dimen.liveplus_player_size_small_screens);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProgressCircle.getLayoutParams();
            params.height = size;
            params.width = size;
            mProgressCircle.setLayoutParams(params);
        }

        // Observed with the view lifecycle owner so updates stop when the view is destroyed. A
        // null state, or a state belonging to another section's playlist, is shown as STOPPED.
        GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData()
                .observe(getViewLifecycleOwner(), playerState -> {
                    if (playerState != null && GBSoundPlayerManager.INSTANCE.isSectionCurrentPlaylist(mSectionId)) {
                        updatePlayerStatus(playerState.getStatus());
                    } else {
                        updatePlayerStatus(PlayerStatus.STOPPED);
                    }
                });

        return v;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        // Pushes the bordered container up by the bottom inset for this section whenever the
        // screen state changes.
        int insetValue = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, true);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) borderContainer.getLayoutParams();
        layoutParams.bottomMargin = insetValue;
        borderContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void onPause() {
        // The web view is paused before the fragment's own pause and resumed after its resume.
        mLiveDescription.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mLiveDescription.onResume();
    }

    /**
     * PLAYING starts the circle only if it is not already spinning, marks the button selected,
     * hides the loader and starts the equalizer if enabled. Any other status stops the circle and
     * equalizer; LOADING then disables the button and shows the loader, while other statuses
     * re-enable the button and hide the loader.
     */
    private void updatePlayerStatus(PlayerStatus status) {
        if (status == PlayerStatus.PLAYING) {
            if (!mProgressCircle.isSpinning()) mProgressCircle.spin();
            mPlayButton.setSelected(true);
            mPlayButton.setEnabled(true);
            mLoadingIndicator.setVisibility(View.INVISIBLE);
            if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
                mEqualizatorLayout.start();
            }
            mPlayButton.setContentDescription(Languages.getAccessibilitySoundPauseButton());
        } else {
            mProgressCircle.stopSpinning();
            mPlayButton.setSelected(false);
            if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
                mEqualizatorLayout.stop();
            }
            mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
            if ((status) == PlayerStatus.LOADING) {
                GBLog.d(TAG, "Is loading");
                mPlayButton.setEnabled(false);
                mLoadingIndicator.setVisibility(View.VISIBLE);
            } else {
                GBLog.d(TAG, "Not loading");
                mPlayButton.setEnabled(true);
                mLoadingIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    // ==========================================================================
    // Private Methods
    // ==========================================================================

    private String formatOffDescription() {
        String content = mLiveOffDescription;
        // When HTML descriptions are disabled, the text is escaped so it shows literally. The null
        // check comes after escaping, and a missing description yields an empty page.
        if (!mLiveOffDescriptionEnabled) {
            content = StringEscapeUtils.escapeHtml4(content);
        }
        if (content == null) {
            return "";
        }
        // Fills the raw HTML template by replacing its bracketed placeholders one after another.
        String webviewHtml = DataManager.instance().getStringFromResources(R.raw.live_html);
        webviewHtml = webviewHtml.replace("[VIEWPORT]", String.format(
                "width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));
        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        // String.replace inserts the custom CSS after every closing style tag in the template.
        if (customCss != null) {
            webviewHtml = webviewHtml.replace("</style>", "</style><style type=\"text/css\">" + customCss
                    + "</style>");
        }

        String titleFontCss = Utils.fontCss(mTitlefont, "");

        // The font-face rule points at the absolute URL of the title font file; [TITLEFONT] is
        // quoted so it is matched literally.
        webviewHtml = webviewHtml
                .replace("[FONT-FACE]",
                        String.format("%s\n",
                                Utils.fontFaceCss(mTitlefont.getFontType(),
                                        DataManager.instance().getItemsAbsoluteUrl(mTitlefont.getUrlFont()))))
                .replaceAll(Pattern.quote("[TITLEFONT]"), titleFontCss);

        // Lazy quantifiers stop each match at the first src attribute of a tag; group 2 is the
        // image URL. Matching runs over the original content, so the edits below do not change
        // which tags are found.
        Matcher matcher = Pattern.compile("(<img.*?src=\")(.+?)(\")", Pattern.DOTALL | Pattern.MULTILINE).matcher(
                content);

        while (matcher.find()) {
            String imgTag = matcher.group(0);
            String linkUrl = matcher.group(2);
            // Each image gets an id equal to the MD5 of its URL, which imageRetrieved later
            // receives as item. For src="a.png" hashing to H, the tag becomes src="H" id="H", so
            // the page shows nothing until fadeIn loads the local file.
            String imageId = CryptoHelper.toMD5(linkUrl);
            DataManager.instance().getItemPhoto(imageId, linkUrl, this, -1, -1);
            content = content.replaceFirst(Pattern.quote(imgTag),
                    Matcher.quoteReplacement(imgTag + " id=\"" + imageId + "\"")).replaceFirst(Pattern.quote(linkUrl),
                    imageId);
        }

        // The global margin placeholder becomes empty when global margins are disabled, otherwise
        // a forced zero.
        if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)) {
            webviewHtml = webviewHtml.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
        } else {
            webviewHtml = webviewHtml.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
        }

        // Content is inserted after the other substitutions, so placeholder text inside the
        // description is left as written; the full page then passes through
        // Utils.replaceHtml5VideosScript.
        webviewHtml = webviewHtml.replace("[CONTENT]", content);
        webviewHtml = Utils.replaceHtml5VideosScript(mSectionId, webviewHtml);

        return webviewHtml;
    }

    @Override
    public void imageRetrieved(String item, String localPath) {
        GBLog.i(TAG, "Image retrieved " + localPath);
        if (mLiveDescription != null) {
            String fadeInStr = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", item,
                    "file://" + localPath, FADE_IN_TIME, -1);
            GBLog.d(TAG, "Load image in Webview : " + fadeInStr);
            mLiveDescription.loadUrl(fadeInStr);
        }
    }

    @Override
    protected void manageIsLiveUI(boolean isLive) {
        // Live shows the player and title and hides the description and off image; the equalizer
        // reappears only if enabled. Off reverses this and always hides the equalizer.
        if (isLive) {
            mLivePlayer.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.VISIBLE);
            if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
                mEqualizatorLayout.setVisibility(View.VISIBLE);
            }
            mLiveDescription.setVisibility(View.INVISIBLE);
            mOffImage.setVisibility(View.INVISIBLE);
        } else {
            mLivePlayer.setVisibility(View.INVISIBLE);
            mTitle.setVisibility(View.INVISIBLE);
            mEqualizatorLayout.setVisibility(View.INVISIBLE);
            mLiveDescription.setVisibility(View.VISIBLE);
            mOffImage.setVisibility(View.VISIBLE);
        }
    }
}
