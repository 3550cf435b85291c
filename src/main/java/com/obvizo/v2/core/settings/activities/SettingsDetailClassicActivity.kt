/*
 * Shows one settings section's credits content, either as a filled-in HTML template in a WebView
 * or as plain text in a TextView, depending on a per-section flag. onCreate inflates the layout
 * into the navbar activity's content area and applies the section margins as padding. It then
 * picks a mode; in HTML mode formatHtml swaps template placeholders for margins, font, colours and
 * content before the page loads. onStart and onStop keep an app-wide counter and stats tracking in
 * step. The companion startActivity and the overridden finish play the forward and back lateral
 * animations.
 */
package com.obvizo.v2.core.settings.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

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
import com.obvizo.v2.core.common.utils.ui.applyNavbarHeightAsMarginTop;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.regex.Pattern;

open class SettingsDetailClassicActivity : GBNavbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflating with attachToRoot true puts the layout inside mContent, so the findViewById
        // calls below can find its views.
        layoutInflater.inflate(R.layout.settings_detail_classic_activity, mContent, true)

        val backButton = CommonNavbarButton.createBackButton(this, mSectionId)
        // The back button calls finish, which runs the overridden finish below and plays the back
        // animation.
        mNavBar!!.addLeftButton(backButton) { finish() }

        // The same margins are read with the flag true here for the container's native padding and
        // with false in formatHtml for the CSS margins.
        val marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true)
        val marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true)
        val marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true)
        val marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true)
        (findViewById(R.id.settings_detail_classic_container) as FrameLayout).setPadding(marginLeft, marginTop, marginRight, marginBottom)

        // Both the WebView and the scroll view are pushed below the navbar, but only one of them
        // stays visible, depending on the mode chosen below.
        val webView = findViewById(R.id.settings_detail_classic_webview) as ObservableWebView
        Utils.allowTextSelection(webView, Settings.getGbsettingsSectionsTextselectionenabled(mSectionId))
        webView.applyNavbarHeightAsMarginTop(mNavBar!!)

        val textView = findViewById(R.id.settings_detail_classic_textview) as GBTextView
        findViewById<View>(R.id.settings_detail_classic_scrollview).applyNavbarHeightAsMarginTop(mNavBar!!)

        // The RTL flag only sets gravity in text mode; in HTML mode formatHtml turns the same flag
        // into a right text alignment through fontCss.
        if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
            textView.gravity = Gravity.RIGHT
        }

        // SETTINGS_TYPE_HTML is 1, so any other value, such as 0, takes the plain text branch.
        if (Settings.getGbsettingsSectionsCreditshtml(mSectionId) == SETTINGS_TYPE_HTML) {
            val html = formatHtml()

            findViewById<View>(R.id.settings_detail_classic_scrollview).visibility = View.GONE

            GBLog.bigString("html", StringBuilder(html))

            webView.webChromeClient = CustomWebChromeClient()
            webView.webViewClient = object : CustomWebViewClient() {

                // This name matches the one passed to addJavascriptInterface below.
                override fun getJavascriptInterfaceNames(): Array<String> {
                    return arrayOf("VideoHTML5")
                }

                override fun onPageFinished(view: WebView, url: String?) {
                    super.onPageFinished(view, url)
                }

                // Returning true stops the WebView from loading any link itself; every navigation,
                // including links tapped in the credits, opens in the default browser instead.
                override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                    IntentUtils.startDefaultBrowser(this@SettingsDetailClassicActivity, url, mSectionId)
                    return true
                }
            }
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.settings.allowFileAccess = true
            webView.addJavascriptInterface(HTML5VideoInterface(this@SettingsDetailClassicActivity, mSectionId), "VideoHTML5")
            webView.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
            // Relative URLs in the content resolve against the app base URL.
            webView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), html, "text/html", "UTF-8", null)

            // Almost fully transparent background
            webView.setBackgroundColor(0x01000000)
            // MIXED_CONTENT_COMPATIBILITY_MODE keeps http scripts and frames from loading inside the
            // page when the base URL is https.
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        } else {
            webView.visibility = View.GONE
            textView.text = Settings.getGbsettingsSectionsCreditscontent(mSectionId)
            textView.setGBSettingsFont(Settings.getGbsettingsSectionsTextfont(mSectionId))
        }

        // The observer is tied to this activity's lifecycle and recolours the system navigation
        // bar each time the section's screen state changes.
        InsetsManager.getScreenState(mSectionId).observe(this, Observer { state ->
            NavigationBarManager.manageNavigationBarColor(this@SettingsDetailClassicActivity, state)
        })
    }

    override fun onStart() {
        // The counter is raised before super.onStart, and tracking is started only if it is not
        // already running.
        GBApplication.incrementCounter()
        if (!StatsManager.getInstance().ifStatManagerIsTracking) {
            StatsManager.getInstance().startTracking()
        }
        StatsManager.getInstance().startTrackingExternStats(this)
        super.onStart()
    }

    override fun onStop() {
        GBApplication.decrementCounter()
        // Tracking stops only when the counter falls to 0. For example, with two counted
        // activities started the counter is 2, so stopping one leaves 1 and tracking keeps
        // running.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        StatsManager.getInstance().trackPageViewForSectionId(mSectionId)
        // The event label is always "Credits", whatever the section.
        StatsManager.getInstance().trackEvent("settings_detail_view", "Did Appear", "Credits")
    }

    private fun formatHtml(): String {
        val marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false)
        val marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false)
        val marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false)
        val marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false)

        // Only the exact lowercase "<img " and "<iframe " with a trailing space get the width
        // attributes; "<IMG" or a tag followed by a newline is left as is. The attributes are
        // added before the newline formatting runs.
        val content = Utils.formatNewLinesInContent(Settings.getGbsettingsSectionsCreditscontent(mSectionId).replace((("<img ").toRegex()), "<img max-width=\"100%\" height=auto ").replace((("<iframe ").toRegex()), "<iframe max-width=\"100%\" height=auto "))
        // The placeholders contain brackets, which are regex metacharacters, so Pattern.quote
        // makes them match literally; the plain String.replace calls are already literal. A margin
        // of 8 becomes "8px", while padding is fixed at 12px on every side.
        var html = DataManager.instance().getStringFromResources(R.raw.settings_credits_html)
                .replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"))
                .replace(Pattern.quote("[MARGINLEFT]").toRegex(), "" + marginLeft + "px")
                .replace(Pattern.quote("[MARGINRIGHT]").toRegex(), "" + marginRight + "px")
                .replace(Pattern.quote("[MARGINTOP]").toRegex(), "" + marginTop + "px")
                .replace(Pattern.quote("[MARGINBOTTOM]").toRegex(), "" + marginBottom + "px")
                .replace(Pattern.quote("[PADDINGLEFT]").toRegex(), "" + 12 + "px")
                .replace(Pattern.quote("[PADDINGRIGHT]").toRegex(), "" + 12 + "px")
                .replace(Pattern.quote("[PADDINGTOP]").toRegex(), "" + 12 + "px")
                .replace(Pattern.quote("[PADDINGBOTTOM]").toRegex(), "" + 12 + "px")

        val font = Settings.getGbsettingsSectionsTextfont(mSectionId)
        val alignText = if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) "right" else ""
        val fontCss = Utils.fontCss(font, alignText)
        // The font is used twice: once to build the font-face rule from its absolute URL, and once
        // for the text CSS together with the alignment.
        html = html.replace("[FONT-FACE]", String.format("%s", Utils.fontFaceCss(font.fontType, DataManager.instance().getItemsAbsoluteUrl(font.urlFont))))
                .replace(Pattern.quote("[TEXTFONT]").toRegex(), fontCss)

        // The list background colour and its opacity are merged into one colour before being
        // turned into CSS.
        val backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId))
        html = html.replace(Pattern.quote("[BACKGROUNDCOLOR]").toRegex(), UiUtils.colorForCss(backgroundColor))

        val borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId)
        html=html.replace(Pattern.quote("[BORDERCOLOR]").toRegex(), UiUtils.colorForCss(borderColor))
                .replace(Pattern.quote("[BORDER_WIDTH]").toRegex(), "1px")

        // Disabling global margins leaves the placeholder empty; otherwise it becomes "0
        // !important".
        html = if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)){
            html.replace(Pattern.quote("[GLOBAL_MARGIN]").toRegex(), "")
        } else {
            html.replace(Pattern.quote("[GLOBAL_MARGIN]").toRegex(), "0 !important")
        }

        // Content is inserted last, so any placeholder-like text inside it survives the template
        // substitutions above.
        html = html.replace("[CONTENT]", content)

        return Utils.replaceHtml5VideosScript(mSectionId, html)
    }

    override fun finish() {
        super.finish()
        // The back animation is set right after super.finish, so it applies to this closing.
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation)
    }

    /**
     * Always reports the navbar as collapsed.
     */
    override fun isNavbarCollapsed() = true

    companion object {
        /**
         * Compared with getGbsettingsSectionsCreditshtml to choose HTML mode.
         */
        private val SETTINGS_TYPE_HTML = 1

        @JvmStatic
        fun startActivity(from: Activity, sectionId: String) {
            val intent = Intent(from, SettingsDetailClassicActivity::class.java)
            // The section id goes under the "sectionId" extra, and the forward animation is set
            // right after the launch.
            intent.putExtra("sectionId", sectionId)
            from.startActivity(intent)
            from.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation)
        }
    }

}
