/*
 * Shows a live video section that switches between two states. When the stream is live, it shows a
 * title and a tinted play button that opens a separate video player activity. When the stream is
 * off, it shows a background image and a WebView. That WebView holds an HTML page built from a raw
 * template, section CSS, title font CSS and the off description. Images in the description
 * download in the background and are faded into the page through JavaScript when `imageRetrieved`
 * fires. `loadSettings` reads per-section values, `saveBundle` and `recoverBundle` carry them
 * through the fragment arguments, and `onCreateView` applies them to the views.
 */
package com.obvizo.v2.core.live.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreDispatcher;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.live.views.SCProgressCircle;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Implements the image listener so the downloads started in `formatOffDescription` report back to
 * `imageRetrieved` with the hashed name and the local path.
 */
public class LiveVideoClassicFragment extends LiveClassicFragment implements IDataManager.ImageListener {
    private static final String TAG = LiveVideoClassicFragment.class.getSimpleName();

    private View mLivePlayer;
    protected ImageButton playButton;
    private SCProgressCircle mProgressCircle;
    private GBTextView mTitle;
    private PluginWebView mLiveDescription;
    /**
     * A single tint drives the play button filter and all three shades of the progress circle.
     */
    private int mPlayerTintColor;
    private ImageView mOffImage;

    private RelativeLayout borderContainer;

    //Variables customizable
    protected boolean mIsLivePlus = false; // is this layout a plus?
    protected GBSettingsFont mTitlefont;
    private int mListBackgroundColor;
    private int mBorderColor;

    private float mListBackgroundOpacity;

    private String mLiveTitle;
    private String mLiveOffDescription;
    private String mLiveOffBackgroundImage;

    /**
     * Set only when the close-on-finish setting is on and the player is launched; `onStart` reads
     * it to finish the host activity once the user comes back.
     */
    private boolean mWasPlaying = false;

    /**
     * `recoverBundle` tolerates a null bundle, in which case only the superclass call runs.
     */
    @SuppressWarnings("unused")
    public LiveVideoClassicFragment() {
        // Required empty public constructor
        recoverBundle(getArguments());
    }

    /**
     * Recovers the bundle (.e.g after screen rotation) and restores the fragment state.
     *
     * @param pBundle fragment bundle
     */
    @Override
    protected void recoverBundle(Bundle pBundle) {
        // The superclass runs first so its own fields, including `mSectionId` used by the font
        // fallback below, are already restored.
        super.recoverBundle(pBundle);
        if (pBundle != null) {
            // Each key here must match the key written in `saveBundle`, including this one's
            // spelling, or the value silently falls back to its default.
            mIsLivePlus = pBundle.getBoolean("isLivePLus", false);
            mLiveTitle = pBundle.getString("liveTitle");
            mListBackgroundColor = pBundle.getInt("listBackgroundColor", 0);
            // Missing colors default to 0, which is fully transparent, while a missing opacity
            // defaults to 1, fully opaque.
            mListBackgroundOpacity = pBundle.getFloat("listBackgroundOpacity", 1.f);
            mBorderColor = pBundle.getInt("borderColor", 0);
            mLiveOffDescription = pBundle.getString("liveOffDescription");
            mPlayerTintColor = pBundle.getInt("playerTintColor");
            mLiveOffBackgroundImage = pBundle.getString("liveOffBackgroundImage");

            // If the stored value cannot be cast to a font, the section's font is read again from
            // `Settings` instead of failing the restore.
            try {
            mTitlefont = (GBSettingsFont) pBundle.getSerializable("titleFont");
            }
            catch (Exception e) {
                mTitlefont = Settings.getGbsettingsSectionsTitlefont(mSectionId);
            }
        }
    }

