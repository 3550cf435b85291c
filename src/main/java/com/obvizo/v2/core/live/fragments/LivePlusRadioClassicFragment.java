/*
 * Shows a live radio section: a paged carousel of recent stream metadata items, artist and title
 * text, a blurred cover background, buy and share buttons, a system-volume bar, an optional
 * equalizer animation and a sleep-mode timer icon, plus an HTML off-air description when the live
 * is not running. Section settings are read in loadSettings, copied into the arguments by
 * saveBundle and restored by recoverBundle. onCreateView builds the views and subscribes to the
 * shared player state. Each state change updates the play status and feeds the metadata list
 * through onIceCastMetadata, itemsRetrieved and setSelection. Volume is synced both ways between
 * the seek bar and the music stream.
 */
package com.obvizo.v2.core.live.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.music.sleepmode.SleepModePopupManager;
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreManagement;
import com.obvizo.v2.core.common.music.sleepmode.store.TimerStatus;
import com.obvizo.v2.core.common.music.utils.IMetadataListener;
import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.live.adapters.LiveplusClassicInfosCellAdapter;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.live.views.SleepModeIconView;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;

import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Receives metadata callbacks, image download callbacks, ad banner callbacks and volume seek-bar
 * events, and all of them change views created in onCreateView.
 */
public class LivePlusRadioClassicFragment extends LiveClassicFragment implements SeekBar.OnSeekBarChangeListener, IMetadataListener, IDataManager.ImageListener, AdsManagerListener {

    /**
     * Persisted in the arguments bundle under the key isLivePLus along with the other section
     * values.
     */
    protected boolean mIsLivePlus;

    private String mContentUrl;
    private String mLiveTitleString;
    private String mLiveOffDescription;
    private String mLiveOffBackgroundImage;
    private String mLiveDefaultThumb;
    private boolean mHistoryEnabled;
    /**
     * List background colour from settings, passed through UiUtils.addOpacity with a 0.6 factor in
     * loadSettings, then painted on the overlay view above the blurred cover.
     */
    private int mOverlayColor;

    private float mEquilizerOpacity;
    private int mEquilizerColor;
    private boolean mEquilizerEnabled;

    private boolean mBlurEffectDisabled;

    private final static String TAG = LivePlusRadioClassicFragment.class.getSimpleName();

    /**
     * Upper bound on items for the pager. It defaults to 5 here and in recoverBundle, is replaced
     * by the section's item count in loadSettings, and is passed to the pager adapter.
     */
    private int mMaxItemsAllowedInSlidePager = 5;

    /**
     * Position of the selected pager item. It is set to the newest item when a list arrives and on
     * every page swipe.
     */
    public int currentIndex;
    /**
     * Backing list for the pager. It is built with the field default of 5, because field
     * initialisers run before loadSettings. itemsRetrieved clears and refills this same object
     * rather than replacing it.
     */
    private MetadataList mLiveItems = new MetadataList(mMaxItemsAllowedInSlidePager);
    private GBTextView mTitle;
    private GBTextView mAuthor;
    private ImageView mPurchaseButton;
    private ImageView mShareButton;

    private ImageView mBlurredBackground;

    private LiveplusClassicInfosCellAdapter mPagerAdapter;
    private CustomViewPager mPager;

    private AudioManager mAudioManager;
    private SeekBar mVolumeBar;

    private EqualizatorLayout mEqualizatorLayout;

    private VolumeObserver mVolumeObserver;

    private SleepModeIconView mSleepModeIconView;

    protected GBSettingsFont mTitlefont;
    private GBSettingsFont mSubtitlefont;
    private GBSettingsFont mTextfont;

    private int mPlayerTintColor;

    /**
     * Value written to shared preferences as the current playing params while this section plays
     * from a plugin. It starts as an empty string.
     */
    private String mParamsFilename = "";

    private View mSoundVolumeSeparator;
    private ViewGroup mSoundVolumeContainer;

    private ImageView mOffImage;
    private PluginWebView mLiveDescription;

    private ConstraintLayout mLivePlusContent;

    /**
     * Order matters here. createBundle prepares the arguments, loadSettings fills the fields from
     * section settings, and saveBundle copies those fields into the arguments so recoverBundle can
     * restore them when the fragment is recreated.
     */
    public static LivePlusRadioClassicFragment newInstance(final String catId) {
        LivePlusRadioClassicFragment f = new LivePlusRadioClassicFragment();
        f.createBundle(catId, -1);
        f.loadSettings();
        f.saveBundle();
        return f;
    }

    /**
     * Same sequence as the single-argument factory. The plugin Properties are applied between
     * loadSettings and saveBundle, so the flags they set are included when the bundle is saved.
     */
    public static LivePlusRadioClassicFragment newInstance(final String catId, Properties properties) {
        LivePlusRadioClassicFragment f = new LivePlusRadioClassicFragment();
        f.createBundle(catId, -1);
        f.loadSettings();
        f.loadProperties(properties);
        f.saveBundle();
        return f;
    }

