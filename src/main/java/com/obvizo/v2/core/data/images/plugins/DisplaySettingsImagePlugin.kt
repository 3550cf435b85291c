/*
 * Loads a settings image into the loader's ImageView by one of two paths. DEFAULT looks the bitmap
 * up synchronously, first in the memory cache and then in the settings file cache, and finishes at
 * once. FOCALPOINT asks SettingsFocalPointImagesManager for a bitmap sized to the view. It fetches
 * that bitmap on the IO dispatcher and passes it back on the main thread. Unless useImageHeight is
 * set, it waits through a pre-draw listener until the view has a measured height.
 */
package com.obvizo.v2.core.data.images.plugins

import android.view.ViewTreeObserver
import android.webkit.URLUtil
import android.widget.ImageView
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ImageResizer
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.settingsfocalpoint.SettingsFocalPointImagesManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Used to display images from SETTINGS data
 */
class DisplaySettingsImagePlugin(private val imageName: String?, private val imageType: ImageType, private val useImageHeight: Boolean) : AbsSynchronizedImagePlugin() {

    val TAG: String = "DisplaySettingsImagePlugin"

    /**
     * Chooses the branch in runPluginBeforeHTTPRequest: DEFAULT reads caches synchronously, and
     * FOCALPOINT loads asynchronously through the focal point manager.
     */
    enum class ImageType {
        DEFAULT, FOCALPOINT
    }

    /**
     * Nothing in this class assigns these, so every cache lookup, decode and setViewDimensions
     * call here receives -1 for both.
     */
    private var mWidth = -1
    private var mHeight = -1

    /**
     * For settings images.
     */
    override fun runPluginBeforeHTTPRequest() {
        // A valid URL is also handed to the loader as its file URL; a plain name skips this but
        // can still be loaded below.
        if (URLUtil.isValidUrl(imageName)) {
            mImageLoader?.mFileUrl = imageName
        }

        if (Utils.isStringValid(imageName)) {
            // Without a live ImageView there is nothing to size or fill, so the plugin ends here.
            val imageView = mImageLoader?.mImageView?.get() as? ImageView ?: run {
                finishExecution()
                return
            }

            when(imageType) {
                ImageType.DEFAULT -> {
                    mImageLoader?.mImageData = getSettingsImageDataFromUrl(imageName!!)
                    finishExecution()
                }
                ImageType.FOCALPOINT -> {
                    // With useImageHeight the load starts straight away; otherwise it waits for a
                    // measured height.
                    if(useImageHeight)
                        loadImageBySettingsImageId()
                    else getSettingsFocalImageData()
                }
            }
        }
        else {
            finishExecution()
        }
    }

    /**
     * Retrieves settings images data
     * @param urlStr image url
     * @return return bitmap data
     */
    private fun getSettingsImageDataFromUrl(urlStr: String): GBImageData? {
        // A memory miss falls back to decoding the file from the settings cache, and the result is
        // added to memory under the same URL key so the next call returns from memory. Returns
        // null when neither cache yields a bitmap.
        var imageData: GBImageData? = ImageCacheManager.mMemCache?.getImageDataFromCache(urlStr, mWidth, mHeight, true) // Look for data in memory
        if (imageData == null) {  // no data in memory
            // Look in filesystem
            val path = ImageCacheManager.mSettingsImageCache?.getFile(urlStr, false)?.absolutePath
            val bitmap = ImageResizer.decodeSampledBitmapFromFile(path, mWidth, mHeight)
            if (bitmap != null) {
                imageData = GBImageData()
                imageData.mBitmap = bitmap
                imageData.setViewDimensions(mWidth, mHeight)
                ImageCacheManager.mMemCache?.addImageDataToCache(urlStr, imageData, true) // Add data to memory
            }
        }
        return imageData
    }

    /**
     * Retrieves the focal point settings image
     */
    private fun getSettingsFocalImageData() {
        val imageView = mImageLoader?.mImageView?.get() as ImageView
        if (imageView.measuredHeight > 0) {
            loadImageBySettingsImageId()
        } else {
            val viewTreeObserver = (mImageLoader?.mImageView?.get() as ImageView).viewTreeObserver
            // The listener runs before each frame and always returns true so drawing goes on. It
            // unregisters itself once the height is positive, so the load starts only once.
            viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {

                override fun onPreDraw(): Boolean {
                    val imageView = mImageLoader?.mImageView?.get() as ImageView
                    if (imageView.measuredHeight > 0) {
                        loadImageBySettingsImageId()

                        try {
                            val viewTreeObserver = (mImageLoader?.mImageView?.get() as ImageView).viewTreeObserver
                            viewTreeObserver?.removeOnPreDrawListener(this)
                        } catch (e: Exception) {
                            GBLog.e(TAG, "Failed to remove imageview onPreDrawListener")
                        }
                    }

                    return true
                }
            })
        }
    }

    /**
     * Loads an image by image Id
     */
    private fun loadImageBySettingsImageId() {
        // The bitmap is fetched on IO, then loadImageOnMainThread is called on Main.
        CoroutineScope(Dispatchers.IO).launch {
            val imageData = getFocalImageData(mImageLoader?.mImageView?.get() as? ImageView)

            withContext(Dispatchers.Main) {
                loadImageOnMainThread(this@DisplaySettingsImagePlugin, imageData)
            }
        }
    }

    private suspend fun getFocalImageData(imageView: ImageView?): GBImageData? {
        // Uses the laid-out width and height rather than the measured ones, and a null view gives
        // null data. The returned data holds only the bitmap, with no view dimensions set.
        val viewWidth = imageView?.width
        val viewHeight = imageView?.height

        if (viewWidth != null && viewHeight != null) {
            val bitmap = SettingsFocalPointImagesManager.getInstance().getFocalPointBitmap(
                    imageName, viewWidth, viewHeight)

            if (bitmap != null) {
                val imageData = GBImageData()
                imageData.mBitmap = bitmap
                return imageData
            }
        }
        return null
    }
}
