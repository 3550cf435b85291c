/*
 * Shows the push list screen for one section, or a notifications-disabled screen instead, and
 * rechecks which one to show every time the activity resumes. The companion startActivity passes
 * the section id as an extra and picks the enter transition from that section's detail opening
 * animation setting. onCreate reads the id back, and finish uses the same setting to choose the
 * exit transition. onCreate adds no fragment itself; resetDisplayedFragment, run from onResume,
 * fills the container and swaps it when the system notification permission has changed.
 */
package com.obvizo.v2.classicV3.core.users.push.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat

import com.obvizo.v2.R.anim
import com.obvizo.v2.classicV3.R.id
import com.obvizo.v2.classicV3.R.layout
import com.obvizo.v2.classicV3.core.users.push.fragments.PushDisabledV3Fragment
import com.obvizo.v2.classicV3.core.users.push.fragments.PushListV3Fragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * The activity that hosts the [PushListV3Fragment], or the [PushDisabledV3Fragment]
 * when notifications are disabled.
 * Also makes the activity transparent when the cover opening animation is set.
 */
class PushListV3Activity : AppCompatActivity() {

    private val LAYOUT_ID = layout.push_list_v3_activity

    /**
     * Set from the intent in onCreate and empty when the extra is missing; passed to every
     * settings lookup and fragment factory.
     */
    private var mSectionId = ""

    companion object {
        /**
         * Key shared by startActivity and onCreate.
         */
        val EXTRA_SECTION_ID = "EXTRA_SECTION_ID"

        fun startActivity(context: Context, sectionId: String) {
            val intent = Intent(context, PushListV3Activity::class.java)
            intent.putExtra(EXTRA_SECTION_ID, sectionId)
            context.startActivity(intent)
            // overridePendingTransition exists only on Activity, so a non-activity context starts
            // this screen with the default transition; COVER keeps both windows still.
            if (context is Activity) {
                if (Settings.getGbsettingsSectionsDetailopeninganimation(sectionId) == SettingsConstants.DetailOpeningAnimationType.COVER) {
                    context.overridePendingTransition(anim.stay_animation, anim.stay_animation)
                } else {
                    context.overridePendingTransition(
                        anim.activity_forward_enter_lateral_animation,
                        anim.activity_forward_exit_lateral_animation
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSectionId = intent.getStringExtra(EXTRA_SECTION_ID) ?: ""
        setContentView(LAYOUT_ID)

        Utils.startActivityOnlyIfLoggedIn(this, mSectionId)

        if (Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER) {
            UiUtils.setActivityTransparent(this)
        }
    }

    private fun resetDisplayedFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        var transactionFragment: SimpleNavbarFragment? = null
        // Checked on every resume, so a change made in the system settings while this screen was
        // hidden is picked up on return.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            val pushDisabledFragment = PushDisabledV3Fragment::class.simpleName!!
            // If notifications are still off and the disabled fragment is already shown,
            // transactionFragment stays null and nothing is committed, so the fragment is not
            // rebuilt on each resume.
            if (!isPushFragmentDisplayed(pushDisabledFragment)) {
                transactionFragment = PushDisabledV3Fragment.newInstance(mSectionId)
            }
        } else {
            val pushFragment = PushListV3Fragment::class.simpleName!!
            if (!isPushFragmentDisplayed(pushFragment)) {
                transactionFragment = PushListV3Fragment.newInstance(mSectionId)
            }
        }
        // When no fragment needs replacing, the begun transaction is never committed and is
        // dropped.
        transactionFragment?.let {
            transaction.replace(id.view_push_list_v3_container, it)
            transaction.commit()
        }
    }

    /**
     * Matches by simple class name against every fragment the support manager holds, not only the
     * one in the container; an empty list gives false.
     */
    private fun isPushFragmentDisplayed(fragmentName: String): Boolean {
        if (supportFragmentManager.fragments.isNotEmpty()) {
            supportFragmentManager.fragments.forEach {
                if (it::class.simpleName == fragmentName) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Also runs on the first resume after onCreate, which is what puts the first fragment on
     * screen.
     */
    override fun onResume() {
        resetDisplayedFragment()
        super.onResume()
    }

    /**
     * The transition is set after super.finish(); COVER uses the back lateral pair, while other
     * values reuse the forward lateral pair also used on entry.
     */
    override fun finish() {
        super.finish()
        if (Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER) {
            overridePendingTransition(anim.activity_back_enter_lateral_animation, anim.activity_back_exit_lateral_animation)
        } else {
            overridePendingTransition(anim.activity_forward_enter_lateral_animation, anim.activity_forward_exit_lateral_animation)
        }
    }
}