    @Override
    public void loadSettings() {
        super.loadSettings();

        // Every value below is looked up by mSectionId.
        mMaxItemsAllowedInSlidePager = Settings.getGbsettingsSectionsNbitems(mSectionId);
        mSubtitlefont = Settings.getGbsettingsSectionsSubtitlefont(mSectionId);
        mTextfont = Settings.getGbsettingsSectionsTextfont(mSectionId);
        mContentUrl = Settings.getGbsettingsSectionsContentsourceObject(mSectionId).getRequestString();
        mPlayerTintColor = Settings.getGbsettingsSectionsPlayertintcolor(mSectionId);
        mOverlayColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        // Overwrites the raw colour with the opacity-adjusted one. Only this adjusted value is
        // kept and saved as listBackgroundColor.
        mOverlayColor = UiUtils.addOpacity(mOverlayColor, 0.6f);

        mLiveDefaultThumb = Settings.getGbsettingsSectionsLivedefaultthumbImageUrl(mSectionId);
        mHistoryEnabled = Settings.getGbsettingsSectionsHistoryenabled(mSectionId);
        mEquilizerOpacity = Settings.getGbsettingsSectionsEqualizeropacity(mSectionId);
        mEquilizerColor = Settings.getGbsettingsSectionsEqualizercolor(mSectionId);
        mEquilizerEnabled = Settings.getGbsettingsSectionsEqualizerenabled(mSectionId);
        mLiveTitleString = Settings.getGbsettingsSectionsLivetitle(mSectionId);
        mTitlefont = Settings.getGbsettingsSectionsTitlefont(mSectionId);
        mLiveOffDescription = Settings.getGbsettingsSectionsLiveoffdescription(mSectionId);
        mLiveOffBackgroundImage = Settings.getGbsettingsSectionsLiveoffBackgroundimageImageurl(mSectionId);
        // Stored inverted, so true means blur is off. It is negated again wherever loadItemImage
        // takes a blur flag.
        mBlurEffectDisabled =  !Settings.getGbsettingsSectionsBlurEffectEnabled(mSectionId);
    }

    public void loadProperties(Properties des) {

        // Both properties default to the string false when missing. Scheduling is enabled only by
        // the exact string true, while the HTML description flag is compared against 1, so a value
        // of true there leaves it off.
        String schedulingEnabled = des.getProperty("schedulingEnabled", "false");
        final String liveOffDescriptionHtmlEnabled = des.getProperty("liveOffDescriptionHtmlEnabled", "false");
        mSchedulingEnabled = schedulingEnabled.contentEquals("true");
        // ORed with the current value, so a flag that is already set is never cleared here.
        mLiveOffDescriptionEnabled = mLiveOffDescriptionEnabled || liveOffDescriptionHtmlEnabled.contentEquals("1");
    }

    @Override
    public void onIceCastMetadata(MetadataList newArtist) {
        itemsRetrieved(newArtist);
    }

    @Override
    public void onError(String message, boolean isLoadItems) {
        // Load failures reset the UI to the default title and thumbnail. Other errors are only
        // logged.
        if (isLoadItems) {
            itemsNotRetrieved();
        } else {
            GBLog.e(TAG, message);
        }
    }

    public LivePlusRadioClassicFragment() {
        // Restores fields from whatever arguments exist at construction. recoverBundle skips a
        // null bundle, so the field defaults stay in place.
        recoverBundle(getArguments());
    }

    @Override
    protected void recoverBundle(Bundle savedState) {
        super.recoverBundle(savedState);
        if (savedState != null) {
            // A missing nbItems falls back to 5. The other primitive keys fall back to the Bundle
            // defaults of zero or false.
            mMaxItemsAllowedInSlidePager = savedState.getInt("nbItems", 5);
            mContentUrl  = savedState.getString("contentUrl");
            mIsLivePlus = savedState.getBoolean("isLivePLus");
            mLiveTitleString = savedState.getString("liveTitle");
            mLiveOffDescription = savedState.getString("liveOffDescription");
            mLiveOffBackgroundImage = savedState.getString("liveOffBackgroundImage");
            mPlayerTintColor = savedState.getInt("playerTintColor");
            mOverlayColor = savedState.getInt("listBackgroundColor");
            mLiveDefaultThumb = savedState.getString("liveDefaultThumb");
            mHistoryEnabled = savedState.getBoolean("historyEnabled");
            mEquilizerOpacity = savedState.getFloat("equalizerOpacity");
            mEquilizerColor = savedState.getInt("equalizerColor");
            mEquilizerEnabled = savedState.getBoolean("equalizerEnabled");
            // If any font fails to cast or deserialize, all three fonts are read from the section
            // settings again.
            try {
                mTitlefont = (GBSettingsFont) savedState.getSerializable("titleFont");
                mSubtitlefont = (GBSettingsFont) savedState.getSerializable("subtitleFont");
                mTextfont = (GBSettingsFont) savedState.getSerializable("textFont");
            } catch (Exception e) {
                mTitlefont = Settings.getGbsettingsSectionsTitlefont(mSectionId);
                mSubtitlefont = Settings.getGbsettingsSectionsSubtitlefont(mSectionId);
                mTextfont = Settings.getGbsettingsSectionsTextfont(mSectionId);
            }
        }
    }

