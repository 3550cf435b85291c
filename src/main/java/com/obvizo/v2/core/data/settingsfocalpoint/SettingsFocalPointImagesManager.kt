package com.obvizo.v2.core.data.settingsfocalpoint

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToInt

/**
 * Settings images that carry a focal point ({"url": …, "focalPoint": {"x": 0..1, "y": 0..1}}):
 * cut to a view's shape, they keep that point in sight.
 */
class SettingsFocalPointImagesManager private constructor() {

    private val mFocalPoints = ConcurrentHashMap<String, Pair<Float, Float>>()

    /** Records the focal point of every image of the settings document. */
    fun fetchSettingsImageIds(settings: JsonNode?) {
        settings ?: return
        val focalPoint = Settings.getObject(settings, "focalPoint")
        val url = Settings.getString<String?>(settings, "url", null)
        if (focalPoint != null && url != null) {
            mFocalPoints[url] = Settings.getFloat(focalPoint, "x", 0.5f) to Settings.getFloat(focalPoint, "y", 0.5f)
        }
        settings.elements().forEach { if (it.isContainerNode) fetchSettingsImageIds(it) }
    }

    /**
     * The settings image [imageName] cut to the shape of a [width]×[height] view around its focal
     * point (its centre when it has none) and scaled to that size; null when it is not cached.
     */
    fun getFocalPointBitmap(imageName: String?, width: Int, height: Int): Bitmap? {
        if (imageName == null || width <= 0 || height <= 0) return null
        val file = ImageCacheManager.mSettingsImageCache.getFile(imageName, false)
        val source = BitmapFactory.decodeFile(file.absolutePath) ?: return null
        val (x, y) = mFocalPoints[imageName] ?: (0.5f to 0.5f)
        val scale = maxOf(width.toFloat() / source.width, height.toFloat() / source.height)
        val cropW = (width / scale).roundToInt().coerceIn(1, source.width)
        val cropH = (height / scale).roundToInt().coerceIn(1, source.height)
        val left = (source.width * x - cropW / 2f).roundToInt().coerceIn(0, source.width - cropW)
        val top = (source.height * y - cropH / 2f).roundToInt().coerceIn(0, source.height - cropH)
        val cropped = Bitmap.createBitmap(source, left, top, cropW, cropH)
        return Bitmap.createScaledBitmap(cropped, width, height, true)
    }

    companion object {
        private val sInstance = SettingsFocalPointImagesManager()

        fun getInstance(): SettingsFocalPointImagesManager = sInstance
    }
}
