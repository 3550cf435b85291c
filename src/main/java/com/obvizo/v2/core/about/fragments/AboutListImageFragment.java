/*
 * Shows an "about" section as an HTML page inside a PluginWebView, placed in a scroll view under
 * an optional parallax header image. onCreate builds the page once in formatHtml from a raw HTML
 * template, section settings, fonts and colours, and builds the id-to-image map used by the
 * "GalleryPicture" JavaScript interface. onCreateView wires the web view, header and title and
 * observes imageHeightLiveData, which holds the header height and drives layout, the navbar
 * animation threshold and onScroll. onStart installs the web view client, and onViewStateRestored
 * loads the HTML. The first article image becomes the native header: its img tag is cut from the
 * HTML. Every configured image starts with an empty src in the page and is filled in by fadeIn
 * JavaScript calls when the page finishes loading and whenever the data manager reports a
 * downloaded image.
 */
package com.obvizo.v2.core.about.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.MutableLiveData;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.about.views.AboutScrollView;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AnchorsJavascriptInterface;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ContentCornerBackgroundView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own scroll callback, driving the header parallax and the corner background in
 * onScroll, and as an image listener, pushing downloaded images into the page through
 * imageRetrieved.
 */
public class AboutListImageFragment extends SimpleNavbarFragment implements AboutScrollView.OnScrollChangedCallback , IDataManager.ImageListener {

    //cste
    static final String TAG = "AboutListImageFragment";
    /**
     * Layout inflated into the content view supplied by the navbar base fragment, not used as the
     * fragment's root.
     */
    static final int ID = R.layout.about_list_image_fragment;
    /**
     * Set in onCreate. Any density below 1 truncates to 0 in the int cast and is replaced by 1.0;
     * for example, 0.75 becomes 1.0.
     */
    private float screenDensity;

    /**
     * Passed as the third numeric argument of every fadeIn JavaScript call.
     */
    private static int FADE_IN_TIME = 100;
    private static int BORDER_WIDTH = 1;

    //ui
    private PluginWebView mWebView;
    private AboutScrollView mAboutContainer;
    private RelativeLayout mHeaderContainer;
    private ImageView imageHeader;
    private ContentCornerBackgroundView mContentCornerBackgroundView;
    /**
     * Header container height in pixels. The initial value of 1 keeps getValue non-null for the
     * unboxing in onScroll and getTemplateNavbarAnimationThreshold until onCreateView stores the
     * real height.
     */
    private MutableLiveData<Integer> imageHeightLiveData = new MutableLiveData<>(1);

    //data
    private String htmlContent;
    /**
     * Reset to false in onStart. While it is false, onPageFinished injects every configured image
     * into the page.
     */
    private boolean imagesRequested;
    /**
     * Bound to the page as "GalleryPicture". Its map goes from image id to gallery content, and
     * onCreateView may insert a "header" entry at the front.
     */
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    private GBSettingsShape mBackgroundShape;
    /**
     * Starts true, and formatHtml reads it before anything can change it. formatHtml clears it
     * when image 0 has no valid URL, and onCreateView then overwrites it from the image count
     * alone.
     */
    private boolean hasImage = true;
    /**
     * Substituted into the HTML template as pixel values.
     */
    private int mPaddingLeft = 8, mPaddingRight = 8, mPaddingBottom = 0;
    private boolean mIsRtl = false;
    /**
     * The three header fields are filled by formatHtml from image index 0. onCreateView may
     * replace mHeaderImageId with "header".
     */
    private String mHeaderImageUrl = null;
    private String mLargeHeaderImageUrl = null;
    private String mHeaderImageId = null;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. It
     * is used for the delayed iframe passes.
     */
    private Handler mHandler = new Handler();

    public AboutListImageFragment() {
        recoverBundle(getArguments());
    }

