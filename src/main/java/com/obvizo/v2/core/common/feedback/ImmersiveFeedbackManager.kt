package com.obvizo.v2.core.common.feedback

import android.view.HapticFeedbackConstants
import android.view.View
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants.FeedbackName
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.data.Settings

/**
 * Plays the haptic feedback of a user action on the view that received it, when the settings
 * turn immersive feedback on (gbsettings → immersivefeedback → enabled) and do not turn that
 * action off (… → immersivefeedback → <action key>).
 */
object ImmersiveFeedbackManager {

    private val TAG = ImmersiveFeedbackManager::class.java.simpleName

    /** @return true when the feedback was played. */
    fun performFeedback(feedbackName: FeedbackName, view: View?): Boolean {
        if (view == null || !isFeedbackEnabled(feedbackName)) return false
        val played = view.performHapticFeedback(feedbackName.hapticConstant,
            HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING)
        GBLog.d(TAG, "Feedback ${feedbackName.key} played: $played")
        return played
    }

    fun isFeedbackEnabled(feedbackName: FeedbackName): Boolean =
        Settings.getGbsettingsImmersivefeedbackEnabled()
                && Settings.getBool(Settings.getGbsettingsImmersivefeedback(), feedbackName.key, true)
}
