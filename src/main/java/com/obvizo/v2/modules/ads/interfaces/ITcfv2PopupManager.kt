package com.obvizo.v2.modules.ads.interfaces

import android.app.Activity

/**
 * API available publically in [TcfV2PopupManager]
 *
 * @see initTcfv2Popup
 */
interface ITcfv2PopupManager {
    /**
     * Shows the TCF v2 consent popup from the given activity; forceLoadPopup is passed through to
     * the implementation.
     */
    fun initTcfv2Popup(activity: Activity, forceLoadPopup: Boolean)

    /**
     * Same as the two-argument form, with an optional listener told when the popup is dismissed.
     */
    fun initTcfv2Popup(activity: Activity, forceLoadPopup: Boolean, listener: TcfPopupDismissListener?)

    /**
     * A listener to listen to the popup dismiss event
     */
    interface TcfPopupDismissListener {
        fun onPopupDismissed()
    }
}
