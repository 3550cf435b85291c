package com.obvizo.v2.core.data.models

/**
 * The system bars and display cutout insets of the foreground window, in pixels, and whether the
 * soft keyboard is shown over it.
 */
data class GBWindowInsets(
    val left: Int = 0,
    val top: Int = 0,
    val right: Int = 0,
    val bottom: Int = 0,
    val isKeyboardVisible: Boolean = false
)
