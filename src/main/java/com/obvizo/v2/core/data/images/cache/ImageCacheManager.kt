/*
 * Shares one memory cache, two disk caches (under "images" and "settings") and a map of loaded GIF
 * drawables, all built once when the object is first used. A lookup adds "/imagedata" to the name
 * and tries the memory cache first. It then tries the images disk cache, where a stored
 * GBImageDiskData is turned back into a GBImageData with its bitmap, and finally tries a preloaded
 * bitmap stored under an MD5-based name. Anything found on disk is put back into memory. Saving
 * writes to memory first and, when asked, writes the bitmap and a GBImageDiskData record to disk.
 */
package com.obvizo.v2.core.data.images.cache

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.obvizo.gbuikit.utils.GBUIDimension
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.CryptoHelper
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.models.GBImageDiskData
import java.io.File
import java.util.HashMap
import java.util.UUID

object ImageCacheManager {

    var mMemCache: GBImageCache
    private set
    var mDiskCache: DiskCache
    private set
    var mSettingsImageCache: DiskCache
    private set
    private var mLoadedGifs: HashMap<String, Drawable>?

    init {
        // Create the shared memory cache
        val cacheParams = GBImageCache.ImageCacheParams()
        // The size is kept in kilobytes. For example, a 256 MB heap limit gives 0.2 × 268435456 /
        // 1024, which rounds to 52429.
        cacheParams.setMemCacheSizePercent(0.2f) // 20% of the memory

        mMemCache = GBImageCache(cacheParams)
        mDiskCache = DiskCache(GBApplication.getSandboxDirPrefix() + "images")
        mSettingsImageCache = DiskCache(GBApplication.getSandboxDirPrefix() + "settings")

        mLoadedGifs = HashMap()
    }

    /**
     * Get ImageData from the cache (memory + disk)
     */
    fun getImageDataFromCache(_fileName: String, width: Int, height: Int, doResize: Boolean): GBImageData? {
        // The same suffix is used by saveImageDataInCache, so memory and disk keys match; for
        // example, "logo" becomes "logo/imagedata".
        val fileName = _fileName + "/imagedata"
        var imageData: GBImageData? = mMemCache?.getImageDataFromCache(fileName, width, height, doResize)
        if (imageData == null && mDiskCache != null) {
            GBLog.d("ImageCacheManager", "Image Data File  " + fileName + " not found in memory cache, try to load from disk cache ")
            val fromCache: Any? = mDiskCache?.getObject(fileName)
            // Any stored object that is not a GBImageDiskData counts as a miss.
            var diskData: GBImageDiskData? = if (fromCache is GBImageDiskData) fromCache else null
            if (diskData != null) {
                imageData = GBImageData(diskData)
                // addImageDataToCache builds its key from mViewWidth and mViewHeight, so the
                // requested size is set here before the entry goes into memory.
                imageData.setViewDimensions(width, height)

                // Load bitmap from the disk cache  if disk data exists and file is cached
                if (imageData!!.mBitmapPath != null) {
                    val file: File? = mDiskCache?.getFile(imageData!!.mBitmapPath, false)
                    // The !! throws if the disk cache returns no File for the path.
                    imageData!!.mBitmapAbsolutePath = file!!.absolutePath
                    // When only a height is known (width 0, height above 0), the bitmap is read
                    // with 0 and 0 as dimensions. Otherwise it is read at the view size.
                    if (imageData!!.mViewWidth == 0 && imageData!!.mViewHeight > 0) {
                        imageData!!.mBitmap = mDiskCache?.getBitmap(imageData!!.mBitmapPath, 0, 0)
                    } else {
                        imageData!!.mBitmap = mDiskCache?.getBitmap(imageData!!.mBitmapPath, imageData!!.mViewWidth, imageData!!.mViewHeight)
                    }
                }

                // Add data to Memory cache for later use
                if (mMemCache != null) {
                    mMemCache?.addImageDataToCache(fileName, imageData, doResize)
                }
            }
        }

        // The preloaded image is looked up by the name without the "/imagedata" suffix.
        if (imageData == null) {
            // Try to load the preloaded image
            imageData = ImageCacheManager.getPreloadedImageContent(_fileName, width, height, doResize)
        }

        return imageData
    }

    /**
     * Get ImageData from the cache (memory + disk)
     */
    fun getImageDataFromCache(_fileName: String, dimension: GBUIDimension, doResize: Boolean): GBImageData? {
        return getImageDataFromCache(_fileName, dimension.w, dimension.h, doResize)
    }

    /**
     * Get ImageData from the memory cache, falling back to the non-resized entry
     */
    fun getImageFromMemoryCache(_fileName: String, width: Int, height: Int, doResize: Boolean): GBImageData? {
        val fileName = _fileName + "/imagedata"
        var imageData: GBImageData? = mMemCache?.getImageDataFromCache(fileName, width, height, doResize)
        // If the resized key misses, the plain key is tried. For "a" at 300 by 200, the keys
        // "a/imagedata300200" and then "a/imagedata" are tried.
        if (imageData == null && doResize) {
            imageData = mMemCache?.getImageDataFromCache(fileName, width, height, false)
        }

        return imageData
    }

