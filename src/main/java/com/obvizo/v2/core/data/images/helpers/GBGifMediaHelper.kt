/*
 * Turns raw image bytes into either a static bitmap or an animated drawable, and shows the result
 * in a weakly held ImageView, with optional tap-to-pause and a pause overlay. On API 28 and later,
 * animation comes from ImageDecoder as an AnimatedImageDrawable. Below that, GifDecoder frames are
 * copied into an AnimatedGifDrawable. The chained setters must run before decodeImageData, because
 * mIsAnimated picks the decoding path, and displayGIF later reads the same flags. Decode results
 * land in instance fields, are copied into the passed GBImageData, and the file-name overload
 * reads and fills ImageCacheManager.
 */
package com.obvizo.v2.core.data.images.helpers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ImageResizer
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.images.helpers.gifdecoder.GifDecoder
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.views.AnimatedGifDrawable
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

class GBGifMediaHelper {
    private val TAG = GBGifMediaHelper::class.java.simpleName
    /**
     * Each of these three holds the result of the latest decode and is overwritten by the next
     * one, so one helper instance reflects only its most recent image.
     */
    private var mGifDrawable: AnimatedGifDrawable? = null
    private var mAnimatedDrawable: Drawable? = null
    private var mImageBitmap: Bitmap? = null
    private var mIsAnimated = true
    private var mShouldPauseOnClick = false
    private var mAddAnimationPauseOverlay = false
    private var mOverlayBitmap: Bitmap? = null

    /**
     * Held weakly so the helper does not keep the view alive; it stays null when the helper was
     * built with a null view, and then displayGIF and decodeBitmap return early.
     */
    private var mImageView: WeakReference<ImageView>? = null

    /**
     * Toggles playback on tap. A running drawable goes through stopGIFAnimation, which may also
     * add the pause overlay; a stopped one is simply restarted. The drawable type checked depends
     * on the API level, so it matches what decodeImageData produced on this device.
     */
    private var imageViewOnclickListener = View.OnClickListener {
        if (Utils.hasPie_API28()) {
            if (mImageView!!.get()!!.drawable != null && mImageView!!.get()!!.drawable is AnimatedImageDrawable) {
                if ((mImageView!!.get()!!.drawable as AnimatedImageDrawable).isRunning) {
                    this@GBGifMediaHelper.stopGIFAnimation()
                } else {
                    (mImageView!!.get()!!.drawable as AnimatedImageDrawable).start()
                }
            }
        } else {
            if (mImageView!!.get()!!.drawable != null && mImageView!!.get()!!.drawable is AnimatedGifDrawable) {
                if ((mImageView!!.get()!!.drawable as AnimatedGifDrawable).isRunning) {
                    this@GBGifMediaHelper.stopGIFAnimation()
                } else {
                    (mImageView!!.get()!!.drawable as AnimatedGifDrawable).start()
                }
            }
        }
    }

    companion object {
        fun initMediaHelper(imageView: ImageView?): GBGifMediaHelper {
            return GBGifMediaHelper(imageView)
        }
    }

    /**
     * A null view leaves mImageView unset rather than wrapping null.
     */
    constructor(imageView: ImageView?) {
        if (imageView != null)
            mImageView = WeakReference(imageView)
    }

    /**
     * Passing false makes decodeImageData produce only a view-sized bitmap and makes displayGIF
     * show that bitmap without starting any animation.
     */
    fun isAnimated(isAnimated: Boolean): GBGifMediaHelper {
        mIsAnimated = isAnimated
        return this
    }

    fun stopAnimationOnClick(stopAnimation: Boolean): GBGifMediaHelper {
        mShouldPauseOnClick = stopAnimation
        return this
    }

    fun addOverlayOnAnimationPause(addOverlay: Boolean): GBGifMediaHelper {
        mAddAnimationPauseOverlay = addOverlay
        return this
    }

