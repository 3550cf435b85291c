/*
 * Shows the login terms from settings in a full-screen, slide-up screen. When the terms string is
 * valid it becomes an HTML page in a WebView; otherwise it is shown as plain text in a text view.
 * startActivity opens the screen with a "none" sectionId extra and a bottom-to-top animation, and
 * finish plays the matching slide-down. onCreate sets up the navbar, margins and whichever view is
 * used, and formatHtml fills a raw HTML template's placeholders. The start, stop and resume
 * callbacks keep the app-wide counter and StatsManager tracking in step with this screen.
 */
package com.obvizo.v2.core.users.v1.login.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.NavigationBarManager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.regex.Pattern;

public class TermsDetailClassicActivity extends GBNavbarActivity {

    /**
     * Passes "none" under the "sectionId" key and slides the screen up while the caller stays in
     * place.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, TermsDetailClassicActivity.class);
        intent.putExtra("sectionId", "none");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is attached to mContent, which comes from the base class, so its views can be
        // found with findViewById below.
        getLayoutInflater().inflate(R.layout.settings_detail_classic_activity, mContent, true);

        CommonNavbarButton navBarBtn = CommonNavbarButton.createCloseButton(this, mSectionId);

        // The close button only calls finish(), so it also gets the slide-down exit animation set
        // there.
        mNavBar.addLeftButton(navBarBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView mainBg = findViewById(R.id.main_background);
        mainBg.setImageDrawable(DataManager.getDefaultDrawable(null, -1));

        int leftMargin = Settings.getGbsettingsMarginLeft(true);
        int topMargin = Settings.getGbsettingsMarginTop(true);
        int rightMargin = Settings.getGbsettingsMarginRight(true);
        int bottomMargin = Settings.getGbsettingsMarginBottom(true);

        FrameLayout container = findViewById(R.id.settings_detail_classic_container);
        // The global settings margins are applied as padding on the container that holds both the
        // WebView and the scroll view.
        container.setPadding(leftMargin, topMargin, rightMargin, bottomMargin);

        ObservableWebView webView = findViewById(R.id.settings_detail_classic_webview);
        Utils.allowTextSelection(webView, Settings.getGbsettingsSectionsTextselectionenabled(mSectionId));
        GBTextView textView = findViewById(R.id.settings_detail_classic_textview);

        // Both views are moved under the navbar each time its height changes, because either one
        // may be the visible view.
        mNavBar.getNavbarHeightLiveData().observe(this, topMargin1 -> {
            UiUtilsExtKt.setTopMargin(webView, topMargin1);
            UiUtilsExtKt.setTopMargin(findViewById(R.id.settings_detail_classic_scrollview), topMargin1);
        });

        //Check if the layout is RTL (right to left)
        if (Settings.getGbsettingsIsrtl()) {
            textView.setGravity(Gravity.RIGHT);
        }

        // do we use html or old text ?
        if (Utils.isStringValid(Settings.getGbsettingsLoginTerms())) {
            // HTML path: the scroll view holding the plain-text view is hidden, so only the
            // WebView shows.
            String html = formatHtml();
            findViewById(R.id.settings_detail_classic_scrollview).setVisibility(View.GONE);

            GBLog.bigString("html", new StringBuilder(html));

            webView.setWebChromeClient(new CustomWebChromeClient());

            // Every link tap is handled outside the WebView. Valid URLs open in the default
            // browser and any other non-empty string goes to IntentUtils.doActionView. Returning
            // true even for a null or empty url means the WebView itself never navigates away from
            // the terms page.
            webView.setWebViewClient(new CustomWebViewClient() {

                @Override
                protected String[] getJavascriptInterfaceNames() {
                    // This must match the name the interface is bound under with
                    // addJavascriptInterface below.
                    return new String[]{"VideoHTML5"};
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url != null && url.length() > 0) {
                        if (URLUtil.isValidUrl(url)) {
                            IntentUtils.startDefaultBrowser(TermsDetailClassicActivity.this, url, mSectionId);
                        } else {
                            IntentUtils.doActionView(TermsDetailClassicActivity.this, url);
                        }
                    }
                    return true;
                }
            });

            WebSettings webSettings = webView.getSettings();
            // JavaScript is turned on so the page's scripts can run and call the VideoHTML5
            // bridge.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);

            webView.addJavascriptInterface(new HTML5VideoInterface(this, mSectionId), "VideoHTML5"); //Bind the javascript interface

            webView.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_OVERLAY);

            // The page is loaded with the app base URL, so relative links and resources in the
            // terms resolve against it.
            webView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), html, "text/html", "UTF-8", null);

            // An ARGB value of 0 makes the WebView's own background fully transparent.
            webView.setBackgroundColor(0x00000000);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        } else {
            // Go with the text instead of html
            webView.setVisibility(View.GONE);
            // Plain-text path: the WebView is hidden and the raw terms string is shown with the
            // login text font.
            textView.setText(Settings.getGbsettingsLoginTerms());

            // Manage the font (typeface / size / color)
            textView.setGBSettingsFont(Settings.getGbsettingsLoginTextfont());
        }

        // The system navigation bar color follows this section's screen state each time it
        // changes.
        InsetsManager.INSTANCE.getScreenState(mSectionId).observe(this, screenState -> {
            NavigationBarManager.INSTANCE.manageNavigationBarColor(this, screenState);
        });
    }

    @Override
    public void onStart() {
        // The increment here pairs with the decrement in onStop. Tracking starts when it is not
        // already running and stops in onStop only when the background counter reads 0.
        GBApplication.incrementCounter();
        if (StatsManager.getInstance().getIfStatManagerIsTracking() == false)
            StatsManager.getInstance().startTracking();
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking();
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the browser logs another page view and another
        // "Did Appear" event.
        StatsManager.getInstance().trackPageViewForSectionId(mSectionId);
        String eventname = "settings_detail_view";
        String eventKey = "Did Appear";
        String eventValue = "/";
        StatsManager.getInstance().trackEvent(
                eventname,
                eventKey,
                eventValue);
    }

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }

    /**
     * Builds the final page by loading a raw template and replacing each bracketed placeholder in
     * turn.
     */
    private String formatHtml() {
        String html = null;

        // Margins
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        int marginBottom = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        int marginLeft = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        int marginRight = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);