    /**
     * Factory for a section. It passes the section id and -1 to createBundle.
     */
    public static AboutListImageFragment newInstance(String sectionId) {
        AboutListImageFragment fragment = new AboutListImageFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before formatHtml runs, because the RTL flag flips the title, subtitle and text
        // alignment and the blockquote style.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        screenDensity = (float) getResources().getDisplayMetrics().density;
        screenDensity = (int) screenDensity == 0 ? 1.0f : screenDensity;
        // Shape settings used by formatHtml, the corner background check and the outline providers
        // in onCreateView.
        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);

        //format HTML content for webView
        htmlContent = formatHtml();

        GBLog.bigString(TAG, new StringBuilder(htmlContent));

        //prepare image info
        int imageCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
        // Keyed by image id in settings order. A repeated id overwrites the earlier entry's value
        // but keeps its original position, as LinkedHashMap re-puts do.
        LinkedHashMap<String, GBPhotoGalleryContent> map = new LinkedHashMap<>();
        if (imageCount != 0) {
            for (int idx = 0; idx < imageCount; idx++) {
                map.put(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, idx), new GBPhotoGalleryContent(Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, idx), Settings.getGbsettingsSectionsArticleLargeImageUrl(mSectionId, idx)));
            }
        }
        // The last argument is the click-photo-disabled setting, so taps on page images can be
        // ignored.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), map, this, Settings.getGbsettingsSectionDetailClickphotodisabled(mSectionId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        // The base class builds the navbar shell. The section layout is attached into its content
        // view, so later lookups go through the returned view.
        View view = super.onCreateView(inflater, root, savedInstanceState);
        inflater.inflate(ID, getContentView(), true);

        GBTextView title = view.findViewById(R.id.title);
        View gradient = view.findViewById(R.id.gradient);
        mAboutContainer = view.findViewById(R.id.about_container);
        mHeaderContainer = view.findViewById(R.id.header_container);
        mWebView = view.findViewById(R.id.about_webview);
        // JavaScript has to stay on: the three bridges added below and every fadeIn call depend on
        // it.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity(), mSectionId), "VideoHTML5");
        // Anchor jumps scroll the outer AboutScrollView rather than the web view, because the web
        // view sits inside that container and does not scroll on its own.
        AnchorsJavascriptInterface anchorsJavascriptInterface = new AnchorsJavascriptInterface(y -> mAboutContainer.smoothScrollTo(0, y));
        mWebView.addJavascriptInterface(anchorsJavascriptInterface, "AnchorsInterface");
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        //background
        int aboutColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        // A fully transparent colour of 0 becomes 0x01000000, black with alpha 1. formatHtml
        // applies the same rule, so the header and the page background agree.
        if (aboutColor == 0) {
            aboutColor = 0x01000000; //a little color variation to allow drawing...
        }
        // The web view itself is transparent, so only the page's CSS background and the header
        // container colour are drawn.
        mWebView.setBackgroundColor(0);
        mHeaderContainer.setBackgroundColor(aboutColor);
        //if HTTP images are co-existing with HTTPS
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        PluginParams plgParams = new PluginParams();
        plgParams.setAllMethodsAccess(true);
        // Plugin settings for this section with -1 as the second value, granting access to all
        // plugin methods.
        mWebView.init(new PluginWebView.PluginSettings(mSectionId, -1, plgParams));
        // Page parameters come from the link scheme passed in the launching intent and are applied
        // only when non-empty.
        if (getActivity().getIntent().getExtras() != null) {
            GBLinkScheme schemeInfo = (GBLinkScheme) getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
            if (schemeInfo != null && !schemeInfo.getqFullparams().isEmpty())
                mWebView.setPageParams(schemeInfo.getqFullparams());
        }

        //header image
        if (Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) >= 1) {
            final int headerImageHeight = getResources().getDimensionPixelSize(R.dimen.article_content_detail_banner_image_header_height);
            if (NavbarUtils.isNavbarTransparent(mSectionId)) {
                getUnderNavbarHeightLiveData()
                        .observe(getViewLifecycleOwner(), underNavbarHeight -> imageHeightLiveData.setValue(headerImageHeight + underNavbarHeight));
            } else {
                imageHeightLiveData.setValue(headerImageHeight);
            }
        } else {
            imageHeightLiveData.setValue(getResources().getDimensionPixelSize(R.dimen.article_content_detail_banner_image_header_height_without_image));
        }

        Utils.allowTextSelection(mWebView, Settings.getGbsettingsSectionsTextselectionenabled(mSectionId));

        // With horizontal scrolling off, the listener consumes every ACTION_MOVE, so the web view
        // never handles drags itself. Other actions, such as taps, still reach it.
        if (!Settings.getGbsettingsSectionsEnableHorizontalScroll(mSectionId)) {
            mWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    if (arg1.getAction() == MotionEvent.ACTION_MOVE) {
                        return true;
                    }
                    return false;
                }
            });
        }

        mAboutContainer.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAboutContainer.addOnScrollChangedCallback(this);
        // Lets content scroll into the bottom padding that onScreenStateChanged sets from the
        // insets.
        mAboutContainer.setClipToPadding(false);
        imageHeader = view.findViewById(R.id.image_header);
        imageHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Recomputed from the count only, which can differ from formatHtml's result: that method
        // also required a valid URL at index 0.
        hasImage = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) >= 1;

        // Three cases set the header's top margin. An opaque navbar puts the header below it. A
        // transparent navbar with an image leaves the header under it. A transparent navbar
        // without an image uses topMargin only. The parallax header is registered only when there
        // is an image.
        getUnderNavbarHeightLiveData().observe(getViewLifecycleOwner(),
                underNavbarHeight -> {
                    RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) mHeaderContainer.getLayoutParams();
                    if (!NavbarUtils.isNavbarTransparent(mSectionId)) {
                        containerLayoutParams.setMargins(0, underNavbarHeight, 0, 0);
                    } else if (!hasImage) {
                        containerLayoutParams.topMargin = underNavbarHeight;
                    }

                    if (hasImage) {
                        mAboutContainer.setHeaderToParallax(mHeaderContainer);
                    } else {
                        mAboutContainer.setHeaderToParallax(null);
                    }

                    mHeaderContainer.setLayoutParams(containerLayoutParams);
                }
        );

        //title
        title.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId));
        // Converts the possibly mirrored title alignment to a gravity, with RIGHT as the fallback.
        int gravity = Settings.convertHorizontalSettingsAlignToGravity(getTitleAlignment(), Gravity.RIGHT);
        title.setGravity(gravity);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        // A centred title is centred in its parent. Any other alignment pins it to the bottom of
        // the header image and doubles its bottom padding.
        if (Settings.getGbsettingsSectionsTitlealign(mSectionId).equals("center")) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            title.setPadding(title.getPaddingLeft(), title.getPaddingTop(), title.getPaddingRight(), title.getPaddingBottom() * 2);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image_header);
        }
        title.setLayoutParams(layoutParams);

        //image
        if (mHeaderImageUrl != null && mHeaderImageUrl.length() != 0 && hasImage) {
            DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));
            // LinkedHashMap cannot insert at the front, so the map is copied, cleared, given the
            // "header" entry first and then refilled. This keeps the other images in their order
            // behind the header.
            if (!mOpenPhotoJavascriptInterface.getmList().containsKey(mHeaderImageId)) {
                LinkedHashMap<String, GBPhotoGalleryContent> tmpMap = new LinkedHashMap<>();
                tmpMap.putAll(mOpenPhotoJavascriptInterface.getmList());
                mOpenPhotoJavascriptInterface.getmList().clear();
                mOpenPhotoJavascriptInterface.getmList().put("header", new GBPhotoGalleryContent(mHeaderImageUrl, mLargeHeaderImageUrl));
                mOpenPhotoJavascriptInterface.getmList().putAll(tmpMap);
                mHeaderImageId = "header";
            }

            // A tap opens the gallery at the header entry with the image view's height, unless the
            // slideshow or photo clicks are disabled in settings.
            imageHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Settings.getGbsettingsSectionDetailDisablediaporama(mSectionId))
                        if (!Settings.getGbsettingsSectionDetailClickphotodisabled(mSectionId)) {
                            int viewHeight = imageHeader.getHeight();
                            mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, viewHeight, 0, 0);
                        }
                }
            });
        } else {
            imageHeader.setVisibility(View.GONE);
            gradient.setVisibility(View.GONE);
        }
        // The effect overlay is generated on the gradient even when the gradient has been hidden.
        UiUtils.generateEffectImageOverlay(Settings.getGbsettingsSectionsEffectimage(mSectionId), gradient);

        // Runs on every header height change: it stores the height, sets up title visibility,
        // rebuilds the navbar scroll helper and positions the corner background.
        imageHeightLiveData.observe(getViewLifecycleOwner(), imageHeight -> {
            ViewGroup.LayoutParams layoutParams1 = mHeaderContainer.getLayoutParams();
            layoutParams1.height = imageHeight;

            // Only the banner-title template shows the native title. Other templates hide the
            // title and gradient, and formatHtml writes the title into the page as an h1. Without
            // an image, the header collapses to zero height.
            if (Settings.getGbsettingsSectionsTemplate(mSectionId) != SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE) {
                title.setVisibility(View.INVISIBLE);
                gradient.setVisibility(View.INVISIBLE);
                if (!hasImage) {
                    imageHeight = 0;
                    layoutParams1.height = imageHeight;
                    mHeaderContainer.setLayoutParams(layoutParams1);
                }
            } else {
                String articleTitle = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
                if (Utils.isStringValid(articleTitle)) {
                    title.setText(articleTitle);
                } else {
                    // Empty title and no image : we hide the gradient
                    if (!hasImage) {
                        gradient.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // Rebuilt on each height change because the threshold comes from imageHeightLiveData
            // through getTemplateNavbarAnimationThreshold.
            new NavbarScrollHelper.Builder(mNavbar)
                    .setAboutScrollView(mAboutContainer)
                    .setAnimThreshold(getTemplateNavbarAnimationThreshold())
                    .build();

            // With no image and no valid title, the whole header area is removed from layout.
            if(!hasImage && !Utils.isStringValid(Settings.getGbsettingsSectionsArticleTitle(mSectionId))) {
                title.setVisibility(View.GONE);
                imageHeader.setVisibility(View.GONE);
                gradient.setVisibility(View.GONE);
            }

            mContentCornerBackgroundView = view.findViewById(R.id.content_corner_view);
            // The rounded corner background is set up only for a non-sharp shape, a non-zero
            // detail background colour and an opacity of exactly 1.0.
            if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP && Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0 && Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1.0f) {
                mContentCornerBackgroundView.initUI(mSectionId);

                if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                    // With an opaque navbar background, the corner view starts at the current
                    // navbar height. Without an image, it is shown at once, because onScroll never
                    // hides it in that case.
                    mContentCornerBackgroundView.setY(mNavbar.getCurrentNavbarHeightValue());

                    if (!hasImage) {
                        mContentCornerBackgroundView.displayBackground();
                    }
                }
                // The header grows by the corner height and the web view is pulled up by the same
                // amount, so the corners overlap the bottom of the header. For example, a 24px
                // corner turns a 280px header into 304px with a -24px web view top margin.
                if (hasImage) {
                    int radius = getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mHeaderContainer
                            .getLayoutParams();
                    params.height += getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height);
                    mHeaderContainer.setLayoutParams(params);

                    params = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                    params.topMargin = -getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height);
                    mWebView.setLayoutParams(params);
                } else if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)
                        && NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(mSectionId) != 0
                        && (NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId) == 3
                        || NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId) == 1)) {

                    mContentCornerBackgroundView.setY(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
                    ViewGroup.MarginLayoutParams contentCornersParams = (ViewGroup.MarginLayoutParams) mContentCornerBackgroundView
                            .getLayoutParams();
                    int deltaNavbarHeight = mNavbar.getCurrentNavbarHeightValue()
                            - NavbarUtils.getCollapsedNavbarHeight(mSectionId);
                    contentCornersParams.height += deltaNavbarHeight;
                    mContentCornerBackgroundView.setLayoutParams(contentCornersParams);
                }

            }
        });

        // Only one view is clipped to the section shape. It is the web view when there is an image
        // or the template is not banner-title, and the header container otherwise.
        if (hasImage || Settings.getGbsettingsSectionsTemplate(mSectionId) != SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE) {
            mWebView.setClipToOutline(true);
            mWebView.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(),
                    GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape), true, true, true, false));
        } else {
            mHeaderContainer.setClipToOutline(true);
            mHeaderContainer.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(),
                    GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape), true, true, true, false));
        }

        return view;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        // Only the bottom padding follows the insets; the other paddings are kept as they are.
        int bottomInsets = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, true);
        mAboutContainer.setPadding(
                mAboutContainer.getPaddingLeft(),
                mAboutContainer.getPaddingTop(),
                mAboutContainer.getPaddingRight(),
                bottomInsets
        );
    }

    @Override
    public void onStart() {
        // Cleared on each start so that the next page-finished event injects every configured
        // image.
        imagesRequested = false;
        mWebView.setWebViewClient(new CustomWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // URLs are tried in order: the internal link manager, then a YouTube id for the
                // native player, then the plugin web view's interpretUrl. A null or empty URL, or
                // an exception (which is logged), returns true, so the web view does not navigate.
                if (url != null && url.length() > 0) {
                    try {
                        if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                            return true;
                        } else {
                            final String youtubeID = Utils.getYoutubeIdFromUrl(url);
                            if (youtubeID != null) {
                                GBLinksManager.openYoutubePlayer(requireActivity(), youtubeID, url);
                                return true;
                            }
                            return mWebView.interpretUrl(url);
                        }
                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The image list is rebuilt from settings on each call, including image 0, whose
                // img tag formatHtml removed.
                int imageCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
                ArrayList<GBItemPhoto> list = new ArrayList<>(imageCount);
                for (int idx = 0; idx < imageCount; idx++) {
                    list.add(new GBItemPhoto(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, idx), Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, idx), Settings.getGbsettingsSectionsArticleLargeImageUrl(mSectionId, idx)));
                }
                // Iframes are processed now and once more after one second.
                Utils.handleDetailIframes(mWebView, mSectionId);

                if (!imagesRequested) {
                    for (GBItemPhoto item : list) {
                        if (mWebView != null) {

                            String javascriptString = String.format(Locale.getDefault(), "javascript:fadeIn('%s', '%s', %d, %d, %d);", item.getId(), "file://" + DataManager.instance().getItemsAbsoluteUrl(item.getUrl()), FADE_IN_TIME, -1, (Settings.getGbsettingsSectionDetailDisablediaporama(mSectionId) ? 1 : 0));
                            GBLog.d(TAG, "Load image in Webview : " + javascriptString);

                            mWebView.loadUrl(javascriptString);
                        }
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utils.handleDetailIframes(mWebView, mSectionId);
                        }
                    }, 1000);
                }
                // Anchors are handled before the plugin's page-finish hook, and the base client is
                // called last.
                mWebView.handleAnchors();
                mWebView.onPageFinish();
                super.onPageFinished(view, url);
            }

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // Names of the bridges registered on this web view: the plugin post interface plus
                // the three added in onCreateView.
                return new String[]{PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "GalleryPicture", "VideoHTML5", "AnchorsInterface"};
            }
        });

        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
        // Video state in the page is reset after the web view resumes.
        Utils.resetWebViewVideosState(mWebView);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Loads the HTML each time the view state is restored, which happens on every view
        // creation.
        loadWV(mNavbar.getCurrentNavbarHeightValue());
        super.onViewStateRestored(savedInstanceState);
    }

    private void loadWV(int navbarHeight) {
        String gbsettingsBaseURL = Settings.getGbsettingsWebviewbaseurl();
        // Uses the configured base URL unless it is invalid or just "/", in which case the app
        // base URL is used. Relative links in the content resolve against it.
        if (!Utils.isStringValid(gbsettingsBaseURL) || gbsettingsBaseURL.trim().contentEquals("/")) {
            gbsettingsBaseURL = GBLinksManager.getAppBaseURL();
        }
        mWebView.loadDataWithBaseURL(gbsettingsBaseURL, htmlContent, "text/html", "UTF-8", null);
    }

    /**
     * Format HTML content for the about Webview
     * @return HTML formated content for the about Webview
     */
    private String formatHtml() {
        GBLog.i(TAG, "formatHtml ");

        String content;
        // For the banner-title template with an image, the title is shown natively, so the body
        // holds only the content div. Otherwise a valid title is prepended as an h1.
        if (Settings.getGbsettingsSectionsTemplate(mSectionId) == SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE && hasImage) {
            content = "<div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
        } else {
            String title = Settings.getGbsettingsSectionsArticleTitle(mSectionId);

            if (Utils.isStringValid(title)) {
                content = "<h1>" + title + "</h1>";
                content += "<div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
            } else {
                content = "<div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
            }
        }

        // Change images size on the fly to be responsive
        // if there is not "height" key, stay responsive (image ratio)
        String gbHtmlBodyWithImages = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");

        // New lines are formatted first, then iframes are wrapped, then YouTube iframes are
        // rewritten, each step working on the previous output.
        String gbHtmlBodyWithImagesGBPostIframes = Utils.encapsulateIframes(Utils.formatNewLinesInContent(gbHtmlBodyWithImages));
        String gbHtmlBodyWithYoutubeIframesClick = Utils.handleYoutubeIframe(gbHtmlBodyWithImagesGBPostIframes, mSectionId);

        // Image 0 becomes the header only when its URL is valid. Every copy of the first img tag
        // carrying its id is cut from the body, since String.replace removes all occurrences of
        // the matched text.
        if (Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) > 0 && Utils.isStringValid(Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, 0))) {
            mHeaderImageUrl = Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, 0);
            mLargeHeaderImageUrl = Settings.getGbsettingsSectionsArticleLargeImageUrl(mSectionId, 0);
            mHeaderImageId = Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0);

            Pattern urlPattern = Pattern.compile("<img[^>]*id=\"" + Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0) + "\"[^>]*>");

            Matcher matchedUrl = urlPattern.matcher(gbHtmlBodyWithYoutubeIframesClick);

            if (matchedUrl.find()) {
                String matchImage = matchedUrl.group(0);
                gbHtmlBodyWithYoutubeIframesClick = gbHtmlBodyWithYoutubeIframesClick.replace(matchImage, "");
                GBLog.d(TAG, "id found = " + Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0));
            } else {
                GBLog.d(TAG, "src not found");
            }
        } else {
            // Without a usable first image there is no native header.
            hasImage = false;
        }

        // The raw template holds bracketed placeholders that are replaced below.
        String unformattedHtml = DataManager.instance().getStringFromResources(R.raw.about_html);

        String customCss = Settings.getGbsettingsSectionsCustomcss(mSectionId);
        // Custom CSS is added as a new style block after every closing style tag in the template.
        if (customCss != null) {
            unformattedHtml = unformattedHtml.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
        }
        String VIEWPORT = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");
        String htmlContentFormated = unformattedHtml.replace("[VIEWPORT]", VIEWPORT);
        htmlContentFormated = htmlContentFormated.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        htmlContentFormated = htmlContentFormated.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        htmlContentFormated = htmlContentFormated.replaceAll(Pattern.quote("[PADDINGTOP]"), "8px");
        htmlContentFormated = htmlContentFormated.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

        GBSettingsFont titleFontSettings = Settings.getGbsettingsSectionsTitlefont(mSectionId);
        String titleFont = Utils.fontCss(titleFontSettings, getTitleAlignment());
        String titleFontFace = Utils.fontFaceCss(titleFontSettings.getFontType(), DataManager.instance().getItemsAbsoluteUrl(titleFontSettings.getUrlFont()));

        GBSettingsFont subTitleFontSettings = Settings.getGbsettingsSectionsSubtitlefont(mSectionId);
        // The title uses the mirrored alignment from getTitleAlignment. The subtitle is forced to
        // "right" under RTL, and body text is "right" or "left".
        String subTitleAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionsTitlealign(mSectionId);
        String subTitleFont = Utils.fontCss(subTitleFontSettings, subTitleAlign);
        String subtitleFontFace = Utils.fontFaceCss(subTitleFontSettings.getFontType(), DataManager.instance().getItemsAbsoluteUrl(subTitleFontSettings.getUrlFont()));

        GBSettingsFont textFontSettings = Settings.getGbsettingsSectionsTextfont(mSectionId);
        String textFont = Utils.fontCss(textFontSettings, mIsRtl ? "right" : "left");
        String textFontFace = Utils.fontFaceCss(textFontSettings.getFontType(), DataManager.instance().getItemsAbsoluteUrl(textFontSettings.getUrlFont()));

        // All three font-face blocks, for title, subtitle and text, fill the single [FONT-FACE]
        // placeholder.
        htmlContentFormated = htmlContentFormated.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFace, subtitleFontFace, textFontFace));
        htmlContentFormated = htmlContentFormated.replaceAll(Pattern.quote("[TITLEFONT]"), titleFont);
        htmlContentFormated = htmlContentFormated.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subTitleFont);
        htmlContentFormated = htmlContentFormated.replaceAll(Pattern.quote("[TEXTFONT]"), textFont);
        htmlContentFormated = htmlContentFormated.replaceAll(Pattern.quote("[FONTSIZE]"), textFontSettings.getSize() + "px");
        int linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
        // A link colour of 0 falls back to the subtitle font colour.
        if (linkColor == 0) {
            linkColor = subTitleFontSettings.getColor();
        }
        htmlContentFormated = htmlContentFormated.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        int aboutColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        // Same zero fallback as the header container in onCreateView, so the page and the header
        // get the same background.
        if (aboutColor == 0) {
            aboutColor = 0x01000000; //a little color variation to allow drawing...
        }
        int color = aboutColor;

        htmlContentFormated = htmlContentFormated.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(color));
        // Borders are always written with colour 0 and a width of 0px.
        htmlContentFormated = htmlContentFormated.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(0));
        htmlContentFormated = htmlContentFormated.replaceAll(Pattern.quote("[BORDER_WIDTH]"), "0px");
        htmlContentFormated = htmlContentFormated.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId)));
        htmlContentFormated = htmlContentFormated.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId)));
        // Disabling global margins empties the placeholder; otherwise it becomes "0 !important".
        htmlContentFormated = Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId) ? htmlContentFormated.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "") : htmlContentFormated.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
        htmlContentFormated = htmlContentFormated.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
        // The dir attribute is added only when the template contains exactly "<body>\n<div
        // class=\"main\">".
        htmlContentFormated = mIsRtl ? htmlContentFormated.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">") : htmlContentFormated;
        // The article is inserted after the placeholder substitutions above, so bracketed tokens
        // inside the article text are not replaced by them.
        htmlContentFormated = htmlContentFormated.replace("[CONTENT]", gbHtmlBodyWithYoutubeIframesClick);
        htmlContentFormated = Utils.replaceHtml5VideosScript(mSectionId,htmlContentFormated);

        //hide all images thumbnails, because they are loaded asynchronously
        int imageCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
        ArrayList<GBItemPhoto> list = new ArrayList<>(imageCount);
        for (int idx = 0; idx < imageCount; idx++) {
            list.add(new GBItemPhoto(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, idx), Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, idx), Settings.getGbsettingsSectionsArticleLargeImageUrl(mSectionId, idx)));
        }
        for (GBItemPhoto item : list) {
            htmlContentFormated = htmlContentFormated.replaceAll(Pattern.quote("src=\"" + item.getUrl() + "\""), "src=\"\"");

        }
        //add the images shape css
        htmlContentFormated = htmlContentFormated.replaceAll("</style>", Utils.generateDetailImagesShapeCss(list, Settings.getGbsettingsSectionsShape(mSectionId)) + "\n </style>");

        return htmlContentFormated;
    }

    /**
     * Centre is kept as is. Under RTL, "right" becomes "left" and any other value becomes "right";
     * for example, "left" gives "right".
     */
    private String getTitleAlignment() {
        final String titleAlign = Settings.getGbsettingsSectionsTitlealign(mSectionId);

        if (!titleAlign.equals("center") && mIsRtl) {
            if (titleAlign.equals("right")) {
                return "left";
            }
            return "right";
        }
        return titleAlign;
    }

    @Override
    public void onScroll(int l, int y) {
        // Negative offsets, as during overscroll, are ignored.
        if (y < 0) {
            return;
        }

        // With an image, while the offset is within the header height, the corner background stays
        // hidden and the image moves down by a third of the offset; for example, y = 90 shifts it
        // by 30px. Past the header, the background is shown.
        if (hasImage) {
            // transparent header
            if (y <= imageHeightLiveData.getValue()) {
                mContentCornerBackgroundView.hideBackground();

                imageHeader.setTranslationY(y / 3.0f);
            } else {
                mContentCornerBackgroundView.displayBackground();
            }
        } else {
            // Without an image, the background toggles at the navbar height, but only when the
            // navbar background is transparent.
            if (NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                if (y <= mNavbar.getCurrentNavbarHeightValue()) {
                    mContentCornerBackgroundView.hideBackground();
                } else {
                    mContentCornerBackgroundView.displayBackground();
                }
            }
        }
    }


    public String getSectionId() {
        return mSectionId;
    }

    public int getWebViewTop() {
        // Sums the top positions of the web view, its RelativeLayout parent and the scroll
        // container.
        return mWebView.getTop() + ((RelativeLayout) mWebView.getParent()).getTop() + mAboutContainer.getTop();
    }

    public int getScrollViewScrollY() {
        // Adds the container's scroll offset to the web view's own scroll offset.
        int scrollY = mAboutContainer.getScrollY() + mWebView.getScrollY();
        return scrollY;
    }

    @Override
    public void imageRetrieved(String id, String imagePath) {
        GBLog.i(TAG, "Image retrieved " + imagePath);
        if (mWebView != null) {

            String javascriptString = String.format(Locale.getDefault(), "javascript:fadeIn('%s', '%s', %d, %d, %d);", id, "file://" + imagePath, FADE_IN_TIME, -1, (Settings.getGbsettingsSectionDetailDisablediaporama(mSectionId) ? 1 : 0));
            GBLog.d(TAG, "Load image in Webview : " + javascriptString);

            mWebView.loadUrl(javascriptString);

        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

    @Override
    protected int getTemplateNavbarAnimationThreshold() {
        if (hasImage) {
            int imageHeight = imageHeightLiveData.getValue();
            return NavbarUtils.isNavbarTransparent(mSectionId)
                    ? imageHeight - NavbarUtils.getNavbarHeight(mSectionId) : imageHeight;
        }

        return 0;
    }
}
