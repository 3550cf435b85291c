/*
 * Holds one URL's image, null until it is delivered, and the callbacks waiting for it.
 */
package com.obvizo.v2.core.data.images.v2

import com.obvizo.v2.core.data.images.models.GBImageData

data class ImageDownloadStack(
    val imageUrl: String,
    var imageData: GBImageData? = null,
    val observers: ArrayList<((GBImageData?) -> (Unit))> = arrayListOf()
)
