package com.obvizo.v2.core.common.utils

import android.app.AlertDialog
import android.content.Context
import com.obvizo.v2.R
import com.obvizo.v2.core.data.languages.Languages

/** Asks the user where a media comes from: a new one from the camera, or one of the gallery. */
object MediaUtils {

    enum class MediaType(val titleRes: Int) {
        PICTURE(R.string.media_choice_title_picture)
    }

    enum class MediaGetterType(val labelRes: Int) {
        CAMERA(R.string.media_choice_camera),
        GALLERY(R.string.media_choice_gallery)
    }

    interface MediaGetterListener {
        fun onMediaGetterSelected(mediaGetterType: MediaGetterType)
        fun onMediaGetterDismissed()
    }

    /** A list popup (camera, gallery); cancelling it tells the listener it was dismissed. */
    @JvmStatic
    fun showMediaTypeChoicePopup(context: Context, mediaType: MediaType, listener: MediaGetterListener) {
        val getters = MediaGetterType.values()
        var selected = false
        AlertDialog.Builder(context)
            .setTitle(mediaType.titleRes)
            .setItems(getters.map { context.getString(it.labelRes) }.toTypedArray()) { _, which ->
                selected = true
                listener.onMediaGetterSelected(getters[which])
            }
            .setNegativeButton(Languages.getCancel(), null)
            .setOnDismissListener { if (!selected) listener.onMediaGetterDismissed() }
            .show()
    }
}
