/*
 * Shows policy text in a WebView that sits inside a scroll view below a collapsed navbar.
 * Subclasses call setTitle and setTextContent, then refreshData. refreshData builds the page
 * through formatHtml, which runs sanitizeHtml and fills the placeholders of a raw HTML template
 * with spacing, fonts, colors and the content. It then calls loadWV, which shifts the page's top
 * padding below the navbar and loads the result. The views and mIsRtl are set in onCreateView and
 * onViewCreated, so refreshData must run after both. Link taps go through GBLinksManager, and
 * anchor taps scroll the outer scroll view through a JavaScript bridge.
 */
package com.obvizo.v2.core.policy.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper
import com.obvizo.v2.core.common.utils.AnchorsJavascriptInterface
import com.obvizo.v2.core.common.utils.CustomWebViewClient
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.InsetPosition
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.applySystemInsetAsPadding
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.common.views.PluginWebView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.policy.activities.RootPrivacyActivity
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import java.util.regex.Pattern

/**
 * Keeps the built page in htmlContent between formatHtml and loadWV, so the page can only be
 * loaded through refreshData.
 */
abstract class PolicyBaseFragment : SimpleNavbarFragment() {

    private val LAYOUT_ID = R.layout.policy_base_fragment
    private val TAG = PolicyBaseFragment::class.simpleName

    /**
     * Argument key: when true, the navbar shows the section title and the cover transition becomes
     * possible.
     */
    private val IS_FROM_PROFILE = "IS_FROM_PROFILE"
    private lateinit var mContainer: FrameLayout
    private lateinit var mWebView: PluginWebView
    private lateinit var mScrollView: ObservableScrollView

    /**
     * Spacing written into the template as CSS px values, not device pixels.
     */
    private var mMarginLeft = 0
    private var mMarginRight = 0
    private val mMarginTop = 0
    private val mMarginBottom = 0
    private var mPaddingLeft = 12
    private var mPaddingRight = 12
    private val mPaddingTop = 10
    private val mPaddingBottom = 10

    /**
     * Converts device pixels to CSS px in loadWV, so it must never be zero.
     */
    private var screenDensity = 0f
    private var mTitle: String? = null
    private var mTextContent: String? = null
    private var htmlContent: String? = null
    private var mIsRtl = false
    private var mTitleAlign = "left"
    /**
     * Records a removeRightButtons() call made before the navbar exists, so that onCreateView can
     * apply it.
     */
    private var removeRightButtons = false

    override fun isNavbarCollapsed() = true

    override fun isDragEnabled() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenDensity = resources.displayMetrics.density
        // Truncating to Int means a density below 1, such as 0.75, becomes 0 and is replaced by 1f
        // too.
        screenDensity = if (screenDensity.toInt() == 0) 1f else screenDensity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = super.onCreateView(inflater, container, savedInstanceState)!!

        inflater.inflate(LAYOUT_ID, contentView, true)

        mScrollView = v.findViewById(R.id.policy_scrollview)
        mScrollView.clipToPadding = false
        // With clipToPadding off, content scrolls under the bottom inset padding instead of being
        // cut off above it.
        mScrollView.applySystemInsetAsPadding(InsetPosition.BOTTOM)

