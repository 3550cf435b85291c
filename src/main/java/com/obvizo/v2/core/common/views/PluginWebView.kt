package com.obvizo.v2.core.common.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import androidx.fragment.app.Fragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.content.PluginFilesManager
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.html.utils.PluginParams
import com.obvizo.v2.core.html.utils.PluginUtils
import org.json.JSONObject

/**
 * Web view of the content pages and plugins. Pages reach the app through the "GBPost" bridge
 * (their gb.* object): any page reads its link (href) and page parameters; a page given
 * [PluginParams.allMethodsAccess] may also ask the app to open a link. After each load the page's
 * gb object gets href and pageParams and its gb.onPageReady callback is called.
 */
class PluginWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ObservableWebView(context, attrs, defStyleAttr) {

    /** Section (and subsection, -1 for none) whose content the page shows, and what the page may do. */
    class PluginSettings @JvmOverloads constructor(
        val sectionId: String?,
        val subsectionIndex: Int,
        val pluginParams: PluginParams = PluginParams()
    )

    private var settings: PluginSettings? = null
    private var gbHref: String = ""
    private var pageParams: String = ""
    private val mainHandler = Handler(Looper.getMainLooper())

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun init(pluginSettings: PluginSettings) {
        settings = pluginSettings
        getSettings().javaScriptEnabled = true
        addJavascriptInterface(GBPostInterface(), GBPOST_JAVASCRIPT_INTERFACE_NAME)
    }

    /** Link of the content shown, given to the page as gb.href. */
    fun setGbHref(href: String?) {
        gbHref = href ?: ""
    }

    /** Query parameters the page was opened with (a=1&b=2), given to the page as gb.pageParams. */
    fun setPageParams(params: String?) {
        pageParams = params ?: ""
    }

    /** onPageFinish for a page shown by [fragment]: skipped once the fragment has left its activity. */
    fun onPageFinish(fragment: Fragment) {
        if (fragment.isAdded) onPageFinish()
    }

    /** To call from the web view client's onPageFinished. */
    fun onPageFinish() {
        val values = JSONObject().put("href", gbHref).put("pageParams", pageParams).toString()
        loadUrl(PluginUtils.getSafeCallToGbObject("var v = $values; gb.href = v.href; gb.pageParams = v.pageParams;"))
        loadUrl(PluginUtils.getSafeCallToJsCallback("gb.onPageReady"))
    }

    /** Makes the page's links to its own anchors (#name) scroll the screen through "AnchorsInterface". */
    fun handleAnchors() {
        loadUrl("javascript:(function() { var links = document.querySelectorAll('a[href^=\"#\"]');" +
                " for (var i = 0; i < links.length; i++) { links[i].addEventListener('click', function(e) {" +
                " var target = document.getElementById(this.getAttribute('href').substring(1));" +
                " if (target && typeof AnchorsInterface !== 'undefined') { e.preventDefault();" +
                " AnchorsInterface.onAnchorClicked(target.getBoundingClientRect().top + window.scrollY); } }); } })()")
    }

    /**
     * Opens in their app the links a web view can't show (mail, phone, sms, maps, store, intents, PDFs).
     * Returns true when the link was handled here; false leaves it to the web view.
     */
    fun interpretUrl(url: String?): Boolean {
        val uri = Uri.parse(url ?: return false)
        // A PDF opens in a PDF viewer (from the plugin files when they hold it).
        if (uri.path?.endsWith(".pdf", ignoreCase = true) == true && context is Activity) {
            PluginFilesManager.getInstance().openPDFFile(context as Activity, url)
            return true
        }
        val scheme = uri.scheme?.lowercase() ?: return false
        if (scheme == "http" || scheme == "https" || scheme == "file" || scheme == "about" || scheme == "javascript") {
            return false
        }
        return try {
            val intent = if (scheme == "intent") Intent.parseUri(url, Intent.URI_INTENT_SCHEME) else Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: ActivityNotFoundException) {
            GBLog.w(TAG, "No app opens $url")
            true
        } catch (e: java.net.URISyntaxException) {
            GBLog.w(TAG, "Bad intent link $url")
            true
        }
    }

    /** The page's gb.* bridge. */
    private inner class GBPostInterface {
        @JavascriptInterface
        fun getHref(): String = gbHref

        @JavascriptInterface
        fun getPageParams(): String = pageParams

        @JavascriptInterface
        fun openLink(url: String) {
            if (settings?.pluginParams?.allMethodsAccess != true) {
                GBLog.w(TAG, "openLink refused: the page has no access to all methods")
                return
            }
            mainHandler.post {
                val inApp = GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(context, url, settings?.sectionId))
                if (!inApp && !interpretUrl(url)) loadUrl(url)
            }
        }
    }

    companion object {
        private val TAG = PluginWebView::class.java.simpleName
        val GBPOST_JAVASCRIPT_INTERFACE_NAME = "GBPost"
    }
}