    /**
     * Null bytes return the data untouched. On API 28+ with animation on, a still image such as a
     * PNG makes decodeDrawable return null, so the code falls back to decodeBitmap, and the result
     * ends up in mBitmap instead of mAnimatedDrawable.
     */
    fun decodeImageData(gbImageData: GBImageData): GBImageData {
        if (gbImageData.mImageByteArray != null) {
            if (!mIsAnimated) {
                if (decodeBitmap(gbImageData.mImageByteArray!!) != null) {
                    gbImageData.mBitmap = mImageBitmap
                }
            } else {
                if (Utils.hasPie_API28()) {
                    if (decodeDrawable(gbImageData.mImageByteArray!!) != null) {
                        gbImageData.mAnimatedDrawable = mAnimatedDrawable
                    } else if (decodeBitmap(gbImageData.mImageByteArray!!) != null) {
                        gbImageData.mBitmap = mImageBitmap
                    }
                } else {
                    // Below API 28 there is no bitmap fallback: every byte array is fed to
                    // GifDecoder and the resulting AnimatedGifDrawable is stored.
                    decodeGifDrawable(gbImageData.mImageByteArray!!)
                    gbImageData.mAnimatedDrawable = mGifDrawable
                }
            }
        }
        return gbImageData
    }

    /**
     * A cache hit on fileName sets only mAnimatedDrawable. Only animated results are saved, so
     * static images are decoded again on every call.
     */
    fun decodeImageData(gbImageData: GBImageData, fileName: String): GBImageData {
        val cachedGifData = ImageCacheManager.getLoadedGifFromCache(fileName)
        if (cachedGifData != null) {
            gbImageData.mAnimatedDrawable = cachedGifData
        } else {
            decodeImageData(gbImageData)
            if (gbImageData.mAnimatedDrawable != null) {
                ImageCacheManager.saveLoadedGifInCache(fileName, gbImageData.mAnimatedDrawable!!)
            }
        }
        return gbImageData
    }

    /**
     * Returns silently if the view has been collected or there is no data.
     */
    fun displayGIF(imageData: GBImageData?) {
        if (mImageView?.get() == null) {
            return
        }
        if (imageData == null) {
            return
        }
        // In static mode an available bitmap takes priority over any animated drawable already on
        // the data, for example one filled from the cache.
        if (!mIsAnimated && imageData.mBitmap != null) {
            mImageView!!.get()!!.setImageBitmap(imageData.mBitmap)
            return
        }
        // Without an animated drawable, the bitmap is shown if present; otherwise the view is left
        // unchanged.
        if (imageData.mAnimatedDrawable == null) {
            if (imageData.mBitmap != null) {
                mImageView!!.get()!!.setImageBitmap(imageData.mBitmap)
            }
            return
        }
        if (Utils.hasPie_API28()) {
            // The cast assumes the drawable came from the API 28 path, which is the only way this
            // branch receives one.
            mImageView!!.get()!!.setImageDrawable(imageData.mAnimatedDrawable as AnimatedImageDrawable)
            if (mIsAnimated) {
                if (mShouldPauseOnClick) {
                    mImageView!!.get()!!.setOnClickListener(imageViewOnclickListener)
                }
                (mImageView!!.get()!!.drawable as AnimatedImageDrawable).start()
            }
        } else {
            mImageView!!.get()!!.setImageDrawable(imageData.mAnimatedDrawable)
            if (mIsAnimated) {
                if (mShouldPauseOnClick) {
                    mImageView!!.get()!!.setOnClickListener(imageViewOnclickListener)
                }
                (mImageView!!.get()!!.drawable as AnimatedGifDrawable).start()
            }
        }
    }

