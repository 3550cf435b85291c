package com.obvizo.v2.core.data.images.views

import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import com.obvizo.v2.GBApplication

/**
 * The frames of a decoded GIF played as an animation (before API 28, which has
 * AnimatedImageDrawable).
 */
class AnimatedGifDrawable : AnimationDrawable() {

    /** Adds a frame shown for [delay] ms; a frame the decoder could not draw is skipped. */
    fun addBitmapFrame(frame: Bitmap?, delay: Int) {
        frame ?: return
        addFrame(BitmapDrawable(GBApplication.getAppResources(), frame), delay)
    }
}
