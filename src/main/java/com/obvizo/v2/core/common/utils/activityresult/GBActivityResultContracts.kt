/*
 * Turns a media pick-or-capture request into a chooser intent and the activity result back into
 * one Uri. createIntent wraps a GET_CONTENT pick in a chooser and, when the request allows it,
 * adds a camera intent that writes to a new cache file. The uri of that file is kept in the
 * contract so that parseResult can return it when the result intent holds no data uri.
 */
package com.obvizo.v2.core.common.utils.activityresult

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.FileProvider
import java.io.File

object GBActivityResultContracts {

    /**
     * Opens a chooser of the gallery (pictures or videos) and, when the request provides a
     * capture uri, the camera, which saves its shot in the app's cache. The result is the picked
     * media, the captured one, or null when the user cancels.
     */
    class PickOrCaptureMediaResultContract : ActivityResultContract<PickOrCaptureMediaRequest, Uri?>() {

        enum class VisualMediaType(val mimeType: String, val captureAction: String, val captureSuffix: String) {
            PICTURE("image/*", MediaStore.ACTION_IMAGE_CAPTURE, ".jpg"),
            VIDEO("video/*", MediaStore.ACTION_VIDEO_CAPTURE, ".mp4")
        }

        /**
         * Set by createIntent and read by parseResult, so both calls must go through the same
         * contract instance, in that order.
         */
        private var captureUri: Uri? = null

        override fun createIntent(context: Context, input: PickOrCaptureMediaRequest): Intent {
            val pick = Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(input.mediaType.mimeType)
            val chooser = Intent.createChooser(pick, null)
            // Cleared first so that a pick-only request never returns the file of an earlier
            // capture.
            captureUri = null
            if (input.provideCaptureUri) {
                val dir = File(context.cacheDir, "captures").apply { mkdirs() }
                // Each capture gets its own name from the clock, e.g. capture_<millis>.mp4 for
                // VIDEO.
                val file = File(dir, "capture_" + System.currentTimeMillis() + input.mediaType.captureSuffix)
                // The authority is the package name plus ".provider"; getUriForFile throws when no
                // provider with that authority covers the captures folder.
                val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
                captureUri = uri
                val capture = Intent(input.mediaType.captureAction)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(capture))
            }
            return chooser
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            // Any code other than RESULT_OK, cancel included, gives null.
            if (resultCode != Activity.RESULT_OK) return null
            // A gallery pick returns its uri as the intent's data; otherwise the capture file's
            // uri is used.
            return intent?.data ?: captureUri
        }
    }
}