    /**
     * Saves the fragment state into a bundle (e.g. for screen rotation)
     *
     * @see super#saveBundle()
     */
    @Override
    protected void saveBundle() {
        super.saveBundle();
        // Writes into the same arguments bundle the superclass uses, so both sets of keys travel
        // together.
        Bundle bundle = createOrGetBundle();
        bundle.putBoolean("isLivePLus", mIsLivePlus);
        bundle.putInt("listBackgroundColor", mListBackgroundColor);
        bundle.putFloat("listBackgroundOpacity", mListBackgroundOpacity);
        bundle.putInt("borderColor", mBorderColor);
        bundle.putString("liveTitle", mLiveTitle);
        bundle.putString("liveOffDescription", mLiveOffDescription);
        bundle.putInt("playerTintColor", mPlayerTintColor);
        bundle.putString("liveOffBackgroundImage", mLiveOffBackgroundImage);
        // A failure here is ignored, so the other values are still stored and the bundle is still
        // set.
        try {
            bundle.putSerializable("titleFont", mTitlefont);
        }
        catch (Exception e){
        }
        // Storing the values as arguments is what lets `recoverBundle` restore them when the
        // fragment is recreated.
        setArguments(bundle);
    }

    /**
     * Creates an instance of this fragment.
     *
     * @param sectionId section id
     * @return an instance of this fragment
     */
    @SuppressWarnings("unused")
    public static LiveVideoClassicFragment newInstance(String sectionId) {
        // Order matters: `createBundle` sets the section id, `loadSettings` reads every value for
        // that id, and `saveBundle` then copies them into the arguments.
        LiveVideoClassicFragment fragment = new LiveVideoClassicFragment();
        fragment.createBundle(sectionId, -1);

        fragment.loadSettings();
        fragment.saveBundle();
        return fragment;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the root view; this fragment's layout is inflated into the parent's
        // content view rather than returned on its own.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.live_video_classic_fragment, getContentView());
        mAdView = view.findViewById(R.id.ad_view_top);
        // The banner is only initialized when ads are not disabled for the current user.
        if (!GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId);
        }
        borderContainer = view.findViewById(R.id.border_container);
        borderContainer.setBackgroundColor(mListBackgroundColor);
        (view.findViewById(R.id.cell_border_top)).setBackgroundColor(mBorderColor);
        (view.findViewById(R.id.cell_border_left)).setBackgroundColor(mBorderColor);
        (view.findViewById(R.id.cell_border_right)).setBackgroundColor(mBorderColor);
        (view.findViewById(R.id.cell_border_bottom)).setBackgroundColor(mBorderColor);
        mTitle = view.findViewById(R.id.live_title);
        mTitle.setGBSettingsFont(mTitlefont);
        mTitle.setText(mLiveTitle);
        mOffImage = view.findViewById(R.id.live_off_image);
        Drawable offImage = DataManager.instance().getSettingsDrawable(mLiveOffBackgroundImage);
        mOffImage.setImageDrawable(offImage);
        //Play button
        playButton = view.findViewById(R.id.live_player_play_button);
        // `SRC_IN` keeps the icon's alpha shape but replaces its colors with the tint.
        playButton.setColorFilter(mPlayerTintColor, PorterDuff.Mode.SRC_IN);
        mProgressCircle = view.findViewById(R.id.live_progress_circle);
        mLiveDescription = view.findViewById(R.id.live_off_description);
        PluginParams pluginParams = new PluginParams();
        pluginParams.setAllMethodsAccess(true);
        PluginWebView.PluginSettings pluginSettings = new PluginWebView.PluginSettings(mSectionId, -1, pluginParams);
        mLiveDescription.init(pluginSettings);
        // When the hosting activity was opened from a link carrying full parameters, those
        // parameters are passed on to the description page.
        if (getActivity().getIntent().getExtras()!= null){
            GBLinkScheme linkScheme = (GBLinkScheme) getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
            if (linkScheme!= null && !linkScheme.getqFullparams().isEmpty()){
                mLiveDescription.setPageParams(linkScheme.getqFullparams());
            }
        }

