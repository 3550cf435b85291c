package com.obvizo.v2.core.data.images.helpers.gifdecoder

import android.graphics.Bitmap
import com.bumptech.glide.gifdecoder.StandardGifDecoder

/**
 * Reads the frames of a GIF (over Glide's standard GIF decoder), its buffers coming from the
 * caller's [BitmapProvider].
 */
class GifDecoder(provider: BitmapProvider) {

    interface BitmapProvider {
        fun obtain(width: Int, height: Int, config: Bitmap.Config): Bitmap
        fun release(bitmap: Bitmap)
        fun obtainByteArray(size: Int): ByteArray
        fun release(bytes: ByteArray)
        fun obtainIntArray(size: Int): IntArray
        fun release(array: IntArray)
    }

    private val decoder = StandardGifDecoder(object : com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
        override fun obtain(width: Int, height: Int, config: Bitmap.Config): Bitmap = provider.obtain(width, height, config)
        override fun release(bitmap: Bitmap) = provider.release(bitmap)
        override fun obtainByteArray(size: Int): ByteArray = provider.obtainByteArray(size)
        override fun release(bytes: ByteArray) = provider.release(bytes)
        override fun obtainIntArray(size: Int): IntArray = provider.obtainIntArray(size)
        override fun release(array: IntArray) = provider.release(array)
    })

    /** Parses the GIF; returns the decoder status (0 when it reads fine). */
    fun read(data: ByteArray): Int = decoder.read(data)

    /** Times the animation plays, from the GIF's loop extension (0 or less: forever). */
    val loopCount: Int
        get() = decoder.netscapeLoopCount

    val frameCount: Int
        get() = decoder.frameCount

    fun advance() = decoder.advance()

    /** The current frame, drawn into a bitmap from the provider. */
    val nextFrame: Bitmap?
        get() = decoder.nextFrame

    /** Delay of frame [index] in milliseconds. */
    fun getDelay(index: Int): Int = decoder.getDelay(index)
}
