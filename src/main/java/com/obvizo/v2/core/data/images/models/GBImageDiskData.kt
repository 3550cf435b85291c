/*
 * Describes an image on disk or in transit as a Serializable value: a relative or absolute path,
 * Base64 text or raw bytes, header lists, and a format that defaults to PNG. The copy constructor
 * shares the byte array and header map references instead of duplicating them.
 */
package com.obvizo.v2.core.data.images.models

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

open class GBImageDiskData : Serializable {

    // Relative image file path stored on disk
    var mBitmapPath: String? = null
    var mBitmapAbsolutePath: String = ""

    var mBase64Data: String? = null

    var mImageByteArray: ByteArray? = null

    var mHeaders: HashMap<String, ArrayList<String>>? = null

    enum class FileFormat {
        PNG,
        JPEG,
        GIF,
        BASE64
    }

    var mFileFormat = FileFormat.PNG


    constructor()

    /**
     * Instantiate a new GBImageDiskData from another image data
     *
     * @param gbImageDiskData original data to copy
     */
    protected constructor(gbImageDiskData: GBImageDiskData?) {
        // A null source leaves every field at its default.
        if (gbImageDiskData != null) {
            mBase64Data = gbImageDiskData.mBase64Data
            mFileFormat = gbImageDiskData.mFileFormat
            mBitmapPath = gbImageDiskData.mBitmapPath
            mImageByteArray = gbImageDiskData.mImageByteArray
            mHeaders = gbImageDiskData.mHeaders
        }
    }


    companion object {

        /**
         * A fixed serialVersionUID keeps serialized instances readable across compatible class
         * changes.
         */
        private const val serialVersionUID = -2152461237347911562L
    }
}
