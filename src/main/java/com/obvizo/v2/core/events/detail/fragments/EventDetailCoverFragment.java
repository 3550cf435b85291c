/*
 * Shows one event as a scrollable detail page: an optional cover image header, the title, address
 * and dates, an HTML description in a plugin WebView, action buttons, an optional map and premium
 * markers. newInstance stores only ids and flags; onCreate reads the event back from the
 * DataManager cache, builds the description HTML from a raw template and section settings, and
 * picks the cover image from the first gallery photo or the first <img> in the content.
 * onCreateView wires the two view variants (cover or no cover), loads the HTML and builds the
 * buttons. After the page finishes loading, gallery photos are fetched and pushed into the page
 * one by one through imageRetrieved. onScroll shrinks the header, moves the rounded-corner
 * background and reports offsets to the host activity and to the activity-scoped DetailsViewModel
 * that the pages share.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AnchorsJavascriptInterface;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.ContentCornerBackgroundView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView;
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the image listener for DataManager photo requests (imageRetrieved) and as the scroll
 * callback of its ObservableScrollView (onScroll), so both asynchronous paths land back in this
 * fragment.
 */
public class EventDetailCoverFragment extends Fragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {
    final static String TAG = EventDetailCoverFragment.class.getSimpleName();
    /**
     * Layout resource inflated by onCreateView; also used as the fragment's static identifier.
     */
    static final int ID = R.layout.event_detail_cover_fragment;

    // CONTENT
    private String mEventId;
    /**
     * Section id drives nearly every Settings lookup below, so it must be restored before any of
     * them run.
     */
    private String mSectionId;
    /**
     * Read from the DataManager details cache by id rather than passed in, so it is null when the
     * cache no longer holds the event.
     */
    private GBEvent mEvent;
    /**
     * Built once in onCreate, then passed to loadDataWithBaseURL; onPageFinished keeps editing
     * this string after it has been loaded.
     */
    private String mHtmlContent;

    // IMAGE COVER
    private String mHeaderImageUrl;
    /**
     * Both header fields are filled by getFirstImageAndReplaceInHTML; a null or empty URL (or the
     * literal "null") puts the page in no-cover mode.
     */
    private String mHeaderImageId;
    /**
     * Header height in pixels; it starts at 1.0 and is replaced in onCreate, then grows by
     * cornerViewHeight in onCreateView when the rounded corner overlaps the cover.
     */
    private float imageContainerInitialHeight;
    private GBButtonIcon coverButton;

    // WebView
    private PluginWebView mWebView;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    /**
     * Guards the per-image requests in onPageFinished so they run once per start; onStop clears
     * it.
     */
    private boolean imagesRequested;
    /**
     * Passed as the third argument of the page's fadeIn call in imageRetrieved.
     */
    private static int FADE_IN_TIME = 100;

    // VIEW
    private ImageView imageHeader;
    private ObservableScrollView scrollView;
    private PremiumStickerView mPremiumStickerView;


    // BOOLEANS
    private boolean noCover = false;
    /**
     * Comes from the "hasAdView" argument; when true, adviewHeight is added to the header padding
     * and the content top margin.
     */
    private boolean mHasAdView;
    private int adviewHeight;
    private boolean mIsRtl = false;

    // MEASUREMENTS
    private int cornerViewHeight;
    /**
     * Collapsed navbar height in pixels for this section, used as the vertical offset under an
     * opaque navbar.
     */
    private int navbarHeight;
    private int screenWidth;
    private float screenDensity;

    // ROOT LAYOUT
    private RelativeLayout mScrollViewContent;
    private RelativeLayout mImageHeaderContainer;
    private ContentCornerBackgroundView mContentCornerBackgroundView;
    private GBSettingsShape mBackgroundShape;


    /**
     * Created on the first layout change after the page loads and reused afterwards, so only one
     * observer is ever registered by that listener.
     */
    private Observer<Integer> mPageIndexObserver;
    /**
     * Shared with the host activity through ViewModelProviders.of(getActivity()), so every page of
     * the pager writes scroll state into the same model.
     */
    private DetailsViewModel mViewModel;


    /**
     * Arguments are attached by setArguments only after construction, so onCreate calls
     * recoverBundle again to pick them up.
     */
    public EventDetailCoverFragment() {
        mHeaderImageUrl = null;
        mHeaderImageId = null;
        mPageIndexObserver = null;

        cornerViewHeight = 0;
        imageContainerInitialHeight = 1.0f;

        recoverBundle(getArguments());
    }

    /**
     * Only the event id goes into the bundle; the event itself is looked up again from the details
     * cache in recoverBundle, so it must be cached before the fragment is created.
     */
    public static EventDetailCoverFragment newInstance(String sectionId, GBEvent event, boolean hasAdview, int pageIndex) {
        EventDetailCoverFragment f = new EventDetailCoverFragment();

        // Supply params input as an argument.
        Bundle args = new Bundle();
        args.putBoolean("hasAdView", hasAdview);
        args.putString("section_id", sectionId);
        args.putString("event_id", event.getId());
        // Stored page index is later compared with the ViewModel's selected index, so only the
        // visible page pushes its scroll state.
        args.putInt("event_index", pageIndex);
        f.setArguments(args);

        return f;
    }


    /**
     * Restores the flags and ids from the bundle and reloads the event from the cache; it does
     * nothing when the bundle is null.
     */
    protected void recoverBundle(Bundle bundle){
        if (bundle != null) {
            mHasAdView = bundle.getBoolean("hasAdView", false);
            mSectionId = bundle.getString("section_id");
            mEventId = bundle.getString("event_id");

            // The cast assumes the cached item for this id is a GBEvent.
            mEvent = (GBEvent) DataManager.instance().getItemFromCacheForDetails(mEventId);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());


        // mIsRtl must be set before formatHtml runs below, because the template's text alignment
        // and blockquote format depend on it.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        Resources res = getResources();

        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        screenWidth = res.getDisplayMetrics().widthPixels;

        // Manage density
        screenDensity = getResources().getDisplayMetrics().density;

        // Truncating to int turns any density below 1 (for example 0.75) into 0, so such densities
        // are treated as 1.
        if ((int)screenDensity == 0) {
            screenDensity = 1.f;
        }

        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);

