package com.obvizo.v2.core.common.utils

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat
import com.obvizo.v2.InsetsManager

/**
 * The system navigation bar of a screen, following what the screen shows at its bottom: while an
 * ad banner or the mini player sits there, the bar is opaque black with light buttons, so it
 * reads as part of them; otherwise it is see-through and the screen's content runs under it.
 */
object NavigationBarManager {

    private const val TAG = "NavigationBarManager"

    fun manageNavigationBarColor(activity: Activity, screenState: InsetsManager.OnScreenState?) {
        val window = activity.window ?: return
        val bottomBarShown = screenState != null &&
                (screenState.bannerAdState == InsetsManager.OnScreenVisibility.VISIBLE ||
                        screenState.transversalPlayerState == InsetsManager.OnScreenVisibility.VISIBLE)
        @Suppress("DEPRECATION")
        window.navigationBarColor = if (bottomBarShown) Color.BLACK else Color.TRANSPARENT
        if (bottomBarShown) {
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = false
        }
        GBLog.v(TAG, "Navigation bar ${if (bottomBarShown) "opaque" else "see-through"} for ${activity.javaClass.simpleName}")
    }
}
