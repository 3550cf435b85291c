package com.obvizo.v2.core.common.feedback.data

import android.view.HapticFeedbackConstants

object FeedbackConstants {

    /**
     * The moments the app answers with a haptic feedback. [key] names the moment in the settings
     * (gbsettings → immersivefeedback → key), [hapticConstant] is the feedback the device plays.
     */
    enum class FeedbackName(val key: String, val hapticConstant: Int) {
        ACTIONTOOLBAR("actiontoolbar", HapticFeedbackConstants.VIRTUAL_KEY),
        CLICKCATEGORIES("clickcategories", HapticFeedbackConstants.VIRTUAL_KEY),
        CONTROLPLAYER("controlplayer", HapticFeedbackConstants.VIRTUAL_KEY),
        FIELDWARNING("fieldwarning", HapticFeedbackConstants.REJECT),
        SELECTCHECKBOX("selectcheckbox", HapticFeedbackConstants.CLOCK_TICK),
        SELECTDROPDOWN("selectdropdown", HapticFeedbackConstants.CLOCK_TICK),
        SELECTTOGGLE("selecttoggle", HapticFeedbackConstants.CLOCK_TICK),
        SLIDEPAGER("slidepager", HapticFeedbackConstants.CLOCK_TICK),
        SWITCHTAB("switchtab", HapticFeedbackConstants.CLOCK_TICK)
    }
}
