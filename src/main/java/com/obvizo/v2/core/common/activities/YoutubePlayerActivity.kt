/*
 * Plays a YouTube video in a WebView, under a navbar that always stays collapsed. startActivity
 * puts the video id and URL into extras. onCreate reads them: without an id, it tries to open the
 * URL in another app and finishes. With an id, it fills a raw HTML template with the id and player
 * size in dp and loads it. The chrome client copies page console output to the log and handles
 * fullscreen by hiding the system bars. Configuration changes resize the player through a
 * JavaScript function in the page.
 */
package com.obvizo.v2.core.common.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.obvizo.v2.R
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getDp
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages

/**
 * Activity that instantiates a webView to display and auto play the given youtube video
 * format: EXTRA_YOUTUBE_VIDEO_ID
 */
class YoutubePlayerActivity : GBNavbarActivity() {

    companion object {
        fun startActivity(context: Context, videoId: String, videoUrl: String) {
            context.startActivity(getIntent(context, videoId, videoUrl))
        }

        private fun getIntent(context: Context, videoId: String, videoUrl: String): Intent {
            return Intent(
                context,
                YoutubePlayerActivity::class.java
            ).apply {
                putExtra("EXTRA_YOUTUBE_VIDEO_ID", videoId)
                putExtra("EXTRA_YOUTUBE_VIDEO_URL", videoUrl)
            }
        }
    }

    val TAG = YoutubePlayerActivity::class.java.simpleName

    private var webView: WebView? = null
    private var videoId: String? = null
    private var videoUrl: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Initialize the webView
        val vg = layoutInflater.inflate(R.layout.youtube_player_activity, mContent, true)
        // The top padding equals the collapsed navbar height, so the content starts below the
        // navbar.
        vg.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0)

        //inflate navbar
        val backButton = if (isCoverTransition()) {
            CommonNavbarButton.createDetailsBackButton(
                this,
                mSectionId
            )
        } else {
            CommonNavbarButton.createBackButton(
                this,
                mSectionId
            )
        }

        mNavBar.addLeftButton(backButton) { finish() }

        // Allow to display the player under the system bars
        var windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)

        // A missing key gives an empty string. No extras at all gives null.
        videoId = intent.extras?.getString("EXTRA_YOUTUBE_VIDEO_ID", "")
        videoUrl = intent.extras?.getString("EXTRA_YOUTUBE_VIDEO_URL", "")
        if (videoId.isNullOrEmpty()) {
            // A null URL goes to the run branch and shows the generic error. An empty URL still
            // goes through the resolve attempt.
            videoUrl?.let { url ->
                if (!IntentUtils.doActionViewAndGetCanResolveIntent(this, url)) {
                    Toast.makeText(
                        this,
                        Languages.getCantOpenLink(),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } ?: run {
                Toast.makeText(
                    this,
                    Languages.getGenericErrorMessage(),
                    Toast.LENGTH_SHORT
                ).show()

            }
            // finish() does not end onCreate. The WebView setup below still runs, but nothing is
            // loaded because the id check is repeated.
            finish()
        }
        webView = vg.findViewById(R.id.youtube_webview)
        val chromeClient = object : WebChromeClient() {
            private var fullscreenView: View? = null

            override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
                // This produces text like "[Line: 12] [Id: page] message", which is then logged at
                // the matching level.
                val message = java.lang.String.format("[Line: %s] [Id: %s] %s", cm.lineNumber(), cm.sourceId(), cm.message())
                when (cm.messageLevel()) {
                    ConsoleMessage.MessageLevel.DEBUG -> GBLog.d(TAG, message)
                    ConsoleMessage.MessageLevel.WARNING -> GBLog.w(TAG, message)
                    ConsoleMessage.MessageLevel.ERROR -> GBLog.e(TAG, message)
                    else -> GBLog.v(TAG, message)
                }
                // Returning true marks the message as handled.
                return true
            }

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                // A previous fullscreen view is removed first, so only one is attached to the
                // decor view.
                if (fullscreenView != null) {
                    window.decorView.let { (it as FrameLayout).removeView(fullscreenView) }
                }
                fullscreenView = view
                // -1, -1 are MATCH_PARENT for both dimensions, so the custom view covers the whole
                // window.
                window.decorView.let { (it as FrameLayout).addView(fullscreenView, FrameLayout.LayoutParams(-1, -1)) }
                fullscreenView!!.visibility = View.VISIBLE

                windowInsetsController.apply {
                    systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    hide(WindowInsetsCompat.Type.systemBars())
                }
            }

            override fun onHideCustomView() {
                // The view is only hidden. It stays attached until the next onShowCustomView
                // removes it.
                fullscreenView?.visibility = View.GONE

                windowInsetsController.apply {
                    systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_BARS_BY_SWIPE
                    show(WindowInsetsCompat.Type.systemBars())
                }
            }
        }
        webView?.apply {
            settings.javaScriptEnabled = true
            // Playback can start without a tap, which the template relies on to start the video.
            settings.mediaPlaybackRequiresUserGesture = false
            webChromeClient = chromeClient
            webViewClient = object : WebViewClient() {}
        }
        if (!videoId.isNullOrEmpty()) {
            val dimensions = this.getPlayerDimensions()

            // The !! throws if the template resource cannot be read. The size placeholders are
            // given in dp, not pixels.
            val html = DataManager.instance().getStringFromResources(R.raw.youtube_player_html)!!
                .replace("[YOUTUBE_ID]", videoId!!)
                .replace("[PLAYER_HEIGHT]", dimensions.y.getDp().toString())
                .replace("[PLAYER_WIDTH]", dimensions.x.getDp().toString())
            // The youtube.com base URL gives the page that origin for its requests.
            webView?.loadDataWithBaseURL("https://www.youtube.com", html, "text/html", "UTF-8", null)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        triggerPlayerSizeChange()
    }

    /**
     * The width is the full screen width. The height is the smaller of width/1.7 and the screen
     * height minus the collapsed navbar. Example: for a 1080x2340 screen, min(635.29, 2340 −
     * navbar) gives 635, and for 2340x1080, the navbar-limited height wins.
     */
    private fun getPlayerDimensions(): Point {
        val screenSize = UiUtils.getRealScreenDimensions(this)

        // the height that the player occupies on the screen
        val playerHeightRounded = Math
            .min(
                screenSize.x / 1.7f,
                screenSize.y.toFloat() - NavbarUtils.getCollapsedNavbarHeight(0)
            ).toInt()

        // the size the player should be sized to
        return Point(screenSize.x, playerHeightRounded)
    }

    private fun triggerPlayerSizeChange() {
        webView?.apply {
            val dimensions = getPlayerDimensions()
            // setPlayerSize must be defined by the loaded HTML template. The call does nothing
            // before the page loads or when no id was given.
            loadUrl("javascript:setPlayerSize(${dimensions.x.getDp()}, ${dimensions.y.getDp()})")
        }
    }

    /**
     * Always true, which matches the collapsed-height padding applied in onCreate.
     */
    override fun isNavbarCollapsed(): Boolean {
        return true
    }
}