    @Override
    protected void saveBundle() {
        super.saveBundle();
        Bundle bundle = createOrGetBundle();
        bundle.putInt("nbItems", mMaxItemsAllowedInSlidePager);
        bundle.putString("contentUrl", mContentUrl);
        bundle.putBoolean("isLivePLus", mIsLivePlus);
        bundle.putString("liveTitle", mLiveTitleString);
        bundle.putString("liveOffDescription", mLiveOffDescription);
        bundle.putString("liveOffBackgroundImage", mLiveOffBackgroundImage);
        bundle.putInt("playerTintColor", mPlayerTintColor);
        bundle.putInt("listBackgroundColor", mOverlayColor);
        bundle.putString("liveDefaultThumb", mLiveDefaultThumb);
        bundle.putBoolean("historyEnabled", mHistoryEnabled);
        bundle.putFloat("equalizerOpacity", mEquilizerOpacity);
        bundle.putInt("equalizerColor", mEquilizerColor);
        bundle.putBoolean("equalizerEnabled", mEquilizerEnabled);
        // Font serialization failures are swallowed so that setArguments still receives the rest
        // of the bundle.
        try {
            bundle.putSerializable("titleFont", mTitlefont);
            bundle.putSerializable("subtitleFont", mSubtitlefont);
            bundle.putSerializable("textFont", mTextfont);
        } catch (Exception ignored) {}
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the base layout. Inflating with a non-null root attaches the live-plus
        // layout to the parent's content view and returns that root, so content is the parent
        // container and lookups on view search the whole hierarchy.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup content = (ViewGroup) inflater.inflate(R.layout.live_plus_fragment, getContentView());
        mLivePlusContent = view.findViewById(R.id.live_plus_content);

        mAdView = view.findViewById(R.id.ad_view_top);
        // The banner is initialised only when ads are not disabled for the user. Its callbacks
        // onAdExists and onCloseAd move the sleep-mode icon below it.
        if (!GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId, this);
        }
        // The ad view gets the navbar height as its top margin whether or not ads are enabled.
        UiUtilsExtKt.applyNavbarHeightAsMarginTop(mAdView, mNavbar);

        mSoundVolumeSeparator = view.findViewById(R.id.liveplus_soundseparator);
        mSoundVolumeSeparator.setBackgroundColor(mPlayerTintColor);
        mSoundVolumeContainer = view.findViewById(R.id.liveplus_sound_container);

        ImageView soundMinus = view.findViewById(R.id.liveplus_soundicon_minus);
        soundMinus.setColorFilter(mPlayerTintColor, PorterDuff.Mode.SRC_IN);

        ImageView soundMax = view.findViewById(R.id.liveplus_soundicon_max);
        soundMax.setColorFilter(mPlayerTintColor, PorterDuff.Mode.SRC_IN);

        mTitle = view.findViewById(R.id.liveplus_cell_title);
        mTitle.setGBSettingsFont(mTitlefont);

        mAuthor = view.findViewById(R.id.liveplus_cell_autor);
        mAuthor.setGBSettingsFont(mTextfont);

        mBlurredBackground = view.findViewById(R.id.blurred_cover);

        mPurchaseButton = view.findViewById(R.id.liveplus_cell_buy);
        GBIcon buyIcon = new GBIcon("shopping_cart", mPlayerTintColor);
        // Icons are rendered in the player tint colour to match the volume controls and the
        // separator.
        mPurchaseButton.setImageBitmap(DataManager.instance().getSettingsIcon(buyIcon));
        mPurchaseButton.setContentDescription(Languages.getAccessibilityLiveplusBuyButton());
        mShareButton = view.findViewById(R.id.liveplus_cell_share);
        GBIcon shareIcon = new GBIcon("share", mPlayerTintColor);
        mShareButton.setImageBitmap(DataManager.instance().getSettingsIcon(shareIcon));
        mShareButton.setContentDescription(Languages.getAccessibilityLiveplusShareButton());

        mOffImage = view.findViewById(R.id.live_off_image);
        mOffImage.setImageDrawable(DataManager.instance().getSettingsDrawable(mLiveOffBackgroundImage));

        View overlay = view.findViewById(R.id.overlay_color);
        overlay.setBackgroundColor(mOverlayColor);

        mLiveDescription = view.findViewById(R.id.live_off_description);
        // The off-air description runs in a plugin web view with access to all plugin methods.
        PluginParams params = new PluginParams();
        params.setAllMethodsAccess(true);
        mLiveDescription.init(new PluginWebView.PluginSettings(mSectionId, -1, params));

