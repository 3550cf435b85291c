package com.obvizo.v2.core.common.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.core.common.music.GBTransversalPlayerManager

/**
 * Colours the system navigation bar of an activity after its screen state (see [InsetsManager]).
 */
object NavigationBarManager {

    private const val TAG = "NavigationBarManager"

    /**
     * While the mini player is shown above the navigation bar, the bar takes the player's
     * background so both read as one block; otherwise the bar is transparent and the screen draws
     * under it. Its icons are dark on a light colour, light on a dark one.
     */
    fun manageNavigationBarColor(activity: Activity, screenState: InsetsManager.OnScreenState) {
        val window = activity.window ?: return
        val playerVisible = screenState.transversalPlayerState == InsetsManager.OnScreenVisibility.VISIBLE

        val barColor = if (playerVisible) GBTransversalPlayerManager.playerBackgroundColor else Color.TRANSPARENT
        window.navigationBarColor = barColor

        // Behind a transparent bar the icons follow the window background, when it is a plain colour.
        val colorBehindIcons: Int? = if (playerVisible) {
            barColor
        } else {
            (window.decorView.background as? ColorDrawable)?.color?.takeIf { Color.alpha(it) != 0 }
        }
        if (colorBehindIcons != null) {
            val isLight = ColorUtils.calculateLuminance(colorBehindIcons) > 0.5
            WindowCompat.getInsetsController(window, window.decorView)?.isAppearanceLightNavigationBars = isLight
        }
        GBLog.d(TAG, "Navigation bar of ${activity.javaClass.simpleName}: player visible=$playerVisible")
    }
}
