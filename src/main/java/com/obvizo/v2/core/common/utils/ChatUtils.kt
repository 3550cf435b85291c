/*
 * Chat helpers that pick a fallback avatar bitmap for a section and check whether a user id is in
 * a blocked list.
 */
package com.obvizo.v2.core.common.utils

import android.graphics.Bitmap
import com.obvizo.v2.R
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings

object ChatUtils {


    fun getDefaultIcon(sectionId: String): Bitmap? {
        var bitmap: Bitmap? = null
        // Uses the section's configured default thumbnail URL if Utils.isStringValid accepts it,
        // and otherwise the bundled placeholder drawable.
        if (Utils.isStringValid(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId))) {
            bitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId))
        } else {
            bitmap = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder)
        }
        return bitmap
    }

    /**
     * Returns false if the list or the id is null. Otherwise it returns true on the first exact
     * string match: for example, id "42" in ["7","42"] returns at the second element.
     */
    fun isUserBlocked(listUsersBlocked: List<String>?, idUser: String?): Boolean {
        listUsersBlocked?.apply {
            idUser?.apply {
                listUsersBlocked.forEach {
                    if (this.contentEquals(it)) {
                        return true
                    }
                }
            }
        }
        return false
    }
}
