/*
 * Reads the name, size and MIME type of a content or file Uri once, when the object is built, for
 * a multipart upload. Its bytes are opened later, on demand, through the content resolver.
 */
package com.obvizo.v2.core.common.utils.network

import android.net.Uri
import android.provider.OpenableColumns
import com.obvizo.v2.GBApplication
import java.io.InputStream

/**
 * A local file (content or file Uri) to send in a multipart request. [listener] is told how many
 * bytes were sent so far.
 */
class GBFileToUpload(val uri: Uri) {

    var fileName: String? = null
    var fileTotalSize: Long = 0
    var contentType: String? = null
    /**
     * When set, the uploader uses this name in the file part instead of fileName.
     */
    var uniqueFileName: String? = null
    var listener: ((Long) -> Unit)? = null

    init {
        val resolver = GBApplication.getAppContext().contentResolver
        // For content uris, the name and size come from the OpenableColumns row; a missing column
        // leaves them null and 0.
        if (uri.scheme == "content") {
            resolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    if (nameIndex >= 0) fileName = cursor.getString(nameIndex)
                    if (sizeIndex >= 0) fileTotalSize = cursor.getLong(sizeIndex)
                }
            }
            contentType = resolver.getType(uri)
        } else {
            // Any other scheme is read as a file path; contentType stays null, so the upload sends
            // application/octet-stream.
            val file = java.io.File(uri.path ?: "")
            fileName = file.name
            fileTotalSize = file.length()
        }
        // The last path segment is the fallback when no name was found.
        if (fileName == null) fileName = uri.lastPathSegment
    }

    fun openStream(): InputStream? = GBApplication.getAppContext().contentResolver.openInputStream(uri)
}