        // Format the terms content
        String content = Utils.formatNewLinesInContent(Settings.getGbsettingsLoginTerms());
        // The string has no regex metacharacters, so it matches literally. For example, <img
        // src="a.png"> becomes <img max-width="100%" height=auto src="a.png">.
        content = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto "); //Allow responsive images
        content = content.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto "); //Allow responsive iframe

        // Viewport
        String viewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");
        // The format yields "width=device-width user-scalable=no, initial-scale=1, ...", which is
        // put into the template with a literal replace.
        html = DataManager.instance().getStringFromResources(R.raw.settings_credits_html).replace("[VIEWPORT]", viewport);

        // Pattern.quote is required because brackets start a regex character class. Unquoted,
        // "[MARGINLEFT]" would replace each single letter M, A, R, and so on, instead of the whole
        // token.
        html = html.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
        html = html.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");
        html = html.replaceAll(Pattern.quote("[MARGINTOP]"), marginTop + "px");
        html = html.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px");

        int paddingTop = 10;
        float paddingBottom = 10;
        // The bottom padding is 10 plus the bottom system or cutout inset converted to dp. If the
        // conversion gives 32, the float sum writes "42.0px" into the template.
        final float bottomNavigationHandlesHeight = UiUtils.convertPixelsToDp(GBApplication.getCurrentSystemAndCutoutInsetsValue().getBottom());
        paddingBottom += bottomNavigationHandlesHeight;

        html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"), 12 + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGRIGHT]"), 12 + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGTOP]"), paddingTop + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), paddingBottom + "px");

        // SetFont
        GBSettingsFont font = Settings.getGbsettingsLoginTextfont();
        String fontType = font.getFontType();
        // Builds the @font-face CSS from the font type and the absolute URL of the font file, then
        // inserts it literally at [FONT-FACE].
        String defaultFormat = String.format("%s", Utils.fontFaceCss(fontType, DataManager.instance().getItemsAbsoluteUrl(font.getUrlFont())));
        html = html.replace("[FONT-FACE]", defaultFormat);

        // RTL layouts pass "right" as the text direction to fontCss, and other layouts pass an
        // empty string.
        String direction = Settings.getGbsettingsIsrtl() ? "right" : "";
        html = html.replaceAll(Pattern.quote("[TEXTFONT]"), Utils.fontCss(font, font.getSize(), Color.BLACK, direction));
        html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(Color.WHITE));

        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
        html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), "1px");

        // Global Margins
        if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)) {
            // A section that disables global margins gets an empty value here; every other section
            // gets "0 !important".
            html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
        } else {
            html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
        }

        //Inject the HTML
        html = html.replace("[CONTENT]", content);

        // Replace the HTML5 videos with their script
        html = Utils.replaceHtml5VideosScript(mSectionId, html);

        // The terms content goes in after every other placeholder is filled, so any
        // placeholder-like text inside the terms is left alone. The video scripts are swapped in
        // last, over the complete page.
        return html;

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(), so every way of closing the screen slides it out top to
        // bottom, mirroring startActivity.
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }
}
