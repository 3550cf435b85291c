/*
 * Builds the plugin screen: a web view is inflated into the navbar screen's content, given
 * JavaScript, DOM storage, file access and full gb.* bridge access, and loaded with the section's
 * cached page. The page comes from the section's sectionUrl setting through DataManager's HTML
 * cache. It is loaded against the scratch root, so relative paths inside it resolve under that
 * root. The web view client hands each followed link first to the app's link manager, then to the
 * web view's own interpretation, and tells the web view when a page has finished.
 */
package com.obvizo.v2.core.html.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.obvizo.v2.R
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.CustomWebViewClient
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.views.PluginWebView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.html.utils.PluginParams
import com.obvizo.v2.data.Settings

/**
 * Screen of an HTML plugin section (GBModuleTypePlugin): the page its "sectionUrl" names, as
 * downloaded with the settings (PluginFilesManager), shown in a plugin web view whose gb.* bridge
 * opens sections; links the page follows go through the web view's own routing.
 */
class HtmlPluginFragment : SimpleNavbarFragment() {

    private lateinit var webView: PluginWebView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        inflater.inflate(R.layout.html_plugin_fragment, contentView, true)
        webView = view!!.findViewById(R.id.html_plugin_webview)
        // With allMethodsAccess set, every gb.* bridge method answers this page, not only the ones
        // open to any page.
        webView.init(PluginWebView.PluginSettings(mSectionId, mSubsectionIndex, PluginParams().apply { allMethodsAccess = true }))
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        webView.webViewClient = object : CustomWebViewClient() {
            override fun getJavascriptInterfaceNames(): Array<String> =
                arrayOf(PluginWebView.GBPOST_JAVASCRIPT_INTERFACE_NAME)

            override fun onPageFinished(view: WebView?, url: String?) {
                webView.onPageFinish()
                super.onPageFinished(view, url)
            }

            // A null URL is left to the web view to load. Otherwise interpretUrl is asked only
            // when the link manager declines the URL. True from either one stops the web view from
            // loading the URL itself.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
                url != null && (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(activity, url, mSectionId))
                        || webView.interpretUrl(url))
        }
        attachNavbarToScroll(webView)

        val pageUrl = Settings.getString<String?>(Settings.getGbsettingsSections(mSectionId), "sectionUrl", null)
        // A page not downloaded (yet) leaves the section blank rather than failing.
        val html = pageUrl?.let { DataManager.instance().getHTML(it) } ?: "<html><body></body></html>".also {
            GBLog.w(TAG, "No cached plugin page for section $mSectionId ($pageUrl)")
        }
        // The trailing slash makes the root act as a directory when URLs are resolved: a relative
        // src such as img/a.png becomes root/img/a.png, while without the slash the root's last
        // path segment would be replaced.
        webView.loadDataWithBaseURL(DataManager.instance().rootScratchBaseUrl + "/", html, "text/html", "UTF-8", null)
        return view
    }

    companion object {
        private const val TAG = "HtmlPluginFragment"

        @JvmStatic
        fun newInstance(sectionId: String): HtmlPluginFragment =
            HtmlPluginFragment().apply { createBundle(sectionId, -1) }
    }
}
