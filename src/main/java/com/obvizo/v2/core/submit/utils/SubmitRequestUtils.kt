/*
 * Builds the URLs and form parameters for two server calls: submitting an item to a section and
 * uploading a file. Each URL is the app base URL plus a fixed /apiv3 path, and each parameter map
 * is a new HashMap.
 */
package com.obvizo.v2.core.submit.utils

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import java.net.URLConnection
import java.util.HashMap
import org.json.JSONException

object SubmitRequestUtils {

    fun getSubmitItemUrl(sectionId: String): String {
        // For sectionId "42" the URL ends in /apiv3/submitItem/42.
        return String.format(GBApplication.getAppBaseUrl() + "/apiv3/submitItem/%s", sectionId)
    }

    fun getSubmitItemParams(text: String, author: String, fileType: String, objectName: String): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()

        try {
            params["submit_text"] = text
            params["submit_user"] = author
            params["submit_item"] = fileType
            params["platform"] = "android"
            // An empty object name leaves the key out instead of sending an empty value.
            if (objectName.isNotEmpty()) {
                params["submit_object_name"] = objectName
            }
        } catch (_: JSONException) {
        }

        return params
    }

    fun getUploadFileUrl(): String {
        return GBApplication.getAppBaseUrl() + "/apiv3/uploadFile"
    }

    fun getUploadFileParams(fileToUpload: GBFileToUpload, type: String): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()

        try {
            // The unique name is preferred, and the plain file name is used only when the unique
            // name is null.
            val uniqueFileName = fileToUpload.uniqueFileName ?: fileToUpload.fileName
            params["filename"] = uniqueFileName!!
            params["type"] = type

            // The MIME type is guessed from the plain file name's extension, and the key is left
            // out when no type is known.
            val mimeType: String? = URLConnection.guessContentTypeFromName(fileToUpload.fileName)
            if (mimeType != null) {
                params["mimeType"] = mimeType
            }
        } catch (_: JSONException) {
        }

        return params
    }
}
