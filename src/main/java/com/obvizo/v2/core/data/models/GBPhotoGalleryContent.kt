/*
 * A parcelable pair of image URLs, a normal one and a large one, both defaulting to "". The URLs
 * can only be set in the constructors, and the CREATOR companion rebuilds an instance from a
 * Parcel.
 */
package com.obvizo.v2.core.data.models

import android.os.Parcel
import android.os.Parcelable

class GBPhotoGalleryContent(
    imageUrl: String? = "",
    largeImageUrl: String? = ""
) : Parcelable {

    var imageUrl: String? = imageUrl
        private set
    var largeImageUrl: String? = largeImageUrl
        private set

    /**
     * The fields are read in the same order that writeToParcel writes them. Swapping either side
     * would mix up the two URLs.
     */
    constructor(parcel: Parcel) : this() {
        imageUrl = parcel.readString()
        largeImageUrl = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageUrl)
        dest.writeString(largeImageUrl)
    }

    /**
     * Returns 0 because only strings are written.
     */
    override fun describeContents(): Int = 0

    /**
     * Android needs this static CREATOR to unparcel instances. newArray gives an array of nulls of
     * the requested size.
     */
    companion object CREATOR : Parcelable.Creator<GBPhotoGalleryContent> {
        override fun createFromParcel(parcel: Parcel): GBPhotoGalleryContent {
            return GBPhotoGalleryContent(parcel)
        }

        override fun newArray(size: Int): Array<GBPhotoGalleryContent?> {
            return arrayOfNulls(size)
        }
    }
}
