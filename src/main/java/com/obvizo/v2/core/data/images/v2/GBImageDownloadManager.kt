/*
 * Keeps one shared list of per-URL entries, each holding an image once it arrives and the
 * callbacks waiting for it. A URL must first be added with setImageInStack; until then
 * registerObserverForImage and notifyObservers find no entry and do nothing.
 * registerObserverForImage calls the callback at once if data is already stored, or else queues
 * it. notifyObservers stores the result and calls every queued callback, and removeImageFromStack
 * drops the entry.
 */
package com.obvizo.v2.core.data.images.v2

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.images.models.GBImageData

object GBImageDownloadManager {

    private const val TAG = "GBImageDownloadManager"
    private val mImageStack = ArrayList<ImageDownloadStack>()

    fun isImageInStack(imageUrl: String): Boolean = getImageFromStack(imageUrl) != null

    private fun getImageFromStack(imageUrl: String): ImageDownloadStack? {
        val stack = try {
            // Matches by string content and returns the first entry, so at most one entry per URL
            // is expected.
            mImageStack.firstOrNull { it.imageUrl.contentEquals(imageUrl) }
        } catch (e: Exception) {
            GBLog.e(TAG, "Failed to get image from stack.")
            null
        }
        return stack
    }

    fun registerObserverForImage(imageUrl: String, onImageRetreived: ((GBImageData?) -> (Unit))) {
        val imageStack = getImageFromStack(imageUrl)

        // Data stored as null by notifyObservers counts as not yet arrived, so later callbacks are
        // queued instead of being called.
        if (imageStack?.imageData != null) {
            onImageRetreived.invoke(imageStack.imageData!!)
        } else imageStack?.observers?.add(onImageRetreived)
    }

    fun notifyObservers(imageUrl: String, imageData: GBImageData?) {
        val imageStack = getImageFromStack(imageUrl)
        imageStack?.imageData = imageData
        // Callbacks stay in the list after being called, so a second notify for the same URL calls
        // them again.
        imageStack?.observers?.forEach {
            it.invoke(imageData)
        }
    }

    fun setImageInStack(imageUrl: String) {
        val imageStack = getImageFromStack(imageUrl)
        // The null check stops duplicate entries for the same URL.
        if (imageStack == null && Utils.isStringValid(imageUrl)) {
            mImageStack.add(ImageDownloadStack(imageUrl))
        }
    }

    fun removeImageFromStack(imageUrl: String?) {
        try {
            if (Utils.isStringValid(imageUrl)) {
                mImageStack.forEach {
                    if (it.imageUrl.contentEquals(imageUrl!!)) {
                        mImageStack.remove(it)
                        // Returning right after the removal stops the loop from going on over the
                        // changed list.
                        return
                    }
                }
            }
        } catch (e: Exception) {
            GBLog.e(TAG, "Failed to remove image from stack.")
        }
    }
}
