package com.obvizo.gbuikit.utils

/**
 * A width and a height in pixels (W and H name the same two values).
 */
data class GBUIDimension(val w: Int, val h: Int) {
    @get:JvmName("getWidth")
    val W: Int get() = w
    @get:JvmName("getHeight")
    val H: Int get() = h
}