    /**
     * The animation is stopped before the overlay is drawn. The overlay is only supported on
     * GBImageView; other views log an error and skip it.
     */
    private fun stopGIFAnimation() {
        if (Utils.hasPie_API28()) {
            (mImageView!!.get()!!.drawable as AnimatedImageDrawable).stop()
        } else {
            (mImageView!!.get()!!.drawable as AnimatedGifDrawable).stop()
        }
        if (mAddAnimationPauseOverlay) {
            if (mImageView!!.get()!! !is GBImageView) {
                GBLog.e(TAG, "This view does not support animation pause icon overlay. Please use GBImageView instead")
                return
            }
            // The play icon is decoded and scaled to the view's size at the first pause only, then
            // reused, so later size changes of the view do not rescale it.
            if (mOverlayBitmap == null) {
                mOverlayBitmap = BitmapFactory.decodeResource(GBApplication.getAppResources(), R.drawable.video_play_icon)
                mOverlayBitmap = UiUtils.resizeScaledBitmap(mOverlayBitmap!!, mImageView!!.get()!!.width, mImageView!!.get()!!.height)
            }
            (mImageView!!.get()!! as GBImageView).addOverlayBitmap(mOverlayBitmap)
        }
    }

    /**
     * ImageDecoder is given a File source, so the bytes are first written to a temp file in the
     * app cache dir, and every exit path deletes that file.
     */
    private fun decodeDrawable(imageData: ByteArray): Drawable? {
        var image: File? = null
        try {
            if (Utils.hasPie_API28()) {
                image = File.createTempFile("temp", ".tmp", GBApplication.getAppContext().cacheDir)
                FileUtils.writeByteArrayToFile(image, imageData)

                val gif: ImageDecoder.Source = ImageDecoder.createSource(image)
                mAnimatedDrawable = ImageDecoder.decodeDrawable(gif)
                // A non-animated result still overwrites mAnimatedDrawable, but null is returned
                // so the caller falls back to a bitmap.
                if (mAnimatedDrawable is AnimatedImageDrawable) {
                    image.delete()
                    return mAnimatedDrawable
                }
            }
        } catch (e: IOException) {
            image?.delete()
            return null
        }
        image?.delete()
        return null
    }

    /**
     * Each call replaces mGifDrawable with a new drawable that is filled frame by frame.
     */
    private fun decodeGifDrawable(imageData: ByteArray) : AnimatedGifDrawable {
        mGifDrawable = AnimatedGifDrawable()
        // The provider allocates fresh buffers on each request and its release methods do nothing,
        // so all buffers are left to garbage collection.
        val gifDecoder = GifDecoder(object : GifDecoder.BitmapProvider {
            override fun obtain(width: Int, height: Int, config: Bitmap.Config): Bitmap {
                return Bitmap.createBitmap(width, height, config)
            }

            override fun release(bitmap: Bitmap) {}

            override fun obtainByteArray(size: Int): ByteArray {
                return ByteArray(size)
            }

            override fun release(bytes: ByteArray) {}

            override fun obtainIntArray(size: Int): IntArray {
                return IntArray(size)
            }

            override fun release(array: IntArray) {}
        })
        gifDecoder.read(imageData)

        with(mGifDrawable!!) {
            val loopCount = gifDecoder.loopCount
            // Any positive loop count makes the drawable play once; zero or less leaves it
            // looping.
            isOneShot = loopCount > 0
            setVisible(true, true)
            // advance runs before nextFrame is read, so frame i is paired with its own delay from
            // getDelay(i).
            repeat(gifDecoder.frameCount) { i ->
                gifDecoder.advance()
                addBitmapFrame(gifDecoder.nextFrame, gifDecoder.getDelay(i))
            }

            return mGifDrawable!!
        }
    }

    /**
     * The bitmap is sampled to the view's current width and height, so the result depends on
     * whether the view has been laid out yet.
     */
    private fun decodeBitmap(imageData: ByteArray): Bitmap? {
        if (mImageView?.get() == null)
            return null
        mImageBitmap = ImageResizer.decodeSampledBitmapFromByteArray(imageData,
                mImageView!!.get()!!.width, mImageView!!.get()!!.height)
        return mImageBitmap
    }
}
