package com.obvizo.v2.core.data.images.plugins

import android.graphics.Bitmap
import android.widget.ImageView
import com.obvizo.v2.core.data.images.GBImageLoader

/**
 * A step that GBImageLoader runs for one load: before the caches and the download (which it may
 * replace by setting the loader's mImageData), and when the bitmap is shown.
 */
abstract class AbsBaseImagePlugin {

    /** The loader running this plugin, set by GBImageLoader.addImagePlugin. */
    var mImageLoader: GBImageLoader? = null

    /** Runs on a background thread before the loader looks for the image; nothing by default. */
    open fun runPluginBeforeHTTPRequest() {}

    /** Shows [bitmap] in [imageView] its own way; false (the default) lets the loader set it. */
    open fun displayImage(imageView: ImageView, bitmap: Bitmap): Boolean = false
}