        // The rounded corner view is used only when the shape is not SHARP, a background colour is
        // set and the opacity is exactly 1; onCreateView tests the same condition, so
        // cornerViewHeight stays 0 otherwise.
        if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP &&
                Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0 &&
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1) {
            cornerViewHeight = getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height);
        }

        // Cover height
        int additionalCoverHeight = (GBApiUserHelper.INSTANCE.isClassicV3()) ? UiUtils.convertDpToPixel(40) : 0;
        // Header height is the larger of the banner dimension and half the screen height, plus
        // 40dp in classic V3 mode; with a 2000px screen and a 600px dimension that is max(600,
        // 1000) = 1000px before the extra.
        imageContainerInitialHeight = Math.max(getResources().getDimension(R.dimen.event_detail_banner_image_header_height), UiUtils.getScreenHeight(getContext()) * 0.5f) + additionalCoverHeight;

        // Steps run in order: template with settings, description inserted at [CONTENT], iframes
        // wrapped, YouTube iframes swapped, then the cover image extracted; the cover step must
        // come before the images map below, which reads the header id and URL it sets.
        mHtmlContent = this.formatHtml();
        // Plain newlines in the description become <br /> so line breaks survive in HTML; a
        // missing event or content inserts an empty string.
        final String description = (this.mEvent != null && this.mEvent.getContent() != null)
                ? this.mEvent.getContent().replace("\n", "<br />") : "";
        this.mHtmlContent = this.mHtmlContent.replace("[CONTENT]", description);

        // Replace iframes in content to new iframes
        this.mHtmlContent = Utils.encapsulateIframes(this.mHtmlContent);

        // Replace iframes youtube for html5 youtube
        this.mHtmlContent = Utils.handleYoutubeIframe(this.mHtmlContent, this.mSectionId);

        // Get image cover if type is html cover and replace iamge in html
        this.mHtmlContent = this.getFirstImageAndReplaceInHTML(this.mHtmlContent);

        GBLog.bigString(TAG, new StringBuilder(this.mHtmlContent));


        // Listener that manage to display a diaporama
        LinkedHashMap<String, GBPhotoGalleryContent> imagesArray = new LinkedHashMap<String, GBPhotoGalleryContent>();


          // Maps photo id to its normal and large URLs in gallery order, for the photo viewer;
          // when the event has no gallery, the single cover image taken from the HTML is used
          // instead, with an empty large URL.
          if(this.mEvent != null && this.mEvent.getImages() != null && this.mEvent.getImages().size() != 0) {
                int size = this.mEvent.getImages().size();
                for (int i = 0; i < size; i++) {
                    if (this.mEvent.getImages().get(i) != null) {
                        imagesArray.put(this.mEvent.getImages().get(i).getId(),
                                new GBPhotoGalleryContent(this.mEvent.getImages().get(i).getUrl(), this.mEvent.getImages().get(i).getLargeUrl()));
                    }
                }
            } else if (Utils.areStringValid(mHeaderImageId, mHeaderImageUrl)) {
                imagesArray.put(mHeaderImageId, new GBPhotoGalleryContent(mHeaderImageUrl, ""));
            }



        if (this.mEvent != null) {
            List<GBItemPhoto> gallery = this.mEvent.getImages();
            if (gallery != null) {
                for (GBItemPhoto image : gallery) {
                    // Each gallery URL is blanked as src="" in the HTML, so those images appear
                    // only when imageRetrieved later injects the downloaded local file.
                    if (!Utils.isStringValid(image.getUrl())) continue;
                    // hide the image to insert later
                    this.mHtmlContent = this.mHtmlContent.replaceAll(Pattern.quote("src=\"" + image.getUrl() + "\""), "src=\"\"");
                }
            }

            // add style to content
            final String additionalStyle = Utils.generateDetailImagesShapeCss(gallery, Settings.getGbsettingsSectionsShape(mSectionId));
            // replaceAll inserts the generated image shape CSS before every closing style tag,
            // including the extra custom CSS block that formatHtml may have added.
            this.mHtmlContent = this.mHtmlContent.replaceAll("</style>", additionalStyle + "\n </style>");
        }

        // One interface instance serves both the WebView's "GalleryPicture" bridge and the header
        // image click, so both open the same images map.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), imagesArray, this, Settings.getGbsettingsSectionDetailClickphotodisabled(mSectionId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ID, container, false);
        // An event no longer in the cache (e.g. after a process restore) leaves the page empty.
        if (mEvent == null) {
            return v;
        }

        // Everything past the null check assumes mEvent is set.
        mScrollViewContent = (RelativeLayout) v.findViewById(R.id.event_scrollview_content);
        mImageHeaderContainer = (RelativeLayout) v.findViewById(R.id.event_detail_banner_image_cover_container);
        scrollView = (ObservableScrollView) v.findViewById(R.id.event_scrollview);
        scrollView.setDisallowChildFocus();

        LinearLayout contentContainer = (LinearLayout) v.findViewById(R.id.event_detail_root);
        // Background colour is the section colour with the configured opacity; clipping to the
        // outline rounds the content container to the section shape.
        contentContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
        contentContainer.setClipToOutline(true);
        contentContainer.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(),
                GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape), true, true, true, false));

        // From here on, scrolling calls onScroll, which uses mViewModel; that field is assigned at
        // the end of this method.
        scrollView.addOnScrollChangedCallback(this);

        // Display Image Banner
        Resources res = getResources();

        GBLog.d(TAG,  "!!! onCreateView mHasAdView = "+mHasAdView);

        int adViewHeight = mHasAdView ? adviewHeight : 0;
        // Pushes the header content down by the ad height; adviewHeight is 0 unless mHasAdView and
        // a height are both set.
        mImageHeaderContainer.setPadding(0, adViewHeight, 0, 0);
        scrollView.setClipToPadding(false);


        RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) mImageHeaderContainer.getLayoutParams();
        // Applies the height computed in onCreate; the corner branch further down may enlarge it
        // again.
        rl2.height = (int)imageContainerInitialHeight;
        mImageHeaderContainer.setLayoutParams(rl2);
        // Under a transparent or hiding navbar the header starts at the very top; otherwise it
        // starts just below the navbar.
        mImageHeaderContainer.setY(NavbarUtils.isNavbarTransparentOrHasHideEffect(mSectionId) ? 0 : navbarHeight);


        RelativeLayout rl1 = (RelativeLayout) v.findViewById(R.id.event_rl_parent);
        rl1.setPadding(0, 0, 0, 0);


        imageHeader = (ImageView) v.findViewById(R.id.event_detail_banner_image_header);
        // The image starts loading into the header only when a URL exists.
        if (this.mHeaderImageUrl == null || this.mHeaderImageUrl.length() == 0) {
            mImageHeaderContainer.setVisibility(View.GONE);
        } else {
            // Display Image Banner if exist
            DataManager.instance().loadItemImage(this.mHeaderImageUrl, imageHeader, null);
        }
        // This second check also treats the literal string "null" as missing; noCover chooses
        // which of the two view variants is filled below.
        if (!Utils.isStringValid(mHeaderImageUrl) || mHeaderImageUrl.equals("null")) {
            noCover = true;
            mImageHeaderContainer.setVisibility(View.GONE);
            contentContainer.setPadding(0, 0, 0, 0);

        }

        // Tapping the cover opens the photo viewer at the header image id unless the diaporama or
        // photo clicks are disabled for the section.
        if (!noCover) {
            imageHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled click on picture
                    if(!Settings.getGbsettingsSectionDetailDisablediaporama(mSectionId) &&
                            !Settings.getGbsettingsSectionDetailClickphotodisabled(mSectionId)) {
                        mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);
                    }
                }
            });
        }

        // Set margins
        ViewGroup mTextZone = (ViewGroup) v.findViewById(R.id.event_title_container);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mTextZone.getLayoutParams();
        // Keeps the title block clear of the collapsed navbar and leaves room at the bottom for
        // the rounded corner view.
        rl.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        rl.bottomMargin = cornerViewHeight;
        mTextZone.setLayoutParams(rl);

        // retreive layout
        View gradientView = v.findViewById(R.id.event_detail_cover_image_gradient);
        LinearLayout addressViewContainer;
        LinearLayout subtitleViewContainer;


        GBTextView title;
        GBTextView addressView;
        GBTextView subtitleView;
        ImageView icon;
        ImageView subtitleIcon;


        // Retrieve address containers and set rtl
        addressViewContainer = (GBLinearLayout) v
                .findViewById(R.id.event_detail_no_cover_fragment_address_container);
        ((GBLinearLayout) addressViewContainer).setIsRtl(mIsRtl);


        // Both the no-cover and the classic (cover) containers get the RTL flag; the cover branch
        // below then switches the address and subtitle references to the classic pair.
        LinearLayout classicAddressContainerRef = (GBLinearLayout) v
                .findViewById(R.id.event_detail_classic_fragment_address_container);

        ((GBLinearLayout) classicAddressContainerRef).setIsRtl(mIsRtl);


        // retrieve subtitle containers and set rtl
        subtitleViewContainer = (GBLinearLayout) v
                .findViewById(R.id.event_detail_no_cover_fragment_subtitle_container);
        ((GBLinearLayout) subtitleViewContainer).setIsRtl(mIsRtl);

        LinearLayout classicSubTitleContainerRef = (GBLinearLayout) v
                .findViewById(R.id.event_detail_classic_fragment_subtitle_container);

        ((GBLinearLayout) classicSubTitleContainerRef).setIsRtl(mIsRtl);




        // retrieve title, address, subtitle fields
        if (noCover) {
            // No-cover variant: title, address, dates, action button and sticker come from the
            // no-cover views, with title alignment flipped for RTL.
            mImageHeaderContainer.setVisibility(View.GONE);
            title = (GBTextView) v.findViewById(R.id.event_detail_no_cover_event_title);
            title.setTextAlignment(mIsRtl ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_TEXT_START);
            title.setVisibility(View.VISIBLE);
            addressView = (GBTextView) v.findViewById(R.id.event_detail_no_cover_event_address);
            addressView.setVisibility(View.VISIBLE);
            icon = (ImageView) v.findViewById(R.id.event_detail_no_cover_event_address_icon);
            icon.setVisibility(View.VISIBLE);
            subtitleView = (GBTextView) v.findViewById(R.id.event_detail_no_cover_event_subtitle);
            subtitleView.setVisibility(View.VISIBLE);
            subtitleIcon = (ImageView) v.findViewById(R.id.event_detail_no_cover_event_subtitle_icon);
            subtitleIcon.setVisibility(View.VISIBLE);
            coverButton = (GBButtonIcon) v.findViewById(R.id.event_detail_no_cover_event_button);
            coverButton.setIsRtl(mIsRtl);
            mPremiumStickerView = (PremiumStickerView) v.findViewById(R.id.event_no_cover_premium_sticker);
        } else {
            title = (GBTextView) v.findViewById(R.id.event_detail_cover_event_title);
            title.setVisibility(View.VISIBLE);
            addressView = (GBTextView) v.findViewById(R.id.event_detail_cover_event_address);
            addressView.setVisibility(View.VISIBLE);
            icon = (ImageView) v.findViewById(R.id.event_detail_cover_event_address_icon);
            icon.setVisibility(View.VISIBLE);
            subtitleView = (GBTextView) v.findViewById(R.id.event_detail_cover_event_subtitle);
            subtitleView.setVisibility(View.VISIBLE);
            subtitleIcon = (ImageView) v.findViewById(R.id.event_detail_cover_event_subtitle_icon);
            subtitleIcon.setVisibility(View.VISIBLE);
            coverButton = (GBButtonIcon) v.findViewById(R.id.event_detail_cover_event_button);
            coverButton.setIsRtl(mIsRtl);
            // In cover mode, the visibility changes below for address and dates apply to the
            // classic containers rather than the no-cover ones.
            addressViewContainer = classicAddressContainerRef;
            subtitleViewContainer = classicSubTitleContainerRef;
            mPremiumStickerView = (PremiumStickerView) v.findViewById(R.id.event_cover_premium_sticker);
        }

        // manage gradient
        boolean hidegradient = Settings.getGbsettingsSectionDetailHidegradient(mSectionId);
        // The gradient stays visible unless the section hides it.
        if (hidegradient) {
            // hide gradient
            gradientView.setVisibility(View.GONE);
        }

        // manage title
        title.setText(mEvent.getTitle());
        title.setGBSettingsFont(Settings.getGbsettingsSectionDetailTitlefont(mSectionId));

        // manage subtitle images
        GBSettingsFont subtitleFont = Settings
                .getGbsettingsSectionDetailSubtitlefont(mSectionId);
        GBSettingsFont dateFont = Settings.getGbsettingsSectionDetailDatefont(mSectionId);

        // The address container is shown only for a valid address; the text and location icon are
        // still set when it is empty.
        if (Utils.isStringValid(mEvent.getAddress())) {
            addressViewContainer.setVisibility(View.VISIBLE);
        }

        addressView.setText(mEvent.getAddress());
        addressView.setGBSettingsFont(subtitleFont);
        GBIcon locationIcon = new GBIcon();
        locationIcon.setIconKey("location");
        locationIcon.setColor(subtitleFont.getColor());
        // The location icon is requested with the subtitle font colour so it matches the address
        // text.
        Bitmap bmpTemp = DataManager.instance().getSettingsIcon(locationIcon);
        icon.setImageBitmap(bmpTemp);

        if (Utils.isStringValid(mEvent.getDates())) {
            subtitleViewContainer.setVisibility(View.VISIBLE);
        }

        // The date text uses the subtitle font, but its colour is then set from the date font; the
        // clock icon gets the same date colour.
        subtitleView.setGBSettingsFont(subtitleFont);
        subtitleView.setText(mEvent.getDates());
        // change the color
        subtitleView.setTextColor(dateFont.getColor());
        GBIcon clockIcon = new GBIcon();
        clockIcon.setIconKey("clock");
        clockIcon.setColor(dateFont.getColor());
        bmpTemp = DataManager.instance().getSettingsIcon(clockIcon);

        subtitleIcon.setImageBitmap(bmpTemp);


        // WebView
        this.mWebView = (PluginWebView) v
                .findViewById(R.id.event_description_text);
        // Webview
        PluginParams pluginParams = new PluginParams();
        // Grants the plugin layer access to all methods; section id and -1 are passed as plugin
        // settings.
        pluginParams.setAllMethodsAccess(true);

        mWebView.init(new PluginWebView.PluginSettings(mSectionId, -1, pluginParams));

        if (this.mEvent != null) {
            mWebView.setGbHref(mEvent.getUrl());
        }

        // When the activity was opened from a link scheme with full parameters, those parameters
        // are handed to the page.
        if (this.getActivity().getIntent().getExtras() != null) {
            GBLinkScheme schemeUsed = ((GBLinkScheme) this.getActivity()
                    .getIntent().getExtras()
                    .get("EXTRA_LINK_SCHEME"));

            if (schemeUsed != null && !schemeUsed.getqFullparams().isEmpty()) {
                mWebView.setPageParams(schemeUsed.getqFullparams());
            }
        }

        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Load description inside webview with data
        if (Utils.isStringValid(mEvent.getContent())) {
            // An alpha of 1/255 makes the WebView almost fully transparent, so the content
            // container's background shows through.
            mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));
            mWebView.setVisibility(View.VISIBLE);

            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setAllowFileAccess(true);

            // These interface names match the list returned by getJavascriptInterfaceNames below.
            mWebView.addJavascriptInterface(
                    new HTML5VideoInterface(getActivity(), this.mSectionId), "VideoHTML5");
            mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface,
                    "GalleryPicture");

            // Anchors:
            mWebView.addJavascriptInterface(new AnchorsJavascriptInterface(y -> {
                // Anchor links scroll the outer ScrollView, not the WebView, to the y value
                // reported by the page.
                scrollView.smoothScrollTo(0, y);
            }), "AnchorsInterface");


            // Compatibility mode lets an HTTPS base page load some HTTP content.
            mWebView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // Screen width is passed as the requested size for every gallery photo fetched in
            // onPageFinished.
            final int width = UiUtils.getScreenWidth(GBApplication.getAppContext());
            mWebView.setWebViewClient(new CustomWebViewClient() {
                @Override
                protected String[] getJavascriptInterfaceNames() {
                    // Names of all JavaScript bridges on this WebView, including the plugin's own
                    // post interface, as CustomWebViewClient needs them.
                    return new String[] { PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(),
                            "GalleryPicture", "VideoHTML5", "AnchorsInterface" };
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Reads the event through the outer fragment; the page only loads when mEvent
                    // was non-null in onCreateView.
                    final List<GBItemPhoto> gallery = EventDetailCoverFragment.this.mEvent.getImages();

                    // Iframes are processed again after load; imageRetrieved repeats this one
                    // second after each image arrives.
                    Utils.handleDetailIframes(mWebView, mSectionId);

                    // Enable anchors
                    mWebView.handleAnchors();

                    // manage gallery
                    if (gallery != null) {
                        // if images were not requested yet, request them
                        if (EventDetailCoverFragment.this.imagesRequested == false) {
                            // Each photo with a valid URL is requested at screen width, and its
                            // URL is stripped from mHtmlContent so any later reload of that string
                            // does not reference the remote file; results arrive in
                            // imageRetrieved.
                            for (GBItemPhoto image : gallery) {
                                if (!Utils.isStringValid(image.getUrl())) continue;
                                // hide the image to insert later
                                EventDetailCoverFragment.this.mHtmlContent = EventDetailCoverFragment.this.mHtmlContent.replaceAll(Pattern.quote(image.getUrl()), "");
                                DataManager.instance().getItemPhoto(image.getId(), image.getUrl(), EventDetailCoverFragment.this, width, 10);
                            }
                            // Set after the loop, so reloading the page before onStop skips the
                            // requests.
                            EventDetailCoverFragment.this.imagesRequested = true;
                        }
                    }

                    // Each layout change of the ScrollView refreshes the shared scroll state, but
                    // only for the page whose index matches the selected one.
                    scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            if (mPageIndexObserver == null) {

                                // First call: register an observer that pushes this page's scroll
                                // state whenever it becomes the selected page.
                                mPageIndexObserver = new Observer<Integer>() {
                                    @Override
                                    public void onChanged(Integer integer) {
                                        // Both sides are boxed Integers, so Objects.equals
                                        // compares the values, for example selected index 3
                                        // against the stored event_index 3.
                                        if (Objects.equals(integer, getArguments().get("event_index"))) {
                                            mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
                                        }
                                    }
                                };
                                mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), mPageIndexObserver);
                            } else {
                                // Later calls: push the scroll state straight away if this page is
                                // already selected.
                                if (Objects.equals(mViewModel.getSelectedItemIndex().getValue(), getArguments().get("event_index"))) {
                                    mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
                                }
                            }
                        }
                    });

                    // Lets the plugin WebView run its own end-of-load handling with this fragment.
                    mWebView.onPageFinish(EventDetailCoverFragment.this);

                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view,
                                                        String url) {
                    // An empty URL, or an exception in any branch, falls through to return true,
                    // so the WebView never navigates by itself in those cases.
                    if (url != null && url.length() > 0) {
                        GBLog.d(TAG, "override url: " + url);
                        try {
                            // Order matters: app-internal links first, then YouTube URLs opened in
                            // the player, and only then the plugin's own interpretation.
                            if (GBLinksManager.instance().processInternalLink(
                                    url,
                                    GBLinkContextBundle
                                            .createWebviewContext(
                                                    getActivity(),
                                                    url,
                                                    mSectionId))) {
                                return true;
                            }

                            // case Youtube VOD with youtube player
                            String videoID = Utils.getYoutubeIdFromUrl(url);
                            if (videoID != null) {
                                GBLinksManager.openYoutubePlayer(requireActivity(), videoID, url);
                                return true;
                            }

                            // For other URLs, the plugin's answer decides whether the WebView
                            // loads the link itself.
                            return mWebView.interpretUrl(url);

                        } catch (Exception ex) {
                            GBLog.w(TAG, ex.getMessage());
                        }

                    }
                    return true;
                }
            });

            // set base url : from config param and if null take the default API
            String baseWebViewUrl = Settings.getGbsettingsWebviewbaseurl();

            // An empty base URL or a bare "/" falls back to the app's base URL, so relative links
            // in the description resolve against it.
            if (!Utils.isStringValid(baseWebViewUrl)
                    || baseWebViewUrl.trim().contentEquals("/"))
                baseWebViewUrl = GBLinksManager.getAppBaseURL();

            mWebView.loadDataWithBaseURL(baseWebViewUrl, this.mHtmlContent,
                    "text/html", "utf-8", null);

        }


        // Buttons are built for every event, even when the description is empty and no WebView
        // content is loaded.
        addButtons((LinearLayout) v.findViewById(R.id.event_detail_cover_maps_buttons_container));



        // Coordinates arrive as strings; the map appears only when both are non-empty and neither
        // is exactly "0".
        String latitude = this.mEvent.getLatitude();
        String longitude = this.mEvent.getLongitude();

        if(latitude != null && longitude != null) {

            if ((latitude.length() > 0) && (longitude.length() > 0)&&(!latitude.equals("0"))&&(!longitude.equals("0"))) {
                RelativeLayout mapContainer = (RelativeLayout) v.findViewById(R.id.event_detail_cover_map_container);
                mapContainer.setVisibility(View.VISIBLE);
                // set map height and position, the map is a square of screen width
                int mapHeight = res.getDisplayMetrics().widthPixels;
                // The map container is a square as wide as the screen, placed below the content
                // container and against the bottom of its parent.
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(mapHeight,
                        mapHeight);
                rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                rp.addRule(RelativeLayout.BELOW, contentContainer.getId());
                mapContainer.setLayoutParams(rp);

                // inflate and add map in container
                addMap(mapContainer);

            }

        }

        // With RTL, the content is right-aligned; the title is right-aligned only in no-cover
        // mode.
        if (mIsRtl) {
            if(noCover) {
                title.setGravity(Gravity.RIGHT);
            }

            contentContainer.setGravity(Gravity.RIGHT);

        }

        // Subscription events show the premium sticker; when the user holds only a partial
        // version, the restricted overlay is shown too, with extra top padding for the collapsed
        // navbar.
        if(this.mEvent!=null&&this.mEvent.isAvailableForSubscription()){
            configurePremiumSticker();
            if(!this.mEvent.isFullVersion()) {
                RestrictedObstrusiveView restrictedObstrusiveView = (RestrictedObstrusiveView) v.findViewById(R.id.event_obstrusive_view);
                restrictedObstrusiveView.initUI(mSectionId);
                restrictedObstrusiveView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsRestrictedContentObstrusiveBackgroundColor(), 1));
                restrictedObstrusiveView.setPadding(restrictedObstrusiveView.getPaddingLeft(),
                        restrictedObstrusiveView.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId),
                        restrictedObstrusiveView.getPaddingRight(),
                        restrictedObstrusiveView.getPaddingBottom());
                restrictedObstrusiveView.setVisibility(View.VISIBLE);
            }
        }


        mContentCornerBackgroundView = (ContentCornerBackgroundView) v.findViewById(R.id.content_corner_view);

        // Same test as in onCreate, so inside this branch cornerViewHeight holds the corner
        // dimension.
        if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP &&
                Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0 &&
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1) {
            mContentCornerBackgroundView.initUI(mSectionId);
            mContentCornerBackgroundView.setVisibility(View.VISIBLE);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();

            if (!noCover) {
                // The header grows by the corner height so the rounded corner overlaps the cover:
                // with an opaque 150px navbar, a 1000px header, a 40px corner and no ad, the
                // header becomes 1040px, and both the corner view Y and the content top margin are
                // 150 + 1040 - 40 = 1150.
                imageContainerInitialHeight += cornerViewHeight;

                ViewGroup.MarginLayoutParams imageHeaderContainerParams = (ViewGroup.MarginLayoutParams) mImageHeaderContainer.getLayoutParams();
                imageHeaderContainerParams.height = (int)imageContainerInitialHeight;
                mImageHeaderContainer.setLayoutParams(imageHeaderContainerParams);

                mContentCornerBackgroundView.setY((NavbarUtils.isNavbarTransparentOrHasHideEffect(mSectionId) ? 0 : navbarHeight) + imageContainerInitialHeight - cornerViewHeight);
                params.topMargin = (int) ((NavbarUtils.isNavbarTransparentOrHasHideEffect(mSectionId) ? 0 : navbarHeight) + imageContainerInitialHeight + (mHasAdView ? adviewHeight : 0) - cornerViewHeight);
            } else {
                // Without a cover the content sits right under the collapsed navbar (plus any ad)
                // and the corner view is placed at the navbar height.
                params.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId) + (mHasAdView ? adviewHeight : 0);
                mContentCornerBackgroundView.setY(navbarHeight);
                // Under an opaque navbar the corner background is shown at once; the transparent
                // case is left to onScroll.
                if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                    mContentCornerBackgroundView.displayBackground();
                }
            }

            contentContainer.setLayoutParams(params);
        } else {
            // Without the corner view, the content is simply laid out below the header container.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();

            params.addRule(RelativeLayout.BELOW, mImageHeaderContainer.getId());

            contentContainer.setLayoutParams(params);
        }

        // Bottom padding follows the system insets recorded for this section's detail screen, so
        // the end of the content is not covered.
        final String insetsId = mSectionId + "details";
        InsetsManager.INSTANCE.getScreenState(insetsId).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                int bottomPadding = InsetsManager.INSTANCE.getInsetValue(insetsId, false, true, true, true);
                mScrollViewContent.setPadding(mScrollViewContent.getPaddingLeft(),
                        mScrollViewContent.getPaddingTop(),
                        mScrollViewContent.getPaddingRight(),
                        bottomPadding);
            }
        });

        // onScroll and the layout listener above read mViewModel, which is assigned here.
        mViewModel = ViewModelProviders.of(getActivity()).get(DetailsViewModel.class);
        mViewModel.getDragType().observe(getViewLifecycleOwner(), new Observer<VerticalDragLayout.DragType>() {
            @Override
            public void onChanged(VerticalDragLayout.DragType dragType) {
                // While the drag layout is moved, the corner background is hidden; once it is back
                // at 0, the background is shown or hidden from the current scroll position.
                if (dragType.getTranslationY() != 0) {
                    //hide background in fragment
                    mContentCornerBackgroundView.hideBackground();
                } else {
                    if (!noCover) {
                        // Cover case: the background appears once the scroll reaches the header
                        // height minus the corner height, minus the navbar height when the navbar
                        // background is opaque.
                        if (scrollView.getScrollY() >= imageContainerInitialHeight - cornerViewHeight - (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId) ? navbarHeight : 0)) {
                            mContentCornerBackgroundView.displayBackground();
                        } else {
                            mContentCornerBackgroundView.hideBackground();
                        }
                    } else {
                        // No-cover case: only a transparent navbar makes the background depend on
                        // scrolling; the threshold is the navbar height.
                        if (NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                            if (scrollView.getScrollY() >= navbarHeight) {
                                mContentCornerBackgroundView.displayBackground();
                            } else {
                                mContentCornerBackgroundView.hideBackground();
                            }
                        }
                    }
                }
            }
        });

        // Text selection in the description follows the section setting.
        Utils.allowTextSelection(mWebView, Settings.getGbsettingsSectionsDetailTextselectionenabled(mSectionId));

        return v;
    }




    @Override
    public void onStop() {
        // Runs on every stop, so the photos are requested again at the next page load.
        super.onStop();

        // Next time we when we will navigate to this fragment (active offscreen), re request images.
        imagesRequested = false;
    }

    @Override
    public void onPause() {
        // Pausing and resuming the WebView follow the fragment; the null check covers pages whose
        // view was returned early for a missing event.
        super.onPause();

        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            // Video state in the page is reset each time the fragment resumes.
            Utils.resetWebViewVideosState(mWebView);
        }
    }

    // Build html from raw resource
    protected String formatHtml() {
        // Margin
        final int padding = (int)UiUtils.convertPixelsToDp(getResources().getDimensionPixelSize(R.dimen.common_padding));
        // The common padding is converted from pixels to dp and added to each section margin; the
        // sums are written into the template as px values.
        int marginBottom = padding + Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        int marginLeft = padding + Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int marginRight = padding + Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
        int marginTop = padding + Settings.getGbsettingsSectionsMarginTop(mSectionId, false);


        // Viewport content fixes the page at device width and disables zoom.
        String uri = "width=" + "device-width" + " user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1";
        // The raw template is filled by plain placeholder replacement; each [NAME] token is
        // replaced by the value computed for it.
        String html = DataManager.instance().getStringFromResources(R.raw.event_description_html).replace("[VIEWPORT]", String.format(uri));

        // Replace custom css
        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        // Custom CSS goes into a new style block right after each closing style tag, so it follows
        // the template's own rules.
        if (customCss != null) {
            html = html.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
        }

        // Replace margins
        html = html.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
        // Pattern.quote makes the square brackets match literally instead of forming a regex
        // character class.
        html = html.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");
        html = html.replaceAll(Pattern.quote("[MARGINTOP]"), marginTop + "px");
        html = html.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px");

        // webview font
        GBSettingsFont typeFont = Settings.getGbsettingsSectionDetailTextfont(mSectionId);
        // RTL forces right alignment; otherwise the section's own text alignment is used.
        String value = Utils.fontCss(
                typeFont,
                this.mIsRtl ? "right" : Settings
                        .getGbsettingsSectionDetailTextfontAlign(mSectionId));
        // [FONT-FACE] gets the font-face rule built from the font type and its absolute URL;
        // [TEXTFONT] gets the font CSS built just above.
        html = html.replace(
                "[FONT-FACE]",
                String.format("%s\n", Utils.fontFaceCss(
                        typeFont.getFontType(),
                        DataManager.instance().getItemsAbsoluteUrl(typeFont.getUrlFont()))))
                .replaceAll(Pattern.quote("[TEXTFONT]"), value);

        // Replace font size
        html = html.replaceAll(Pattern.quote("[FONTSIZE]"),
                typeFont.getSize() + "px");


        int currentLinkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);

        // A link colour of 0 means unset, so links take the subtitle font colour.
        if (currentLinkColor == 0) {
            currentLinkColor = Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId).getColor();
        }

        html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), "" + UiUtils.colorForCss(currentLinkColor) + "");


        // Replace global margin in webview
        if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)) { // disabled ==> remove margins
            // When global margins are disabled the placeholder becomes empty; otherwise it becomes
            // "0 !important".
            html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
        } else {
            html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"),
                    "0 !important");
        }

        // Blockquote styling is chosen for the text direction.
        html = html.replace("[BLOCKQUOTE]", this.mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        html = html.replaceAll(
                Pattern.quote("[SEPARATORCOLOR]"),
                UiUtils.colorForCss(Settings
                        .getGbsettingsSectionsSeparatorcolor(mSectionId)));

        // The HTML5 video script is inserted last, after every placeholder is filled.
        html = Utils.replaceHtml5VideosScript(mSectionId, html);


        return html;
    }

    // detect first Image and replace it in html
    private String getFirstImageAndReplaceInHTML(String htmlContent) {

        // if data imags not empty exist, we get it and replace
        // image from description
        if (this.mEvent != null && this.mEvent.getImages() != null && this.mEvent.getImages().size() > 0 && Utils.isStringValid(this.mEvent.getImages().get(0).getUrl())) {
            // Gallery case: the first photo becomes the cover, and any <img> carrying its id is
            // removed from the HTML so it is not shown twice.
            this.mHeaderImageUrl = this.mEvent.getImages().get(0).getUrl();
            this.mHeaderImageId = this.mEvent.getImages().get(0).getId();

            // Remove image id from html
            htmlContent = this.removeImageInHTMLWithID(htmlContent, this.mEvent.getImages().get(0).getId());

        } else if (htmlContent.contains("<img")) {
            // If gallery is empty and text has images, search src of image and
            // replace in html

            // Regular Expression for src
            Pattern p = Pattern.compile("<img[^>]*src=['\"]([^'\"]+)['\"][^>]*>");
            // Fallback case: only the first <img> with a quoted src becomes the cover.
            Matcher m = p.matcher(htmlContent);

            if (m.find()) {

                this.mHeaderImageUrl = m.group(1);
                // Every occurrence of that src followed by a double quote gets display:none, for
                // example <img src="a.jpg"> becomes <img src="a.jpg" style="display:none;">.
                htmlContent = htmlContent.replace(this.mHeaderImageUrl
                        + "\"", this.mHeaderImageUrl + "\" style=\"display:none;\"");
                GBLog.d(TAG, "src found = " + m.group(1));
                // search if contains id, and set it to cover id
                p = Pattern
                        .compile("<img[^>]*id=['\"]([^'\"]+)['\"][^>]*>");
                m = p.matcher(htmlContent);

                // The cover id is the id of the first <img> that has one; without any, "gbbanner"
                // is used as the id the photo viewer opens.
                if (m.find()) {
                    this.mHeaderImageId = m.group(1);
                    GBLog.d(TAG, "id found = " + m.group(1));
                } else {
                    // If image without id, this id will used to display
                    // cover picture if image exist, if not not displayed
                    this.mHeaderImageId = "gbbanner";
                }
            }

        }

        return htmlContent;
    }

    /**
     * Removes every <img> tag whose id attribute equals the given id; the id is placed into the
     * regex as written.
     */
    private String removeImageInHTMLWithID(String htmlContent,
                                           String idForSearching) {

        // Regular Expression for id
        Pattern p = Pattern.compile("<img[^>]*id=\""
                + idForSearching + "\"[^>]*>");
        Matcher m = p.matcher(htmlContent);

        // Each matched tag text is replaced throughout the string, and the search continues until
        // no more matches are found.
        while (m.find()) {
            htmlContent = htmlContent.replace(m.group(), "");
            GBLog.d(TAG, "id found = " + idForSearching);
        }

        return htmlContent;
    }


    /**
     * Called for each photo requested in onPageFinished, with the remote URL and the local file
     * path.
     */
    @Override
    public void imageRetrieved(String url, String path) {
        GBLog.i(TAG, "Image retrieved " + path);

        if (mWebView != null) {
            // The page receives the remote URL to find the blanked image and the local file to
            // show in its place.
            final String localImageLocalPath = "file://" + path;

            boolean disbleDiaporama = Settings.getGbsettingsSectionDetailDisablediaporama(mSectionId);


            // Locale.US keeps the %d numbers in ASCII digits whatever the device locale; -1 and
            // the diaporama flag (1 when disabled, 0 otherwise) are passed through to the page's
            // fadeIn.
            String imageLoadStatement = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);",
                    url, localImageLocalPath, FADE_IN_TIME, -1, (disbleDiaporama ? 1 : 0));


            GBLog.d(TAG, "Load image in Webview : " + imageLoadStatement);
            mWebView.loadUrl(imageLoadStatement);
        }
        // Iframes are processed again one second after each image, which runs even when the
        // WebView is null.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

    /**
     * Bound to the looper of the thread that creates the fragment; delayed iframe handling runs on
     * it.
     */
    private Handler mHandler  = new Handler();

    /**
     * No-cover pages align the sticker with the title setting (right for RTL); cover pages always
     * center it.
     */
    public void configurePremiumSticker(){
        mPremiumStickerView.setVisibility(View.VISIBLE);
        if(noCover) {
            mPremiumStickerView.setAlignment(mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
        } else {
            mPremiumStickerView.setAlignment("center");
        }
    }

    /**
     * The map is a child fragment added to the map container; hashCode in the tag keeps tags
     * distinct between pages.
     */
    private void addMap(RelativeLayout container) {
        // Add Fragment dynamically
        EventDetailMapFragment mapFragment = EventDetailMapFragment.newInstance(this.mEvent);

        FragmentManager fm = getChildFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();

        // commit is asynchronous, so the map fragment attaches after this method returns.
        ft.add(container.getId(), mapFragment, "map"
                + this.hashCode());
        ft.commit();
    }

    /**
     * One horizontal row for two secondary buttons, spaced 7dp from the previous row.
     */
    private LinearLayout createButtonLineContainer() {
        GBLinearLayout line = new GBLinearLayout(getActivity());

        line.setIsRtl(mIsRtl);
        // Weight sum 2 with each button at weight 1 gives every button half the row.
        line.setWeightSum(2);
        line.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        containerParams.topMargin = UiUtils.convertDpToPixel(7, getActivity());

        line.setLayoutParams(containerParams);

        return line;
    }

    /**
     * TICKET is used only for the cover button through addCoverButton; the rest can appear as row
     * buttons too.
     */
    private enum ButtonType {
        TEL,
        MAIL,
        TRAVEL,
        TICKET,
        WEBSITE
    }

    /**
     * Builds one row button wrapped in a FrameLayout so the margins from resizeButton apply inside
     * the half-width cell.
     */
    private View createButton(ButtonType buttonType) {
        FrameLayout container = new FrameLayout(getContext());

        Resources res = getResources();

        GBButtonIcon button = new GBButtonIcon(getActivity());
        button.setIsRtl(mIsRtl);
        button.getTextView().setMaxLines(1);
        button.getTextView().setEllipsize(TextUtils.TruncateAt.END);

        GBSettingsButton actionButton = Settings
                .getGbsettingsSectionDetailActionbutton(mSectionId);

        // Margins and minimum height must be set before styling, which needs the button's height
        // dimension.
        resizeButton(button);

        int height = res.getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);

        GBButtonGlobalStyleHelper styleHelper = GBButtonGlobalStyleHelper.startHelperButton(button);

        View.OnClickListener onClickListener = null;
        // Row buttons all use style level 2 with the section's action button settings; the label
        // and the shared click listener depend on the type.
        switch( buttonType ) {
            case TEL:
                styleHelper.styleButtonWithLevelAndIcon(2, actionButton, "phone", height);
                button.setText(mEvent.getPhoneNumber());
                onClickListener = telOnClickListener;
                break;

            case MAIL:
                styleHelper.styleButtonWithLevelAndIcon(2, actionButton, "email", height);
                button.setText(Settings.getGbsettingsSectionsSendMail(mSectionId));
                onClickListener = mailOnClickListener;
                break;

            case TRAVEL:
                styleHelper.styleButtonWithLevelAndIcon(2, actionButton, "map", height);
                button.setText(Settings.getGbsettingsSectionsInfostrip(mSectionId));
                onClickListener = travelOnClickListener;
                break;

            case WEBSITE:
                styleHelper.styleButtonWithLevelAndIcon(2, actionButton, "web", height);
                button.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));
                onClickListener = websiteOnClickListener;
                break;

        }

        container.addView(button);

        // Width 0 with weight 1 lets the LinearLayout share the row width between the buttons.
        container.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

        button.setOnClickListener(onClickListener);

        return container;
    }


    /**
     * Click listeners are fields so the same instance serves both the row button and the cover
     * button.
     */
    private View.OnClickListener telOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // ACTION_DIAL opens the dialer with the number filled in without placing the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(mEvent.getPhoneNumberUrl()));
            startActivity(intent);
        }
    };

    private View.OnClickListener mailOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            IntentUtils.sendMail(getActivity(), "", "", mEvent.getEmail());
        }
    };


    /**
     * The shop URL goes through the app's link manager, so internal schemes are handled in-app.
     */
    private View.OnClickListener ticketOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            GBLinksManager.instance().processLink(getActivity(), mEvent.getShopUrl(), mSectionId, false);
        }
    };


    private View.OnClickListener travelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Builds a maps directions URL whose destination is "latitude,longitude", for example
            // daddr=48.85,2.35.
            String geoUrl = "https://maps.google.com/maps?daddr=" + mEvent.getLatitude() + ","
                    + mEvent.getLongitude();

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUrl));
            startActivity(intent);
        }
    };

    private View.OnClickListener websiteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // An invalid event URL makes the click do nothing.
            if (Utils.isStringValid(mEvent.getEventUrl())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mEvent.getEventUrl()));
                startActivity(intent);
            }
        }
    };


    /**
     * Equal margins from the details padding on all sides, with a minimum height from the map
     * button dimension.
     */
    private void resizeButton(GBButtonIcon button) {
        Resources res = GBApplication.getAppResources();

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int padding = res.getDimensionPixelOffset(R.dimen.common_padding_details);
        lp.setMargins(padding, padding, padding, padding);
        button.setLayoutParams(lp);
        button.setMinimumHeight((int)res.getDimensionPixelSize(R.dimen.map_detail_button_h));
    }

    /**
     * Picks one main action for the cover button by priority (ticket, phone, route, mail; the
     * website never goes there) and puts the others in rows of two: with shop URL, website, phone,
     * coordinates and email, the cover shows the ticket, row one holds website and phone, row two
     * holds route and mail.
     */
    private void addButtons(LinearLayout containerButtons) {

        LinearLayout currentButtonContainer = this.createButtonLineContainer();
        String latitude = mEvent.getLatitude() != null ? mEvent.getLatitude() : "";
        String longitude = mEvent.getLongitude() != null ? mEvent.getLongitude() : "";

        boolean mainButtonAdded = false;

        View button = null;

        // BUY TICKET
        if (Utils.isStringValid(mEvent.getShopUrl())) {
            // Ticket is checked first, so when a shop URL exists it always takes the cover button.
            addCoverButton(ButtonType.TICKET);
            mainButtonAdded = true;
        }

        // WEBSITE
        if (Utils.isStringValid(this.mEvent.getEventUrl())) {
            button = createButton(ButtonType.WEBSITE);
            currentButtonContainer.addView(button);
        }

        // After each candidate, a full row is flushed and a new empty row begins.
        currentButtonContainer = checkAndManageFullLine(containerButtons,
                currentButtonContainer);

        // phone
        if (Utils.isStringValid(this.mEvent.getPhoneNumber())) {
            // Phone takes the cover button only when no ticket is present.
            if (!mainButtonAdded) {
                addCoverButton(ButtonType.TEL);
                mainButtonAdded = true;
            } else {
                button = this.createButton(ButtonType.TEL);
                currentButtonContainer.addView(button);
            }
        }

        currentButtonContainer = checkAndManageFullLine(containerButtons,
                currentButtonContainer);

        // TRAVEL
        if (!Settings.getGbsettingsSectionDetailSeeRouteButtonDisabled(mSectionId) && (latitude.length() > 0) && (longitude.length() > 0)&&(!latitude.equals("0"))&&(!longitude.equals("0"))) {
            // The route button needs the setting enabled and the same non-empty, non-"0"
            // coordinate check as the map.
            if (!mainButtonAdded) {
                addCoverButton(ButtonType.TRAVEL);
                mainButtonAdded = true;
            } else {
                button = createButton(ButtonType.TRAVEL);
                currentButtonContainer.addView(button);
            }
        }

        currentButtonContainer = checkAndManageFullLine(containerButtons, currentButtonContainer);

        // MAIL
        if (Utils.isStringValid(this.mEvent.getEmail())) {
            // The mail row button is built first but is only used when the cover slot is already
            // taken.
            button = this.createButton(ButtonType.MAIL);

            if (!mainButtonAdded) {
                addCoverButton(ButtonType.MAIL);
                mainButtonAdded = true;
            } else {
                currentButtonContainer.addView(button);
            }
        }

        // A last row with one or two buttons is added at the end; an empty one is dropped.
        if (currentButtonContainer.getChildCount() > 0) {
            containerButtons.addView(currentButtonContainer);
        }
    }

    /**
     * A row is full at two children; it is then added to the container and replaced by a fresh
     * row.
     */
    private LinearLayout checkAndManageFullLine(LinearLayout containerButtons, LinearLayout currentButtonContainer) {
        // if current contains 2 views, we add it and create a new line
        if (currentButtonContainer.getChildCount() > 1) {
            containerButtons.addView(currentButtonContainer);
            currentButtonContainer = createButtonLineContainer();
        }

        return currentButtonContainer;
    }

    /**
     * Fills the single cover-area button chosen by addButtons; it stays hidden unless this method
     * runs.
     */
    private void addCoverButton(ButtonType buttonType) {
        GBButtonGlobalStyleHelper styleHelper = GBButtonGlobalStyleHelper.startHelperButton(coverButton);

        int height = getResources().getDimensionPixelSize(R.dimen.event_detail_button_icon_h);

        switch(buttonType) {
            case TEL:
                styleHelper.styleButtonWithLevelAndIcon(2, Settings.getGbsettingsSectionDetailActionbutton(mSectionId), "phone", height);
                coverButton.setText(mEvent.getPhoneNumber());
                coverButton.setOnClickListener(telOnClickListener);
                coverButton.setVisibility(View.VISIBLE);
                break;

            case TRAVEL:
                styleHelper.styleButtonWithLevelAndIcon(2, Settings.getGbsettingsSectionDetailActionbutton(mSectionId), "map", height);
                coverButton.setText(Settings.getGbsettingsSectionsInfostrip(mSectionId));
                coverButton.setOnClickListener(travelOnClickListener);
                coverButton.setVisibility(View.VISIBLE);
                break;

            case MAIL:
                styleHelper.styleButtonWithLevelAndIcon(2, Settings.getGbsettingsSectionDetailActionbutton(mSectionId), "email", height);
                coverButton.setText(Settings.getGbsettingsSectionsSendMail(mSectionId));
                coverButton.setOnClickListener(mailOnClickListener);
                coverButton.setVisibility(View.VISIBLE);
                break;

            case TICKET:
                // Ticket is the only primary action: style level 1 with the buy-button settings,
                // while the others use level 2 with the action button settings.
                styleHelper.styleButtonWithLevelAndIcon(1, Settings.getGbsettingsSectionDetaiBuybutton(mSectionId), "ticket", height);
                coverButton.setText(Settings.getGbsettingsSectionsInfosticketing(mSectionId));
                coverButton.setOnClickListener(ticketOnClickListener);
                coverButton.setVisibility(View.VISIBLE);
                break;
        }
    }




    /**
     * Called on each scroll with the horizontal and vertical scroll positions.
     */
    @Override
    public void onScroll(int l, int t) {
        if (getActivity() == null) return;
        // In cover mode the offset is measured from where the header meets the navbar: with a
        // 1000px header and a 150px navbar, t = 900 gives 50 and is forwarded, while t = 800 gives
        // -50 and the activity receives (0, 0).
        int scrollY = !noCover ? (int)(t - imageContainerInitialHeight + navbarHeight) : (int)t;
        int scrollX = !noCover ? (int)(l - imageContainerInitialHeight + navbarHeight) : (int)l;

        // Only these three host activities receive offsets; any other host gets none.
        if(getActivity() instanceof EventDetailActivity) {
            if(scrollY>0) {
                ((EventDetailActivity) getActivity()).onScroll(scrollX, scrollY);
            }else{
                ((EventDetailActivity) getActivity()).onScroll(0.0f,0.0f);
            }
        }else if(getActivity() instanceof BookmarkDetailActivity) {
            if(scrollY>0) {
                ((BookmarkDetailActivity) getActivity()).onScroll(scrollX, scrollY);
            }else{
                ((BookmarkDetailActivity) getActivity()).onScroll(0.0f,0.0f);
            }
        }else if(getActivity() instanceof SearchDetailActivity) {
            if(scrollY>0) {
                ((SearchDetailActivity) getActivity()).onScroll(scrollX, scrollY);
            }else{
                ((SearchDetailActivity) getActivity()).onScroll(0.0f,0.0f);
            }
        }

        // The shared model gets the scroll state on every scroll, whichever page is selected.
        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));

        if (!noCover) { //cover case
            //scroll navbar image with content;

            if (t >= (imageContainerInitialHeight - cornerViewHeight - (NavbarUtils.isNavbarNotTransparentAndHasHideEffect(mSectionId) ? navbarHeight : 0))) {
                // Once the scroll passes the header height minus the corner (and the navbar for an
                // opaque hiding navbar), the header is hidden and the corner background takes
                // over.
                mImageHeaderContainer.setVisibility(View.INVISIBLE);
                mContentCornerBackgroundView.displayBackground();
            } else {
                mImageHeaderContainer.setVisibility(View.VISIBLE);
                mContentCornerBackgroundView.hideBackground();

                // Below that point the header shrinks by the scroll amount, for example 1040 - 300
                // = 740px at t = 300.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageHeaderContainer.getLayoutParams();
                params.height = (int) (imageContainerInitialHeight - t);
                mImageHeaderContainer.setLayoutParams(params);
            }
            // Both Y values include the ScrollView's current scroll offset, so these views move
            // down by exactly the distance scrolled.
            mContentCornerBackgroundView.setY((NavbarUtils.isNavbarTransparentOrHasHideEffect(mSectionId) ? 0 : navbarHeight) + imageContainerInitialHeight - cornerViewHeight - t + scrollView.getScrollY());
            mImageHeaderContainer.setY((NavbarUtils.isNavbarTransparentOrHasHideEffect(mSectionId) ? 0 : navbarHeight) + scrollView.getScrollY());
        } else { //no cover case
            //fade navbar image with content;
            if (NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) { // Navbar background is always shown
                // The no-cover background appears after scrolling past the navbar height, and only
                // under a transparent navbar.
                if (t >= navbarHeight) {
                    mContentCornerBackgroundView.displayBackground();
                } else {
                    mContentCornerBackgroundView.hideBackground();
                }
            }
            mContentCornerBackgroundView.setY(navbarHeight - t + scrollView.getScrollY());
        }
    }

    public String getSectionId() {
        return mSectionId;
    }


    /**
     * Adds the WebView's top, its parent LinearLayout's top and the ScrollView's top to give the
     * WebView's vertical offset; it assumes the WebView's parent is a LinearLayout.
     */
    public int getWebViewTop() {
        return mWebView.getTop() + ((LinearLayout)mWebView.getParent()).getTop() + scrollView.getTop();
    }

    public int getScrollViewScrollY() {
        return scrollView.getScrollY();
    }

    /**
     * Despite the names, these two getters return the WebView's left and right layout margins.
     */
    public int getPaddingLeftOfWebView() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
        return params.leftMargin;
    }
    public int getPaddingRightOfWebView() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
        return params.rightMargin;
    }
}
