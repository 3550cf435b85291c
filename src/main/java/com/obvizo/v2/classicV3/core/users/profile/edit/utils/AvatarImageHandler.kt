package com.obvizo.v2.classicV3.core.users.profile.edit.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import com.obvizo.v2.core.common.utils.GBLog
import kotlin.math.max
import kotlin.math.min

/**
 * Turns a picked or captured picture into the avatar preview: decoded at a reduced sample size,
 * turned upright from its EXIF orientation, then centre-cropped and scaled to the size set with
 * setImageSize.
 */
object AvatarImageHandler {

    private val TAG = AvatarImageHandler::class.java.simpleName

    private var mWidth = 0
    private var mHeight = 0

    fun setImageSize(width: Int, height: Int): AvatarImageHandler {
        mWidth = width
        mHeight = height
        return this
    }

    /** The avatar bitmap of the picture at uri, or null when it can't be read. */
    fun getPhotoBitmap(uri: Uri, context: Context): Bitmap? {
        return try {
            val resolver = context.contentResolver
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                GBLog.w(TAG, "Not a picture: $uri")
                return null
            }
            val options = BitmapFactory.Options().apply { inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight) }
            val decoded = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) } ?: return null
            val rotation = resolver.openInputStream(uri)?.use { rotationOf(ExifInterface(it)) } ?: 0
            cropAndScale(decoded, rotation)
        } catch (e: Exception) {
            GBLog.e(TAG, "Picture $uri not read", e)
            null
        }
    }

    /** Largest power of two that keeps the decoded picture at least as big as the target. */
    private fun sampleSize(width: Int, height: Int): Int {
        if (mWidth <= 0 || mHeight <= 0) return 1
        var sample = 1
        while (width / (sample * 2) >= mWidth && height / (sample * 2) >= mHeight) {
            sample *= 2
        }
        return sample
    }

    private fun rotationOf(exif: ExifInterface): Int {
        return when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }

    private fun cropAndScale(source: Bitmap, rotation: Int): Bitmap {
        val targetWidth = if (mWidth > 0) mWidth else source.width
        val targetHeight = if (mHeight > 0) mHeight else source.height
        // Crop the centre of the picture to the target's aspect ratio.
        val sourceWidth = if (rotation % 180 == 0) source.width else source.height
        val sourceHeight = if (rotation % 180 == 0) source.height else source.width
        val scale = max(targetWidth.toFloat() / sourceWidth, targetHeight.toFloat() / sourceHeight)
        val cropWidth = min(sourceWidth, (targetWidth / scale).toInt().coerceAtLeast(1))
        val cropHeight = min(sourceHeight, (targetHeight / scale).toInt().coerceAtLeast(1))
        val upright = if (rotation != 0) Bitmap.createBitmap(source, 0, 0, source.width, source.height, Matrix().apply { postRotate(rotation.toFloat()) }, true) else source
        val x = (upright.width - cropWidth) / 2
        val y = (upright.height - cropHeight) / 2
        val cropped = Bitmap.createBitmap(upright, x, y, cropWidth, cropHeight)
        GBLog.d(TAG, "Avatar ${source.width}x${source.height} rotated $rotation, cropped ${cropWidth}x$cropHeight")
        return Bitmap.createScaledBitmap(cropped, targetWidth, targetHeight, true)
    }
}