        // When the activity was opened from a link that carries full query parameters, those
        // parameters are handed to the web view as page parameters.
        if (getActivity().getIntent().getExtras() != null) {
            final GBLinkScheme linkScheme = (GBLinkScheme) getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
            if (linkScheme != null && !linkScheme.getqFullparams().isEmpty()) {
                mLiveDescription.setPageParams(linkScheme.getqFullparams());
            }
        }

        mLiveDescription.getSettings().setJavaScriptEnabled(true);
        mLiveDescription.getSettings().setAllowFileAccess(true);
        // The name VideoHTML5 registered here is the same one listed by
        // getJavascriptInterfaceNames below.
        mLiveDescription.addJavascriptInterface(new HTML5VideoInterface(getActivity(), mSectionId), "VideoHTML5");
        mLiveDescription.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // A transparent background lets the views underneath show through the page.
        mLiveDescription.setBackgroundColor(Color.TRANSPARENT);
        mLiveDescription.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mLiveDescription.setWebViewClient(new CustomWebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                // The plugin view is told the page finished before the base client handles the
                // event.
                mLiveDescription.onPageFinish();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Non-empty URLs are routed to the plugin view, and its return value decides
                // whether the web view loads them. Null or empty URLs use the base client's
                // behaviour.
                if (url != null && url.length() > 0) {
                    return mLiveDescription.interpretUrl(url);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            protected String[] getJavascriptInterfaceNames() {
                final String[] jsNames =  {PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "VideoHTML5"};
                return jsNames;
            }
        });