    /**
     * Get ImageData from the memory cache
     */
    fun getImageFromMemoryCache(_fileName: String, dimension: GBUIDimension, doResize: Boolean): GBImageData? {
        return getImageFromMemoryCache(_fileName, dimension.w, dimension.h, doResize)
    }

    /**
     * Get preloaded image content from the disk cache
     */
    private fun getPreloadedImageContent(fileName: String, width: Int, height: Int, doResize: Boolean): GBImageData? {
        var imageData: GBImageData? = null
        if (mDiskCache != null) {
            // The preload file name comes from the raw name, not the suffixed one.
            val bitmap: Bitmap? = mDiskCache?.getBitmap(ImageCacheManager.getPreloadingFilename(fileName), false, width, height)

            if (bitmap != null) {
                imageData = GBImageData()
                // Preloaded images are always marked as PNG.
                imageData.mFileFormat = GBImageDiskData.FileFormat.PNG
                imageData.mBitmap = bitmap
                mDiskCache?.path?.let { path ->
                    imageData.mBitmapPath = path + "/" + ImageCacheManager.getPreloadingFilename(fileName)
                }

                if (mMemCache != null) {
                    // The entry is stored under the suffixed name, so the next
                    // getImageDataFromCache call finds it in memory.
                    mMemCache?.addImageDataToCache(fileName + "/imagedata", imageData, doResize)
                }
            }
        }
        return imageData
    }

    /**
     * Save the imagedata and its bitmap
     */
    private fun saveOnDiskCache(fileName: String, imageData: GBImageData?) {
        if (imageData?.mFileFormat != null && mDiskCache != null) {
            // Save the bitmap in cache - Use DiskCache formatting to save the bitmap in cache
            if (imageData.mBitmap != null && imageData.mFileFormat != null) {
                // Only the PNG format is saved as PNG; any other format is compressed as JPEG.
                val format = if (imageData.mFileFormat == GBImageDiskData.FileFormat.PNG) {
                    Bitmap.CompressFormat.PNG
                } else {
                    Bitmap.CompressFormat.JPEG
                }
                // The random UUID gives each save a new bitmap path, such as
                // "a/imagedata/bitmap/<uuid>", so an earlier bitmap file is not overwritten.
                imageData.mBitmapPath = fileName + "/bitmap/" + UUID.randomUUID()

                mDiskCache?.saveBitmap(imageData.mBitmap, imageData.mBitmapPath, format)
            } else {
                // Without a bitmap the path is empty, and getFile below is still called with it.
                imageData.mBitmapPath = ""
            }

            // Save GBImageDiskData in cache
            val diskImageData = GBImageDiskData()
            diskImageData.mBitmapPath = imageData.mBitmapPath
            diskImageData.mFileFormat = imageData.mFileFormat
            diskImageData.mImageByteArray = imageData.mImageByteArray
            diskImageData.mHeaders = imageData.mHeaders

            val file : File? = mDiskCache?.getFile(imageData.mBitmapPath, false)
            diskImageData.mBitmapAbsolutePath = file!!.absolutePath

            // The key is the suffixed name, which getImageDataFromCache passes to getObject.
            mDiskCache?.saveObject(diskImageData, fileName);
        }
    }

    /**
     * Save the ImageData in Memory + Disk cache
     */
    fun saveImageDataInCache(fileName: String, imageData: GBImageData?, useDiskCache: Boolean, doResize: Boolean) {
        if (imageData == null) return

        val diskAndMemoryFileName = fileName + "/imagedata"

        // Save the data in memory
        if (mMemCache != null) {
            // Memory is written even when useDiskCache is false; the key uses the view size stored
            // in imageData when doResize is true.
            mMemCache?.addImageDataToCache(diskAndMemoryFileName, imageData, doResize)
        }

        if (mDiskCache != null && useDiskCache) {
            // Save data in DiskCache
            saveOnDiskCache(diskAndMemoryFileName, imageData)
        }
    }

    /**
     *  Get loaded gif from cache
     */
    fun getLoadedGifFromCache(fileName: String): Drawable? {
        if (mLoadedGifs?.containsKey(fileName) == true) {
            return mLoadedGifs?.get(fileName)
        }

        return null
    }

    /**
     * Save loaded gif in cache
     */
    fun saveLoadedGifInCache(fileName: String, gifDrawable: Drawable) {
        // The map is null after cleanImageCache, so it is created again here on the next save.
        if (mLoadedGifs == null) {
            mLoadedGifs = HashMap<String, Drawable>()
        }
        mLoadedGifs?.put(fileName, gifDrawable);
    }

    /**
     * Clean image cache - Must be used in background thread
     */
    fun cleanImageCache() {
        if (mDiskCache != null) {
            mDiskCache?.emptyCache()
        }

        if (mMemCache != null) {
            mMemCache?.clearCache()
        }

        // All GIF drawables are dropped at once; saveLoadedGifInCache creates a new map when
        // needed.
        mLoadedGifs = null;
    }


    /**
     * Compute the file name of a preloaded image
     */
    fun getPreloadingFilename(fileName: String): String {
        // The MD5 hash of the name gets the "preload" suffix; this name is used by
        // getPreloadedImageContent to find the bitmap.
        return CryptoHelper.toMD5(fileName) + "preload";
    }

}
