package com.obvizo.v2.core.data.images

import com.obvizo.v2.core.data.images.models.GBImageResponse

/**
 * Told by GBImageLoader when a load starts (the default image is then shown), succeeds or fails
 * (the default image stays).
 */
interface ImageFileListener {
    fun onImageFileLoadStarted()
    fun onImageFileLoadSuccess(response: GBImageResponse)
    fun onImageFileLoadFailed(response: GBImageResponse)
}
