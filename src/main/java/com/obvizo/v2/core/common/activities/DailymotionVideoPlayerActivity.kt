/*
 * Plays one Dailymotion video in a web view under a collapsed section navbar. onCreate inflates
 * the player layout into the base class's mContent, pads it below the navbar and adds a back
 * button. It then loads the embed page with autoplay for the id extra, or, when there is no id,
 * shows a toast and closes.
 */
package com.obvizo.v2.core.common.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.obvizo.v2.R
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.languages.Languages

/**
 * Activity that shows the Dailymotion embedded player page of the given video in a webView and
 * auto plays it. format: EXTRA_DAILYMOTION_VIDEO_ID
 */
class DailymotionVideoPlayerActivity : GBNavbarActivity() {

    companion object {
        private const val EMBED_URL = "https://www.dailymotion.com/embed/video/"

        /**
         * The extra key must match the one onCreate reads.
         */
        fun startActivity(context: Context, videoId: String) {
            context.startActivity(Intent(context, DailymotionVideoPlayerActivity::class.java)
                .putExtra("EXTRA_DAILYMOTION_VIDEO_ID", videoId))
        }
    }

    val TAG = DailymotionVideoPlayerActivity::class.java.simpleName

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With attachToRoot true, inflate returns mContent itself, so the top padding lands on the
        // content container. The height is that of the collapsed navbar this class asks for in
        // isNavbarCollapsed.
        val vg = layoutInflater.inflate(R.layout.youtube_player_activity, mContent, true)
        vg.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0)

        val backButton = if (isCoverTransition()) CommonNavbarButton.createDetailsBackButton(this, mSectionId)
                         else CommonNavbarButton.createBackButton(this, mSectionId)
        mNavBar.addLeftButton(backButton) { finish() }

        val videoId = intent.getStringExtra("EXTRA_DAILYMOTION_VIDEO_ID")
        if (videoId.isNullOrEmpty()) {
            GBLog.e(TAG, "No Dailymotion video id")
            Toast.makeText(this, Languages.getGenericErrorMessage(), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        vg.findViewById<WebView>(R.id.youtube_webview).apply {
            settings.javaScriptEnabled = true
            // Lifting the user-gesture requirement lets the autoplay parameter start playback
            // without a tap; the player page also needs JavaScript to run.
            settings.mediaPlaybackRequiresUserGesture = false
            webChromeClient = WebChromeClient()
            // With a WebViewClient set, links followed inside the page load in this web view
            // instead of leaving the app.
            webViewClient = WebViewClient()
            // For id "abc", the URL is the embed base followed by "abc?autoplay=1".
            loadUrl("$EMBED_URL$videoId?autoplay=1")
        }
    }

    override fun isNavbarCollapsed(): Boolean {
        return true
    }
}
