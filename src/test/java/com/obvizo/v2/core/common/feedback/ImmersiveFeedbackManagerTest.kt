/*
 * Checks that immersive feedback runs only when the settings switch it on, with a separate switch
 * per feedback name. It also checks the pager rule that gives feedback when the slide offset
 * passes the middle. The @After hook installs an empty settings document so the enabled switches
 * do not leak into other tests.
 */
package com.obvizo.v2.core.common.feedback

import android.view.View
import android.app.Activity
import org.robolectric.Robolectric
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants.FeedbackName
import com.obvizo.v2.data.Settings
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class ImmersiveFeedbackManagerTest {

    @After
    fun restoreSettings() {
        Settings.setSettingsJson("{}")
    }

    @Test
    fun feedbackFollowsTheSettingsSwitches() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = View(activity).also { activity.setContentView(it) }
        // With no immersivefeedback settings, feedback stays off. The view is first set as the
        // content of a set-up activity.
        assertFalse("off unless the settings turn it on", ImmersiveFeedbackManager.performFeedback(FeedbackName.FIELDWARNING, view))

        Settings.setSettingsJson("""{"gbsettings":{"immersivefeedback":{"enabled":true,"switchtab":false}}}""")
        assertTrue(ImmersiveFeedbackManager.performFeedback(FeedbackName.FIELDWARNING, view))
        // enabled turns feedback on in general, but switchtab set to false still blocks the
        // tab-switch feedback.
        assertFalse(ImmersiveFeedbackManager.performFeedback(FeedbackName.SWITCHTAB, view))
    }

    @Test
    fun pagerFeedbackWhenTheOffsetCrossesTheMiddle() {
        // From 0.4 to 0.6 and from 0.7 to 0.2 the offset crosses 0.5 in either direction, while
        // from 0.1 to 0.3 it stays below it.
        assertTrue(FeedbackUtils.getSlideThresholdResult(0.4f, 0.6f))
        assertTrue(FeedbackUtils.getSlideThresholdResult(0.7f, 0.2f))
        assertFalse(FeedbackUtils.getSlideThresholdResult(0.1f, 0.3f))
    }
}
