package com.obvizo.v2.core.data.images.models

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.obvizo.gbuikit.utils.GBUIDimension

/**
 * Object containing one bitmap image or a byte array that will be displayed by the ui views
 */
class GBImageData : GBImageDiskData {

    /**
     * View dimensions describe the target view and are set separately from the image dimensions,
     * which only the bitmap or drawable setters fill.
     */
    var mViewWidth: Int = 0
    var mViewHeight: Int = 0
    var mImageWidth: Int = 0
    var mImageHeight: Int = 0
    var mIsDefaultData: Boolean = false

    // Setting a bitmap also records its dimensions as the image dimensions
    var mBitmap: Bitmap? = null
        set(bitmap) {
            field = bitmap
            // A null bitmap leaves the previously recorded image dimensions unchanged.
            bitmap?.let { setImageDimensions(it.width, bitmap.height) }
        }

    // Setting a drawable also records its intrinsic dimensions as the image dimensions
    var mAnimatedDrawable: Drawable? = null
        set(gifDrawable) {
            field = gifDrawable
            // A null drawable keeps the earlier image dimensions, so they may describe a previous
            // image.
            gifDrawable?.let { setImageDimensions(it.intrinsicWidth, gifDrawable.intrinsicHeight) }
        }

    constructor() : super()

    /**
     * Only the disk fields are taken over, so image dimensions stay 0 until a bitmap or drawable
     * is set.
     */
    constructor(imageDiskData: GBImageDiskData) : super(imageDiskData)

    private fun setImageDimensions(width: Int, height: Int) {
        mImageWidth = width
        mImageHeight = height
    }

    fun setViewDimensions(width: Int, height: Int) {
        mViewWidth = width
        mViewHeight = height
    }

    fun setViewDimensions(dimension: GBUIDimension) {
        mViewWidth = dimension.W
        mViewHeight = dimension.H
    }
}
