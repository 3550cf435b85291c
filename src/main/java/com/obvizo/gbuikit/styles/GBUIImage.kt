/*
 * Refers to an image by URL, by Bitmap, or both, with a constructor for each single source.
 */
package com.obvizo.gbuikit.styles

import android.graphics.Bitmap

import com.obvizo.gbuikit.utils.Utils

import java.util.Objects

class GBUIImage(
        val imageUrl: String,
        var bitmap: Bitmap?
) {

    constructor(bitmap: Bitmap) : this("", bitmap)
    constructor(imageUrl: String) : this(imageUrl, null)

    enum class ScaleType {
        FIT_CENTER,
        CENTER_CROP,
        CENTER_INSIDE
    }

    /**
     * True when either source is usable: the URL passes Utils.isStringValid, or a bitmap is set.
     */
    fun isValid(): Boolean {
        return Utils.isStringValid(imageUrl) || bitmap != null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true;
        if (other !is GBUIImage) return false;

        return (imageUrl == other.imageUrl) && bitmap == other.bitmap
    }

    override fun hashCode(): Int {
        return Objects.hash(imageUrl, bitmap)
    }
}