        mContainer = v.findViewById(R.id.policy_v3_container)
        mContainer.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolorWithOpacity(mSectionId))

        if (removeRightButtons) mNavbar.removeRightButtons()

        // Null arguments compare as not true, so the section title is not forced.
        if (arguments?.getBoolean(IS_FROM_PROFILE) == true) {
            mNavbar.setTitle(Settings.getGbsettingsSectionsTitle(mSectionId), true)
        }

        // formatHtml reads this to mirror title alignment and right-align text.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId)

        return v
    }

    /**
     * Outside RootPrivacyActivity, only the container's bottom padding follows the section's
     * inset. The other three sides keep their current values.
     */
    override fun onScreenStateChanged(onScreenState: InsetsManager.OnScreenState?) {
        if (activity !is RootPrivacyActivity) {
            val bottomPadding = InsetsManager.getInsetValue(mSectionId)
            mContainer.setPadding(mContainer.paddingLeft, mContainer.paddingTop, mContainer.paddingRight, bottomPadding)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mWebView = view.findViewById(R.id.view_webview)
        mWebView.init(PluginWebView.PluginSettings(mSectionId, mSubsectionIndex))

        // JavaScript must be on for the anchor bridge and the other interfaces to reach page
        // scripts.
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.allowFileAccess = true

        Utils.allowTextSelection(mWebView, Settings.getGbsettingsSectionsTextselectionenabled(mSectionId))
        // The page reports an anchor's pixel offset, and the outer scroll view does the scrolling.
        // The name "AnchorsInterface" matches the entry in getJavascriptInterfaceNames.
        mWebView.addJavascriptInterface(AnchorsJavascriptInterface(object: AnchorsJavascriptInterface.AnchorClickListener {
            override fun onAnchorClicked(offsetPixels: Int) {
                mScrollView.smoothScrollTo(0, offsetPixels)
            }
        }), "AnchorsInterface")

        mWebView.webViewClient = object : CustomWebViewClient() {
            override fun getJavascriptInterfaceNames(): Array<String>
                = arrayOf(PluginWebView.GBPOST_JAVASCRIPT_INTERFACE_NAME,
                    "GalleryPicture",
                    "VideoHTML5",
                    "AnchorsInterface")

            // Anchor handling runs after the plugin's page-finish step and before the base
            // client's callback.
            override fun onPageFinished(view: WebView?, url: String?) {
                mWebView.onPageFinish()
                mWebView.handleAnchors()
                super.onPageFinished(view, url)
            }

            // Returns false only when both the link manager and interpretUrl decline the URL,
            // which lets the WebView load it. An empty URL, or any exception such as a null
            // activity, is logged if needed and returns true, so nothing loads.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                try {
                    return if (url.isNotEmpty()) {
                        GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(activity!!, url,
                            mSectionId))
                            || mWebView.interpretUrl(url)
                    } else true
                } catch (e: Exception) {
                    GBLog.e(TAG, e.message, e)
                }
                return true
            }
        }

        // Almost transparent background, applied after the WebView settings
        mWebView.setBackgroundColor(0x01000000)

        // In the cover transition, drag gestures are coordinated with the WebView's scrolling.
        if(isCoverTransition()) {
            mDragLayout.attachScrollableView(mWebView)
        }
    }

    /**
     * True only with arguments present, IS_FROM_PROFILE set and the section's opening animation
     * set to COVER.
     */
    override fun isCoverTransition(): Boolean {
        return arguments != null
            && requireArguments().getBoolean(IS_FROM_PROFILE)
            && Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) ==
                SettingsConstants.DetailOpeningAnimationType.COVER
    }

    /**
     * The flag covers calls made before the view exists. The safe call skips the navbar while it
     * is still null.
     */
    fun removeRightButtons() {
        removeRightButtons = true
        mNavbar?.removeRightButtons()
    }

    /**
     * Top offset is the navbar height in pixels, or 0 if it is not yet known, plus mMarginTop
     * scaled by density. The scroll helper is built after the load so it can attach to the
     * WebView.
     */
    protected open fun refreshData() {
        htmlContent = formatHtml()
        loadWV((mNavbar.navbarHeightLiveData.value ?: 0) + (mMarginTop * screenDensity).toInt())

        NavbarScrollHelper
            .Builder(mNavbar)
            .setWebview(mWebView)
            .setAnimThreshold(getTemplateNavbarAnimationThreshold())
            .build()
    }


    /**
     * Replaces only the first "padding-top:<digits>px" in the page. For example, a navbar of 168
     * px at density 3 gives padding-top:56px. htmlContent must already be set by refreshData.
     */
    private fun loadWV(paddintTop: Int) {
        screenDensity = if (screenDensity == 0f) 1f else screenDensity
        htmlContent = htmlContent!!.replaceFirst("padding-top:\\d+px".toRegex(), "padding-top:" + (paddintTop / screenDensity).toInt() + "px")
        mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent!!, "text/html", "UTF-8", null)
    }

    private fun formatHtml(): String {
        sanitizeHtml()

        // Add title if necessary
        val infoData = if (Utils.isStringValid(mTitle)) "<p class=\"title\">" + mTitle + "</p><div class=\"content\">" + mTextContent + "</div>" else "<div class=\"content\">" + mTextContent + "</div>"

        // Add the values to html file
        val html = DataManager.instance().getStringFromResources(R.raw.policy_base_html)!!

        val viewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width")

        var htmlContent = html.replace("[VIEWPORT]", viewport)
        // Pattern.quote is needed because the square brackets would otherwise form a regex
        // character class. Plain replace calls need no quoting.
        htmlContent = htmlContent.replace(Pattern.quote("[MARGINLEFT]").toRegex(), mMarginLeft.toString() + "px")
        htmlContent = htmlContent.replace(Pattern.quote("[MARGINRIGHT]").toRegex(), mMarginRight.toString() + "px")
        htmlContent = htmlContent.replace(Pattern.quote("[MARGINTOP]").toRegex(), mMarginTop.toString() + "px")
        htmlContent = htmlContent.replace(Pattern.quote("[MARGINBOTTOM]").toRegex(), mMarginBottom.toString() + "px")
        htmlContent = htmlContent.replace(Pattern.quote("[PADDINGLEFT]").toRegex(), mPaddingLeft.toString() + "px")
        htmlContent = htmlContent.replace(Pattern.quote("[PADDINGRIGHT]").toRegex(), mPaddingRight.toString() + "px")
        htmlContent = htmlContent.replace(Pattern.quote("[PADDINGTOP]").toRegex(), mPaddingTop.toString() + "px")
        htmlContent = htmlContent.replace(Pattern.quote("[PADDINGBOTTOM]").toRegex(), mPaddingBottom.toString() + "px")

        // Title
        val titleFont = Settings.getGbsettingsSectionsTitlefont(mSectionId)
        // Stored so the title alignment reflects the current RTL setting.
        mTitleAlign = treatTitleAlignment()
        val titles = Utils.fontCss(titleFont, mTitleAlign)
        val titlesFontFace = Utils.fontFaceCss(titleFont.fontType, DataManager.instance().getItemsAbsoluteUrl(titleFont.urlFont))

        // Text
        val contentFont = Settings.getGbsettingsSectionsTextfont(mSectionId)
        var textAlign = Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId)
        // RTL sections always right-align body text, whatever alignment the settings give.
        if (mIsRtl) textAlign = "right"
        val textCss = Utils.fontCss(contentFont, textAlign)
        val textFontFace = Utils.fontFaceCss(contentFont.fontType, DataManager.instance().getItemsAbsoluteUrl(contentFont.urlFont))
        // The title and text @font-face blocks share one placeholder, title first.
        htmlContent = htmlContent.replace("[FONT-FACE]", String.format("%s\n%s\n", titlesFontFace, textFontFace))
        htmlContent = htmlContent.replace(Pattern.quote("[TITLEFONT]").toRegex(), titles)
        htmlContent = htmlContent.replace(Pattern.quote("[TEXTFONT]").toRegex(), textCss)
        htmlContent = htmlContent.replace(Pattern.quote("[FONTSIZE]").toRegex(), contentFont.size.toString() + "px")

        // Link color
        var linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId)
        // A link color of 0 falls back to the body text color.
        if (linkColor == 0) linkColor = contentFont.color
        htmlContent = htmlContent.replace(Pattern.quote("[LINKCOLOR]").toRegex(), UiUtils.colorForCss(linkColor))

        // Background color
        val backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolorWithOpacity(mSectionId)
        htmlContent = htmlContent.replace(Pattern.quote("[BACKGROUNDCOLOR]").toRegex(), UiUtils.colorForCss(backgroundColor))
        // Content is inserted last. Any bracketed placeholder text inside the policy itself is
        // therefore left unchanged by the earlier replacements.
        htmlContent = htmlContent.replace("[CONTENT]", infoData)

        return htmlContent
    }

    /**
     * In RTL, left and right swap and any other value becomes "center". Outside RTL, the setting
     * is returned unchanged.
     */
    private fun treatTitleAlignment(): String {
        val align = Settings.getGbsettingsSectionsTitlealign(mSectionId)
        return if (mIsRtl) {
            when (align) {
                "left" -> "right"
                "right" -> "left"
                else -> "center"
            }
        } else {
            align
        }
    }

    protected open fun sanitizeHtml() {
        // Null or empty text is left unchanged, so formatHtml inserts it as "null" or nothing.
        if (mTextContent.isNullOrEmpty()) return

        // Turn escaped line breaks into <br> and unescape single quotes
        mTextContent = mTextContent!!.replace("\\\\r\\\\n".toRegex(), "<br>")
        // This is a plain string replace, so the backslash before the quote is matched literally.
        mTextContent = mTextContent!!.replace("\\'", "'")
    }

    /**
     * Takes effect only on the next refreshData.
     */
    protected fun setTitle(title: String?) {
        mTitle = title
    }

    protected fun setTextContent(content: String?) {
        mTextContent = content
    }

    companion object {

        val FORCE_SECTION_TITLE = "FORCE_SECTION_TITLE"
    }
}