        WebSettings settings = mLiveDescription.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        // The interface name must match the one listed in `getJavascriptInterfaceNames` below.
        mLiveDescription.addJavascriptInterface(new HTML5VideoInterface(getActivity(), mSectionId), "VideoHTML5");
        mLiveDescription.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mLiveDescription.setBackgroundColor(Color.TRANSPARENT);
        mLiveDescription.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mLiveDescription.onPageFinish();
                super.onPageFinished(view, url);
            }



            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String item) {
                // Non-empty URLs go to the plugin view, whose return value decides whether the
                // WebView's own loading is overridden; null or empty ones take the default path.
                if (item != null && item.length() > 0) {
                    return mLiveDescription.interpretUrl(item);
                }
                return super.shouldOverrideUrlLoading(view, item);
            }

            @Override
            protected String[] getJavascriptInterfaceNames() {
                return new String[]{PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "VideoHTML5"};
            }
        });
        // Compatibility mode lets a secure page still load some insecure subresources instead of
        // blocking all of them.
        mLiveDescription.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // The circle receives the tint at 15% opacity, at 40% opacity and at full strength, plus
        // the stroke width from resources.
        mProgressCircle.initUI(
                UiUtils.addOpacity(mPlayerTintColor, 0.15f),
                UiUtils.addOpacity(mPlayerTintColor, 0.4f),
                mPlayerTintColor,
                getResources().getDimensionPixelSize(R.dimen.live_progress_width));

        mLiveDescription.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mLivePlayer = view.findViewById(R.id.live_player);
        // A tap gives feedback, opens the player, and then stops any running sleep-mode timer.
        playButton.setOnClickListener(v -> {
            ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.CONTROLPLAYER, v);
            launchPlayer();
            SleepModeStoreDispatcher.INSTANCE.stopTimer();
        });

        // The app base URL is the origin that relative references in the generated HTML resolve
        // against.
        mLiveDescription.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), formatOffDescription(), "text/html", "UTF-8", null);

        //Check resolution to resize progress and play buttons
        float convertDpToPixel = getResources().getDisplayMetrics().density;
        // Guards the division below against a zero density.
        if (convertDpToPixel == 0) {
            convertDpToPixel = 1;
        }

        // Converts the usable height to dp. For example, 1920 px at density 3 gives 640 dp, so the
        // size is kept, while 1280 px at density 2.75 gives 465 dp and takes the small-screen
        // size.
        int screenHeight = (int) ( (float) UiUtils.getScreenHeightMinusSystemBars(getActivity()) / convertDpToPixel);

        if (screenHeight < 530) {
            int size = getResources().getDimensionPixelOffset(R.dimen.liveplus_player_size_small_screens);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mProgressCircle.getLayoutParams();
            layoutParams.height = size;
            layoutParams.width = size;
            mProgressCircle.setLayoutParams(layoutParams);
        }

        // With autoplay on, the player opens as soon as the view is created, without a tap.
        if (Settings.getGbsettingsSectionsAutoplay(mSectionId)) {
            launchPlayer();
        }
        UiUtilsExtKt.applyNavbarHeightAsPaddingTop(getContentView(), mNavbar);
        return view;
    }

    /**
     * Stops the music service first so the stream does not play over music, then starts the player
     * with the section's stream URL and player choice.
     */
    private void launchPlayer() {
        if (Settings.getGbsettingsSectionsClosesectionsnsinishingstreaming(mSectionId))
            mWasPlaying = true;
        Utils.stopMusicService();
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        intent.putExtra("player_url", Settings.getGbsettingsSectionsStreamurlandroid(mSectionId));
        intent.putExtra("exoplayer_enabled", Settings.getGbsettingsSectionsEnableexoplayervideo(mSectionId));
        intent.putExtra("is_live", true);
        startActivity(intent);
    }

    /**
     * Builds the off page by filling the template placeholders in turn. An empty string is
     * returned when there is no description.
     */
    private String formatOffDescription() {

        String description = mLiveOffDescription;

        // When HTML is not enabled, the description is escaped so its markup shows as plain text.
        // A null description stays null, so the check below still holds.
        if (!mLiveOffDescriptionEnabled) {
            description = StringEscapeUtils.escapeHtml4(description);
        }

        if (description == null) {
            return "";
        }

        String body = DataManager.instance().getStringFromResources(R.raw.live_html);
        body = body.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

        String sectionCSS = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        if (sectionCSS != null) {
            // `replace` acts on every `</style>` in the template, so the section CSS is inserted
            // after each one.
            body = body.replace("</style>", "</style><style type=\"text/css\">" + sectionCSS + "</style>");
        }
        // Both font strings read `mTitlefont`, so it must be non-null here.
        String fontCss = Utils.fontCss(mTitlefont,"");
        String fontStringFace = Utils.fontFaceCss(mTitlefont.getFontType(), DataManager.instance().getItemsAbsoluteUrl(mTitlefont.getUrlFont()));
        body = body.replace("[FONT-FACE]", fontStringFace+"\n");
        body = body.replaceAll(Pattern.quote("[TITLEFONT]"), fontCss);



        // IMAGE PROCESSING : SEARCH SOURCE
        Pattern imgPattern = Pattern.compile("(<img.*?src=\")(.+?)(\")", Pattern.DOTALL | Pattern.MULTILINE);
        // The matcher walks the original text, so the rewrites made to `description` in the loop
        // do not shift the matching.
        Matcher matcher = imgPattern.matcher(description);

        String imgTag;
        String src;
        String mediaName;
        while (matcher.find()) {
            imgTag = matcher.group(0);
            src = matcher.group(2);
            // The MD5 of the source becomes the element id, the placeholder source and the
            // download key, which is how `imageRetrieved` finds the element later.
            mediaName = CryptoHelper.toMD5(src);

            // Start the image dl
            DataManager.instance().getItemPhoto(mediaName, src, this, -1, -1);
            // For example, `<img src="pic.png">` with hash H becomes `<img src="pic.png" id="H">`
            // and then `<img src="H" id="H">`. Because the rewritten tag no longer equals the
            // original text, a second identical tag is rewritten on the next pass.
            description = description.replaceFirst(Pattern.quote(imgTag), Matcher.quoteReplacement(imgTag + " id=\"" + mediaName + "\""))
                    .replaceFirst(Pattern.quote(src), Matcher.quoteReplacement(mediaName));
        }


        // Disabled global margins leave the placeholder empty; otherwise the margin is forced to
        // zero.
        if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId))
            body = body.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
        else
            body = body.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");

        // The description is inserted last, so placeholder text inside it is not replaced by the
        // steps above.
        body = body.replace("[CONTENT]", description);

        // CREATE VIDEO ARRAY FOR JAVASCRIPT PROCESSING
        body = Utils.replaceHtml5VideosScript(mSectionId, body);
        GBLog.bigString(TAG, new StringBuilder(body));
        return body;
    }

    @Override
    public void imageRetrieved(String imageFileName, String filePath) {
        GBLog.i(TAG, "Image retrieved " + filePath);
        if (mLiveDescription != null) {

            String url = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);",
                    imageFileName,
                    "file://" + filePath,
                    LiveClassicFragment.FADE_IN_TIME,
                    -1);
            GBLog.d(TAG, "Load image in Webview : " + url);
            mLiveDescription.loadUrl(url);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // `onStart` runs again when the player activity closes, so with the setting on the whole
        // section closes after streaming ends.
        if (Settings.getGbsettingsSectionsClosesectionsnsinishingstreaming(mSectionId) && mWasPlaying && getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onPause() {
        // The WebView pauses before the fragment and resumes after it, mirroring each other.
        mLiveDescription.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mLiveDescription.onResume();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void manageIsLiveUI(boolean isLive) {
        if (isLive) {
            mLivePlayer.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.VISIBLE);
            mLiveDescription.setVisibility(View.INVISIBLE);
            mOffImage.setVisibility(View.INVISIBLE);
            int padding = GBApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.common_cell_border_width);
            borderContainer.setPadding(padding, padding, padding, padding);
        }
        else {
            mLivePlayer.setVisibility(View.GONE);
            mTitle.setVisibility(View.GONE);
            mLiveDescription.setVisibility(View.VISIBLE);
            mOffImage.setVisibility(View.VISIBLE);
            borderContainer.setPadding(0, 0, 0, 0);
        }
    }
}
