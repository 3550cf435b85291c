/*
 * Forwards consent popup requests from the ITcfv2PopupManager interface to the Tcfv2PopupManager
 * singleton, so callers only depend on the interface.
 */
package com.obvizo.v2.ads.module

import android.app.Activity

import com.obvizo.v2.ads.core.tcfv2.Tcfv2PopupManager
import com.obvizo.v2.modules.ads.interfaces.ITcfv2PopupManager

class Tcfv2ModuleManager : ITcfv2PopupManager {
    /**
     * Delegates to the three-argument overload with no dismiss listener.
     */
    override fun initTcfv2Popup(activity: Activity, forceLoadPopup: Boolean) {
        initTcfv2Popup(activity, forceLoadPopup, null)
    }

    override fun initTcfv2Popup(
        activity: Activity,
        forceLoadPopup: Boolean,
        listener: ITcfv2PopupManager.TcfPopupDismissListener?
    ) {
        Tcfv2PopupManager.initTcfv2Popup(activity, forceLoadPopup, listener)
    }
}
