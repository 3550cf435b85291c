/*
 * Shows a one-time alert with the foreground position message and reports through a LiveData flag
 * when the app may continue. initLocationAlertPopup sets the flag to false. It then either shows a
 * dialog that closes only through OK, or, when shouldDisplayPopup returns false, sets the flag to
 * true at once. Tapping OK stores a preference key so that later calls skip the popup.
 */
package com.obvizo.v2.geoloc.manager

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

object GBLocationAlertPopupManager {

    private const val PREF_KEY_LOCATION_ALERT_DISPLAYED = "locationAlertDisplayed"

    /**
     * Written with value rather than postValue, so initLocationAlertPopup and the OK handler must
     * run on the main thread.
     */
    private val isPopupInitialized = MutableLiveData<Boolean>()

    fun isPopupInitialized(): MutableLiveData<Boolean> = isPopupInitialized

    fun initLocationAlertPopup(context: Context) {
        try {
            isPopupInitialized.value = false
            if (shouldDisplayPopup()) {
                val builder = AlertDialog.Builder(context).apply {
                    setMessage(Settings.getPermissionsForegroundpositionMessage())
                    // Together with setCanceledOnTouchOutside(false), this keeps the back key and
                    // outside taps from closing the dialog, so the flag turns true only after OK.
                    setCancelable(false)
                    setPositiveButton(Languages.getOk()) { _, _ ->
                        val prefs = GBApplication.getAppContext()
                            .getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                        val editor = prefs.edit()
                        editor?.putBoolean(PREF_KEY_LOCATION_ALERT_DISPLAYED, true)
                            ?.commit()
                        isPopupInitialized.value = true
                    }
                }
                val alertDialog: Dialog = builder.create()
                alertDialog.setCanceledOnTouchOutside(false)
                alertDialog.show()
            } else {
                isPopupInitialized.value = true
            }
        } catch (e: Exception) {
            // On failure the flag can be left false, and the error is only logged.
            GBLog.e("GBLocationAlertPopupManager", e.message)
        }

    }

    fun shouldDisplayPopup(): Boolean {
        val prefs = GBApplication.getAppContext()
            .getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        // Only the key's presence is checked, so its stored value is never read.
        return !prefs.contains(PREF_KEY_LOCATION_ALERT_DISPLAYED)
                && Utils.isStringValid(Settings.getPermissionsForegroundpositionMessage())
                && Settings.getPermissionsForegroundpositionEnabled()
    }

}
