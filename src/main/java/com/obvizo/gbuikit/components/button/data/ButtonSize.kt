package com.obvizo.gbuikit.components.button.data

/**
 * Button sizes; [height] is in dp.
 */
enum class ButtonSize(val height: Int) {
    SMALL(32),
    MEDIUM(40),
    LARGE(48)
}
