/*
 * Each builder call stores one option on the fresh loader that init() returns, and loadImage then
 * runs the load once. loadImage tags the view with a GBImageRequestTag and starts a main-thread
 * coroutine, which searches on the IO dispatcher and shows the result back on the main thread. The
 * search tries plugins, then mImageData, then the caches, then downloadOnce. downloadOnce touches
 * GBImageDownloadManager's stack only on the main thread, so a url is downloaded by one request
 * while later ones wait for its result.
 */
package com.obvizo.v2.core.data.images

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ImageResizer
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.images.helpers.GBGifMediaHelper
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.models.GBImageDiskData
import com.obvizo.v2.core.data.images.models.GBImageRequestTag
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.plugins.AbsBaseImagePlugin
import com.obvizo.v2.core.data.images.plugins.AbsSynchronizedImagePlugin
import com.obvizo.v2.core.data.images.v2.GBImageDownloadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import kotlin.coroutines.resume

/**
 * Loads an image into an ImageView: GBImageLoader.init().url(u).displayInto(v)…loadImage().
 * The default bitmap shows at once; plugins run first (they may give the image themselves), then
 * the memory cache (and the disk cache with useCache), then one download per url shared by every
 * view waiting for it (GBImageDownloadManager). A view recycled for another request before the
 * image arrives is left alone.
 */
class GBImageLoader private constructor() {

    /** Url of the image (a plugin may set it). */
    var mFileUrl: String? = null
    /**
     * Read once in loadImage; from then on the coroutine holds the view itself.
     */
    var mImageView: WeakReference<ImageView>? = null
    /** Image given by a plugin instead of the download. */
    var mImageData: GBImageData? = null

    private var mDefaultBitmap: Bitmap? = null
    private var mUseDiskCache = false
    private var mDoResize = true
    private var mListener: ImageFileListener? = null
    /**
     * findImage runs these in insertion order, and display asks them in the same order.
     */
    private val mPlugins = ArrayList<AbsBaseImagePlugin>()

    fun url(url: String?) = apply { mFileUrl = url }

    fun defaultBitmap(bitmap: Bitmap?) = apply { mDefaultBitmap = bitmap }

    fun addImagePlugin(plugin: AbsBaseImagePlugin) = apply {
        // Lets a synchronized plugin set this loader's mImageData through loadImageOnMainThread.
        plugin.mImageLoader = this
        mPlugins.add(plugin)
    }

    /** Keeps the image in the disk cache too. */
    fun useCache() = apply { mUseDiskCache = true }

    /** Keeps the image at its own size instead of fitting it to the view. */
    fun noResize() = apply { mDoResize = false }

    fun displayInto(imageView: ImageView?) = apply { mImageView = imageView?.let { WeakReference(it) } }

    fun listener(listener: ImageFileListener?) = apply { mListener = listener }

    fun loadImage() {
        val imageView = mImageView?.get()
        if (imageView != null) {
            // Resets the view at once, so it does not keep an earlier image while this load runs.
            if (mDefaultBitmap != null) imageView.setImageBitmap(mDefaultBitmap) else imageView.setImageDrawable(null)
        }
        mListener?.onImageFileLoadStarted()
        // Size at call time; a view not laid out yet gives 0 by 0, so download decodes at full
        // size.
        val width = imageView?.width ?: 0
        val height = imageView?.height ?: 0

        lateinit var requestTag: GBImageRequestTag
        // LAZY start: the body reads requestTag, which is assigned only after launch returns, so
        // job.start() waits until the tag exists and is on the view.
        val job = CoroutineScope(Dispatchers.Main).launch(start = CoroutineStart.LAZY) {
            val imageData = withContext(Dispatchers.IO) { findImage(imageView, width, height) }
            // A view given to a later request meanwhile keeps that request's image
            if (imageView == null || imageView.getTag(R.id.gb_image_request_tag) === requestTag) display(imageView, imageData)
        }
        requestTag = GBImageRequestTag(job, mFileUrl)
        imageView?.setTag(R.id.gb_image_request_tag, requestTag)
        job.start()
    }

    private suspend fun findImage(imageView: ImageView?, width: Int, height: Int): GBImageData? {
        for (plugin in mPlugins) {
            // A synchronized plugin is awaited before the next plugin runs, so plugins finish
            // strictly in order.
            plugin.runPluginBeforeHTTPRequest()
            if (plugin is AbsSynchronizedImagePlugin) plugin.awaitExecution()
        }
        // A plugin's image skips the caches and the download and is not saved in the cache.
        mImageData?.let { return it }
        val url = mFileUrl
        if (!Utils.isStringValid(url)) return null
        val cached = if (mUseDiskCache) ImageCacheManager.getImageDataFromCache(url!!, width, height, mDoResize)
        else ImageCacheManager.getImageFromMemoryCache(url!!, width, height, mDoResize)
        return cached ?: downloadOnce(url, imageView, width, height)
    }

