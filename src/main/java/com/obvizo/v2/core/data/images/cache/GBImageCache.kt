package com.obvizo.v2.core.data.images.cache

import androidx.collection.LruCache
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.images.models.GBImageData
import kotlin.math.roundToInt

class GBImageCache(cacheParams: ImageCacheParams) {

    private var mMemoryCache: LruCache<String, GBImageData>? = null

    init {
        init(cacheParams)
    }

    /**
     * Initialize the memory cache
     * @param cacheParams
     */
    private fun init(cacheParams: ImageCacheParams) {
        // Set up memory cache
        GBLog.i("GBImageCache", "Memory cache created (size = " + cacheParams.memCacheSize + ")")
        mMemoryCache = object : LruCache<String, GBImageData>(cacheParams.memCacheSize) {
            // The size is in kilobytes, so each entry counts the kilobytes of its bitmap and bytes (at least 1)
            override fun sizeOf(key: String, value: GBImageData): Int =
                maxOf(1, ((value.mBitmap?.byteCount ?: 0) + (value.mImageByteArray?.size ?: 0)) / 1024)
        }
    }

    /**
     * Add a ImageData to the memory cache if it is not already there
     * @param fileName
     * @param gbImageData
     */
    fun addImageDataToCache(fileName: String?, gbImageData: GBImageData?, doResize: Boolean) {

        fileName?.let { name->
            gbImageData?.let { imageData->
                val key = formatNameForMemCache(name, imageData.mViewWidth, imageData.mViewHeight, doResize)
                // An existing entry is never replaced, so a second add under the same key keeps
                // the first image data.
                if (mMemoryCache != null && mMemoryCache!![key] == null) {
                    mMemoryCache?.put(key, imageData)
                }
            }
        }
    }

    /**
     * Get a ImageData from the memory cache
     * @param fileName
     * @param width
     * @param height
     * @return
     */
    fun getImageDataFromCache(fileName: String, width: Int, height: Int, doResize: Boolean): GBImageData? {

        var imageData: GBImageData? = null
        val key: String = formatNameForMemCache(fileName, width, height, doResize)

        if (mMemoryCache != null) {
            mMemoryCache?.let {
                imageData = it[key]
            }
            if (imageData != null) {
                return imageData
            }
        }

        return null
    }


    /**
     * Clear the memory cache
     */
    fun clearCache() {
        if (mMemoryCache != null) {
            mMemoryCache!!.evictAll()
            GBLog.i("GBImageCache", "Image memory cache cleared")
        }
    }

    /**
     * Current formatting for the memory cache
     * (file name followed by width and height when resized)
     * @param fileName
     * @param width
     * @param height
     * @param doResize
     * @return the formatted string
     */
    private fun formatNameForMemCache(fileName: String, width: Int, height: Int, doResize: Boolean): String {
        // Width and height are appended with no separator, so 12x345 and 123x45 both give
        // "name12345" and share one entry.
        return if (doResize) "${fileName}${width}${height}" else fileName
    }

    /**
     * Class for all the cache parameters
     */
    class ImageCacheParams {
        /**
         * Default of 5120 kilobytes applies only until setMemCacheSizePercent is called; the
         * cache counts each image by the kilobytes of its bitmap and bytes.
         */
        var memCacheSize = 1024 * 5
            private set


        /**
         * Set the memory cache max size as a percentage of the maximum available memory (between 2 and 80 %)
         * @param percent
         */
        fun setMemCacheSizePercent(percent: Float) {
            // Values outside 0.02 to 0.8 throw before memCacheSize changes, so a rejected call
            // keeps the previous size.
            if (percent < 0.02f || percent > 0.8f) {
                throw IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.02 and 0.8 (inclusive)")
            }
            // Result is in kilobytes of heap: 0.2 of a 256 MB max heap gives 0.2 * 268435456 /
            // 1024 = 52429.
            memCacheSize = (percent * Runtime.getRuntime().maxMemory() / 1024).roundToInt()
        }
    }

    companion object

}
