/*
 * Makes the view fully transparent, sets the bitmap, then animates alpha to 1 over 250 ms;
 * returning true tells GBImageLoader not to set the bitmap itself.
 */
package com.obvizo.v2.core.data.images.plugins

import android.graphics.Bitmap
import android.widget.ImageView

/**
 * Shows the loaded image by fading it in.
 */
class FadeDisplayImagePlugin : AbsBaseImagePlugin() {

    override fun displayImage(imageView: ImageView, bitmap: Bitmap): Boolean {
        imageView.alpha = 0f
        imageView.setImageBitmap(bitmap)
        imageView.animate().alpha(1f).setDuration(FADE_DURATION_MS).start()
        return true
    }

    private companion object {
        const val FADE_DURATION_MS = 250L
    }
}