    /** Downloads the url, or waits for the download another request has already started. */
    private suspend fun downloadOnce(url: String, imageView: ImageView?, width: Int, height: Int): GBImageData? {
        // The check and the claim run together on the main thread, so two loads of one url cannot
        // both see false and both download.
        val alreadyLoading = withContext(Dispatchers.Main) {
            GBImageDownloadManager.isImageInStack(url).also { if (!it) GBImageDownloadManager.setImageInStack(url) }
        }
        if (alreadyLoading) {
            return withContext(Dispatchers.Main) {
                // Waits for the first request's notifyObservers and receives its result, null when
                // that download failed; isActive avoids resuming a cancelled waiter.
                suspendCancellableCoroutine { cont ->
                    GBImageDownloadManager.registerObserverForImage(url) { if (cont.isActive) cont.resume(it) }
                }
            }
        }
        // Any exception becomes null, so the waiters are still notified and the url still leaves
        // the stack.
        val imageData = try {
            download(url, imageView, width, height)
        } catch (e: Exception) {
            GBLog.e(TAG, "Failed to load image $url", e)
            null
        }
        withContext(Dispatchers.Main) {
            GBImageDownloadManager.notifyObservers(url, imageData)
            GBImageDownloadManager.removeImageFromStack(url)
        }
        return imageData
    }

    private fun download(url: String, imageView: ImageView?, width: Int, height: Int): GBImageData? {
        val result = GBNetworkManager.instance().get(url, null)
        // A non-2xx answer is logged and gives null, so nothing is cached.
        if (!result.is2XX) {
            GBLog.w(TAG, "Image $url answered ${result.httpCode}")
            return null
        }
        val bytes = result.downloadStream?.use { it.readBytes() } ?: return null
        val imageData = GBImageData()
        imageData.setViewDimensions(width, height)
        // Null header keys are dropped, and each value list is copied into a new ArrayList inside
        // a HashMap.
        imageData.mHeaders = result.headers?.filterKeys { it != null }
            ?.mapValuesTo(HashMap()) { ArrayList(it.value) }
        imageData.mFileFormat = formatOf(bytes)
        // A GIF keeps its raw bytes and is decoded by GBGifMediaHelper for the view.
        if (imageData.mFileFormat == GBImageDiskData.FileFormat.GIF) {
            imageData.mImageByteArray = bytes
            GBGifMediaHelper.initMediaHelper(imageView).decodeImageData(imageData, url)
        } else {
            // Sampled only when resizing is on and both sizes are known: a 300 by 200 view
            // samples, a 0 by 0 view decodes whole.
            imageData.mBitmap = if (mDoResize && width > 0 && height > 0) ImageResizer.decodeSampledBitmapFromByteArray(bytes, width, height)
            else BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            // Bytes BitmapFactory cannot decode give null and are not cached.
            if (imageData.mBitmap == null) return null
        }
        // Reached only with a decoded image, so this path caches no failed download.
        ImageCacheManager.saveImageDataInCache(url, imageData, mUseDiskCache, mDoResize)
        return imageData
    }

    private fun display(imageView: ImageView?, imageData: GBImageData?) {
        val bitmap = imageData?.mBitmap
        // Failure means no data or nothing showable; the listener gets a GBImageData holding the
        // default bitmap and marked mIsDefaultData, and the view keeps what loadImage put in it.
        if (imageData == null || (bitmap == null && imageData.mImageByteArray == null && imageData.mAnimatedDrawable == null)) {
            val defaultData = GBImageData()
            defaultData.mBitmap = mDefaultBitmap
            defaultData.mIsDefaultData = true
            mListener?.onImageFileLoadFailed(GBImageResponse(defaultData))
            return
        }
        if (imageView != null) {
            if (imageData.mFileFormat == GBImageDiskData.FileFormat.GIF) {
                val gifHelper = GBGifMediaHelper.initMediaHelper(imageView)
                // A GIF from the cache may carry only bytes; it is decoded here with the loader's
                // url, or "" when there is none.
                if (imageData.mAnimatedDrawable == null) gifHelper.decodeImageData(imageData, mFileUrl ?: "")
                gifHelper.displayGIF(imageData)
            } else if (bitmap != null && mPlugins.none { it.displayImage(imageView, bitmap) }) {
                imageView.setImageBitmap(bitmap)
            }
        }
        mListener?.onImageFileLoadSuccess(GBImageResponse(imageData))
    }

    companion object {
        private const val TAG = "GBImageLoader"

        fun init(): GBImageLoader = GBImageLoader()

        /** GIF, PNG or JPEG (anything else) by the file's first bytes. */
        private fun formatOf(bytes: ByteArray): GBImageDiskData.FileFormat = when {
            bytes.size >= 3 && bytes[0] == 'G'.code.toByte() && bytes[1] == 'I'.code.toByte() && bytes[2] == 'F'.code.toByte() ->
                GBImageDiskData.FileFormat.GIF
            // Needs at least four bytes but checks two; everything else, including an empty array,
            // counts as JPEG.
            bytes.size >= 4 && bytes[0] == 0x89.toByte() && bytes[1] == 'P'.code.toByte() -> GBImageDiskData.FileFormat.PNG
            else -> GBImageDiskData.FileFormat.JPEG
        }
    }
}