        // Compatibility mode lets the page load some insecure subresources when its origin is
        // secure.
        mLiveDescription.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Loads the generated HTML with the app base URL as origin, so relative links resolve
        // against it.
        mLiveDescription.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), formatOffDescription(), "text/html", "UTF-8", null);

        mVolumeBar = view.findViewById(R.id.liveplus_volume_bar);
        // The seek-bar thumb and progress track are tinted with the player colour.
        Drawable seekThumb = getResources().getDrawable(R.drawable.sound_podcast_player_thumb);
        seekThumb.setColorFilter(mPlayerTintColor, PorterDuff.Mode.SRC_IN);
        mVolumeBar.setThumb(seekThumb);
        LayerDrawable seekProgress = (LayerDrawable) mVolumeBar.getProgressDrawable();
        seekProgress.setColorFilter(mPlayerTintColor, PorterDuff.Mode.SRC_IN);
        mAudioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The bar range equals the music stream's volume steps, so progress maps one to one to a
        // volume index. For example, a stream maximum of 15 gives a 0 to 15 bar.
        mVolumeBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The listener is attached after the first setProgress, so that initial sync does not
        // trigger onProgressChanged.
        mVolumeBar.setOnSeekBarChangeListener(this);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float dp = getResources().getDisplayMetrics().density;
        // Screen height in dp. For example, 1000 px at density 2.0 gives 500 dp, which selects the
        // small-screen layout below.
        int heightDp = (int) ((float)displayMetrics.heightPixels / dp);
        float size = getResources().getDimensionPixelOffset(R.dimen.live_player_size);
        // The negative page margin is three quarters of the width not taken by one page, so
        // neighbouring pages overlap the current one. For example, width 1080 px and player size
        // 600 px give (1080 - 600) * 0.75 = 360, which is set as -360.
        float pageMargin = (float) (((float)displayMetrics.widthPixels - size) * 0.75f);
        mPager = (CustomViewPager) view.findViewById(R.id.liveplus_viewpager);
        mPager.setPageMargin(-(int) pageMargin);
        // Keeps up to five pages on each side alive, so the overlapping neighbours stay drawn.
        mPager.setOffscreenPageLimit(5);
        mPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        // Shows the default thumbnail, blurred unless blur is disabled, before any metadata
        // arrives. loadItemImage gets a null URL and the default bitmap as its fallback.
        if (Utils.isStringValid(mLiveDefaultThumb)) {
            DataManager.instance().loadItemImage(null, mBlurredBackground, DataManager.instance().getSettingsBitmap(mLiveDefaultThumb), true, false, !mBlurEffectDisabled);
        }

        mPagerAdapter = new LiveplusClassicInfosCellAdapter(this, mSectionId, mPlayerTintColor, mTextfont, mHistoryEnabled, mLiveDefaultThumb, mMaxItemsAllowedInSlidePager);
        RelativeLayout.LayoutParams lp;
        // Below 600 dp of height, the pager shrinks to the small-screen size and the buy and share
        // row gets a smaller top margin.
        if (heightDp < 600) {
            int heightPager = getResources().getDimensionPixelOffset(R.dimen.liveplus_player_size_small_screens);
            lp = (RelativeLayout.LayoutParams) mPager.getLayoutParams();
            lp.height = heightPager;
            mPager.setLayoutParams(lp);
            mPager.invalidate();
            mPagerAdapter.notifyDataSetChanged();

            ViewGroup buyShareContainer = content.findViewById(R.id.layoutLivePlusFragmentBuyShareContainer);
            lp = (RelativeLayout.LayoutParams) buyShareContainer.getLayoutParams();
            lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.buy_and_share_pager_small_margin), 0, 0);
            buyShareContainer.setLayoutParams(lp);
            content.invalidate();
        }

        // Cleared until a metadata item is selected.
        mAuthor.setText("");
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swiping updates the title, author, buttons and background to the item at the new
                // position.
                setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position,
                                       float positionOffset,
                                       int positionOffsetPx) {
            }
        });

        mEqualizatorLayout = (EqualizatorLayout) view.findViewById(R.id.equalizator_layout);
        // Equalizer colour, opacity and visibility are read from settings here, not from the saved
        // fields.
        mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(Settings.getGbsettingsSectionsEqualizerColor(mSectionId), Settings.getGbsettingsSectionsEqualizerOpacity(mSectionId)));

        if (!Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
            mEqualizatorLayout.setVisibility(View.GONE);
        }

        // Starts in the stopped state. The observer below corrects this as soon as LiveData
        // delivers its current value.
        updatePlayerStatus(PlayerStatus.STOPPED);

        GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observe(getViewLifecycleOwner(), new Observer<PlayerState>() {
            @Override
            public void onChanged(PlayerState playerState) {
                // State belonging to another section's playlist is treated as stopped, so this
                // section shows as playing only when its own playlist is current.
                if (playerState != null && GBSoundPlayerManager.INSTANCE.isSectionCurrentPlaylist(mSectionId)) {
                    updatePlayerStatus(playerState.getStatus());
                    // Refresh pager content with most recent metadata
                    Object metadata = playerState.getMetadata().get(GBSoundPlayerManager.INSTANCE.getMETADATA_LIVEPLUS_LIST());
                    // The instanceof check already excludes null, so anything that is not a
                    // MetadataList falls back to the no-items UI.
                    if (metadata != null && metadata instanceof MetadataList) {
                        onIceCastMetadata((MetadataList) metadata);
                    } else {
                        onIceCastMetadata(null);
                    }
                } else {
                    updatePlayerStatus(PlayerStatus.STOPPED);
                }
            }
        });


        mSleepModeIconView = view.findViewById(R.id.sleep_mode_icon_view);
        mSleepModeIconView.initUI(mPlayerTintColor);
        // The icon is shown only when sleep mode is enabled in the global settings.
        boolean sleepModeEnabled = Settings.getGbsettingsSleepModeEnabled();
        mSleepModeIconView.setVisibility(sleepModeEnabled ? View.VISIBLE : View.GONE);
        mSleepModeIconView.bringToFront();
        mSleepModeIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SleepModePopupManager popupManager = SleepModePopupManager.INSTANCE;

                // A stopped timer opens the time picker to start one. Otherwise the popup shows
                // the time remaining.
                if(SleepModeStoreManagement.INSTANCE.getStateData().getTimerStatus() == TimerStatus.STOPPED){
                    popupManager.initializeTimePickerPopup(getContext(), mSectionId, mSectionId);
                } else {
                    popupManager.initializeTimeRemainingPopup(getContext(), mSectionId);
                }
            }
        });

        // Keeps the icon below the navbar by setting its margin to the base margin plus the navbar
        // height, each time that height changes.
        if (sleepModeEnabled) {
            mNavbar.getNavbarHeightLiveData().observe(getViewLifecycleOwner(), integer ->
                setSleepModeIconTopMargin(getResources().getDimensionPixelOffset(R.dimen.live_player_sleep_mode_margin_top) + integer));
        }

        // Timer observers are tied to this view's lifecycle, so they stop with the view.
        handleSleepModeStoreState();

        return view;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
        // The inset computed for this section becomes the bottom margin of the live-plus content.
        int bottomPadding = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, true);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLivePlusContent.getLayoutParams();
        params.bottomMargin = bottomPadding;
        mLivePlusContent.setLayoutParams(params);
    }

    private void handleSleepModeStoreState() {
        final SleepModeStoreManagement sleepModeStoreManagement = SleepModeStoreManagement.INSTANCE;

        sleepModeStoreManagement.getSelectorStore().selectorTimerStatus().observe(getViewLifecycleOwner(), new Observer<TimerStatus>() {
            @Override
            public void onChanged(TimerStatus status) {
                // A stopped timer shows the idle icon and the generic sleep-mode label. Any other
                // status only switches the icon and leaves the text to the remaining-time
                // observer.
                if (status == TimerStatus.STOPPED) {
                    mSleepModeIconView.setIconState(false);
                    mSleepModeIconView.setText(Languages.getLivePlusSleepModeText());
                } else {
                    mSleepModeIconView.setIconState(true);
                }
            }
        });

        sleepModeStoreManagement.getSelectorStore().selectorRemainingTimeString().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String remaining) {
                // Remaining-time text is applied only while the timer status is STARTED, so an
                // update arriving after a stop does not overwrite the label.
                if (sleepModeStoreManagement.getStateData().getTimerStatus() == TimerStatus.STARTED) {
                    mSleepModeIconView.setText(remaining);
                }
            }
        });

    }

    public void onPlayClicked() {
        // Public entry point that toggles playback of this section through the parent's
        // handlePlayButton.
        handlePlayButton(mSectionId);
    }

    /**
     * Shared status handler used by onCreateView, onResume and the player-state observer.
     */
    private void updatePlayerStatus(PlayerStatus newStatus) {
        // The current cell is marked playing or loading. Any other status clears both marks.
        mPagerAdapter.refreshCurrentSongCellUI(newStatus == PlayerStatus.PLAYING, newStatus == PlayerStatus.LOADING);
        // Re-reads the stream volume so the bar matches it after each status change.
        setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        if(newStatus == PlayerStatus.PLAYING) {
            setParamsFilenameOfPlayingLive();
            if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
                mEqualizatorLayout.start();
            }
        } else {
            if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
                mEqualizatorLayout.stop();
            }
            // LOADING leaves the stored params name untouched. Every other non-playing status
            // clears it.
            if (newStatus != PlayerStatus.LOADING) {
                resetParamsFilenameOfPlayingLive();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new observer is created on each start and registered on system settings and their
        // descendants. onStop unregisters the same instance, so registrations stay paired.
        mVolumeObserver = new VolumeObserver(mAudioManager, new Handler());
        getContext().getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, mVolumeObserver);
    }

    @Override
    public void onResume() {
        // Status is refreshed from this section's playlist status before super.onResume, so the
        // cell and equalizer reflect any change made while paused.
        updatePlayerStatus(GBSoundPlayerManager.INSTANCE.getSectionPlaylistStatus(mSectionId));
        super.onResume();
        mLiveDescription.onResume();
    }

    @Override
    public void onPause() {
        mLiveDescription.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Leaving the screen clears the playing and loading marks on the current cell.
        mPagerAdapter.refreshCurrentSongCellUI(false, false);
        getContext().getContentResolver().unregisterContentObserver(mVolumeObserver);
        super.onStop();
    }

    private void itemsRetrieved(MetadataList artistList) {

        // Only a non-empty list replaces the items. Null or empty input goes to the fallback UI
        // and keeps the previous items.
        if (artistList != null && !artistList.isEmpty()) {
            mPager.setVisibility(View.VISIBLE);
            mLiveItems.clear();
            mLiveItems.addAll(artistList);
            // Update the view pager with the new view Array
            mPagerAdapter.refresh(mLiveItems);
            mPagerAdapter.notifyDataSetChanged();
            // Select the most recent item
            currentIndex = mLiveItems.size() -1;
            // For a list of 3 items, currentIndex becomes 2. setCurrentItem can fire
            // onPageSelected, which calls setSelection again with the same index.
            setSelection(currentIndex);
            mPager.setCurrentItem(currentIndex);

        } else {
            itemsNotRetrieved();
        }
    }

    public void setSelection(int newSelectedIndex) {
        // -1 means no selection and leaves the UI unchanged.
        if (newSelectedIndex == -1) {
            return;
        }

        setVolumeBarProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        currentIndex = newSelectedIndex;
        // With no items, both buttons are hidden but keep their layout space.
        if (mLiveItems == null || mLiveItems.isEmpty()) {
            mPurchaseButton.setVisibility(View.INVISIBLE);
            mShareButton.setVisibility(View.INVISIBLE);
            return;
        }

        // The index must lie within the current list. Pager positions and currentIndex come from
        // this same list.
        final IceCastMetadata song = mLiveItems.get(newSelectedIndex);

        // Update title and author
        mAuthor.setText(song.getArtist());
        mTitle.setText(song.getTitle());

        final String url = song.getPurchaseUrl();
        // The buy button appears only for absolute http or https links, which it opens with an
        // ACTION_VIEW intent.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            mPurchaseButton.setVisibility(View.VISIBLE);
            mPurchaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getActivity().startActivity(intentUrl);
                }
            });
        } else {
            mPurchaseButton.setVisibility(View.GONE);
        }

        if(Settings.getGbsettingsSectionsShowshare(mSectionId)) {
            mShareButton.setVisibility(View.VISIBLE);
            mShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String previewUrl = song.getPurchaseUrl();
                    // Shares the purchase link when it is valid, and otherwise the section's
                    // Android stream URL. The share text is the artist and title joined by a
                    // space.
                    String shareUrl = Utils.isStringValid(previewUrl) ? previewUrl : Settings.getGbsettingsSectionsStreamurlandroid(mSectionId);
                    IntentUtils.share(getActivity(), song.getArtist() + " " + song.getTitle(), shareUrl, "", mSectionId);
                }
            });
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mShareButton.getLayoutParams();
            // The share button gets a left gap only when the buy button is visible beside it. This
            // is why the buy button's visibility is set first.
            lp.leftMargin = (mPurchaseButton.getVisibility() == View.VISIBLE) ? mShareButton.getResources().getDimensionPixelOffset(R.dimen.liveplus_infos_cell_margin_title_left) : 0;
            mShareButton.setLayoutParams(lp);
        } else {
            mShareButton.setVisibility(View.GONE);
        }

        // Cover art is used only when the section shows covers. Otherwise thumbUrl is null and
        // only the default thumbnail, if any, is loaded.
        String thumbUrl = Settings.getGbsettingsSectionsShowCovers(mSectionId) ? mLiveItems.get(newSelectedIndex).getCoverartUrl() : null;

        if (Utils.isStringValid(thumbUrl) || Utils.isStringValid(mLiveDefaultThumb)) {
            DataManager.instance().loadItemImage(thumbUrl, mBlurredBackground, DataManager.instance().getSettingsBitmap(mLiveDefaultThumb), true, false, !mBlurEffectDisabled);
        } else {
            // With no cover and no default thumbnail, the background is cleared.
            mBlurredBackground.setImageDrawable(null);
        }
    }

    public void itemsNotRetrieved() {
        // The pager is refreshed with the retained items, which may still hold the last successful
        // list.
        mPagerAdapter.refresh(mLiveItems);
        mPagerAdapter.notifyDataSetChanged();
        // The title falls back to the section's live title and the author is cleared.
        mTitle.setText(Settings.getGbsettingsSectionsLivetitle(mSectionId));
        mAuthor.setText("");
        // The default thumbnail is shown sharp or blurred, depending on the blur setting. This
        // happens only while an activity is attached.
        if (mLiveDefaultThumb != null && mLiveDefaultThumb.length() != 0 && getActivity() != null) {
            if (mBlurEffectDisabled) {
                mBlurredBackground.setImageBitmap(DataManager.instance().getSettingsBitmap(mLiveDefaultThumb));
            } else {
                mBlurredBackground.setImageDrawable(DataManager.instance().getSettingsDrawableWithBlur(getActivity(), mLiveDefaultThumb, 20, 0.0, 0.0, 1.0, 1.0));
            }
        }
        // INVISIBLE hides the buttons but keeps their space, so the layout does not jump.
        mPurchaseButton.setVisibility(View.INVISIBLE);
        mShareButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Pushes the current music-stream volume into the seek bar whenever a system setting changes.
     * The handler passed in decides which thread runs onChange.
     */
    public class VolumeObserver extends ContentObserver {
        private final AudioManager mAudioManager;

        public VolumeObserver(AudioManager audioManager, Handler handler) {
            super(handler);
            mAudioManager = audioManager;
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Any change under system settings triggers a re-read, not only volume changes.
            int newVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            setVolumeBarProgress(newVolume);
        }
    }

    private void resetParamsFilenameOfPlayingLive() {
        Context appContext = GBApplication.getAppContext();
        // Uses the same preferences file as setParamsFilenameOfPlayingLive, named with the sandbox
        // prefix. An empty string marks that nothing is playing, and commit writes synchronously.
        SharedPreferences preferences = appContext.getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_CURRENT_PLAYER_PLAYING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CommonConstants.CURRENT_PLAYING_SHARED_PREFERENCES, "");
        editor.commit();
    }

    private void setParamsFilenameOfPlayingLive() {
        // Only fragments opened from a plugin record their params name. A null name clears the
        // entry instead.
        if(mIsFromPlugin) {
            if (mParamsFilename != null) {
                SharedPreferences preferences = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_CURRENT_PLAYER_PLAYING", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(CommonConstants.CURRENT_PLAYING_SHARED_PREFERENCES, mParamsFilename);
                editor.commit();
            } else {
                resetParamsFilenameOfPlayingLive();
            }
        }
    }

    private void setVolumeBarProgress(int value) {
        // Once the listener is attached, setting the progress also calls onProgressChanged, which
        // writes the same value back to the stream.
        mVolumeBar.setProgress(value);
    }

    private void setSleepModeIconTopMargin(int marginTop) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mSleepModeIconView.getLayoutParams();
        params.topMargin = marginTop;
        mSleepModeIconView.setLayoutParams(params);
    }

    @Override
    protected void manageIsLiveUI(boolean isLive) {
        if (isLive) {
            mPager.setVisibility(View.VISIBLE);
            // The equalizer and sleep icon reappear only if enabled in settings. In the off-air
            // state they are hidden regardless of settings.
            if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
                mEqualizatorLayout.setVisibility(View.VISIBLE);
            }
            if (Settings.getGbsettingsSleepModeEnabled()) {
                mSleepModeIconView.setVisibility(View.VISIBLE);
            }
            mSoundVolumeSeparator.setVisibility(View.VISIBLE);
            mSoundVolumeContainer.setVisibility(View.VISIBLE);
            mLiveDescription.setVisibility(View.INVISIBLE);
            mOffImage.setVisibility(View.INVISIBLE);
        }else{
            mPager.setVisibility(View.INVISIBLE);
            mEqualizatorLayout.setVisibility(View.INVISIBLE);
            mSleepModeIconView.setVisibility(View.INVISIBLE);
            // The volume row uses GONE so it gives up its space, while the other hidden views keep
            // theirs.
            mSoundVolumeSeparator.setVisibility(View.GONE);
            mSoundVolumeContainer.setVisibility(View.GONE);
            mLiveDescription.setVisibility(View.VISIBLE);
            mOffImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change is applied to the music stream, including programmatic ones. The
        // flags value of 0 means no system volume panel is shown.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onAdExists(View adView) {
        // Places the sleep icon below the ad, at the base margin plus the ad height plus the
        // navbar height.
        setSleepModeIconTopMargin(getResources().getDimensionPixelOffset(R.dimen.live_player_sleep_mode_margin_top) + getResources().getDimensionPixelOffset(R.dimen.ad_view_height) + mNavbar.getCurrentNavbarHeightValue());
    }

    @Override
    public void onAdFailed() { }

    @Override
    public void onCloseAd() {
        // Once the ad is closed, the ad height is dropped from the icon margin.
        setSleepModeIconTopMargin(getResources().getDimensionPixelOffset(R.dimen.live_player_sleep_mode_margin_top) + mNavbar.getCurrentNavbarHeightValue());
    }

    /**
     * Builds the off-air page by filling the placeholders of a raw HTML template with the
     * description, viewport, CSS, fonts and margins.
     */
    private String formatOffDescription() {
        // Instantiate the html content
        String descriptionClean = mLiveOffDescription;
        // Unless HTML descriptions are enabled, the text is escaped so that tags show literally.
        // escapeHtml4 returns null for null input, which the next check turns into an empty page.
        if (!mLiveOffDescriptionEnabled) {
            descriptionClean = StringEscapeUtils.escapeHtml4(descriptionClean);
        }

        if (descriptionClean == null) {
            return "";
        }

        // Fixes the viewport to device width with zoom locked at scale 1.
        String html = DataManager.instance().getStringFromResources(R.raw.live_html).replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1",
                "device-width"));
        String CSS_RULES = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);

        // Custom CSS is inserted as an extra style block right after each closing style tag in the
        // template.
        if (CSS_RULES != null) {
            html = html.replace("</style>",
                    "</style>" + "<style type=\"text/css\">" + CSS_RULES + "</style>");
        }

        // The title font provides both the font-face declaration and the CSS used for the title
        // placeholder.
        String titleCss = Utils.fontCss(mTitlefont, "");
        html = html.replace("[FONT-FACE]", String.format("%s\n",
                Utils.fontFaceCss(mTitlefont.getFontType(), DataManager.instance().getItemsAbsoluteUrl(mTitlefont.getUrlFont()))))
                .replaceAll(Pattern.quote("[TITLEFONT]"), titleCss);

        // Replace the images src with the downloaded images on the webview
        Pattern regex = Pattern.compile("(<img.*?src=\")(.+?)(\")", Pattern.MULTILINE | Pattern.DOTALL);
        Matcher regexMatcher = regex.matcher(descriptionClean);
        String imagePattern;
        String imageUrl;
        while (regexMatcher.find()) {
            imagePattern = regexMatcher.group(0);
            imageUrl = regexMatcher.group(2);
            String filename = CryptoHelper.toMD5(imageUrl);
            // Starts the image download. When it finishes, imageRetrieved is called with this same
            // MD5 filename.
            DataManager.instance().getItemPhoto(filename, imageUrl, this, -1, -1);
            descriptionClean = descriptionClean.replaceFirst(Pattern.quote(imagePattern), Matcher.quoteReplacement(imagePattern + " id=\"" + filename + "\""));
            descriptionClean = descriptionClean.replaceFirst(Pattern.quote(imageUrl), filename);
        }

        // The margin placeholder is emptied or forced to 0 !important, depending on the section
        // setting.
        if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)) {
            html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
        } else {
            html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
        }

        html = html.replace("[CONTENT]", descriptionClean);
        // Final HTML5 video handling is delegated to Utils.replaceHtml5VideosScript.
        return Utils.replaceHtml5VideosScript(mSectionId, html);
    }

    @Override
    public void imageRetrieved(String filename, String filepath) {
        // Ignored when the web view does not exist. Otherwise it calls the page's fadeIn function
        // with the MD5 name, a file URL for the downloaded image, FADE_IN_TIME and -1. Locale.US
        // keeps the number formatting stable.
        if (mLiveDescription != null) {
            final String imageUrl = "file://" + filepath;
            final String jsImgURL;
            jsImgURL = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", filename, imageUrl, FADE_IN_TIME, -1);
            mLiveDescription.loadUrl(jsImgURL);
        }
    }

}
