/*
 * Hosts the push settings fragment for one section. The companion startActivity passes the section
 * id as an extra and picks the enter transition: COVER keeps both windows still, while any other
 * value slides the screen up from the bottom. onCreate reads the id, adds the fragment only on a
 * first create, and calls setActivityTransparent for COVER. finish reverses the entry by sliding
 * the screen back down, or uses the back lateral pair for COVER.
 */
package com.obvizo.v2.classicV3.core.users.push.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.obvizo.v2.R.anim
import com.obvizo.v2.classicV3.R.id
import com.obvizo.v2.classicV3.R.layout
import com.obvizo.v2.classicV3.core.users.push.fragments.PushSettingsV3Fragment
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * The activity that hosts the [PushSettingsV3Fragment].
 * Also makes the activity transparent when the cover opening animation is set.
 */
class PushSettingsV3Activity : AppCompatActivity() {

    private val LAYOUT_ID = layout.push_settings_v3_activity

    /**
     * Empty when the extra is absent; passed to the fragment factory and to each settings lookup.
     */
    private var mSectionId = ""

    companion object {
        /**
         * The same string as the list activity's key, but declared separately, so both must stay
         * equal only if callers mix them.
         */
        val EXTRA_SECTION_ID = "EXTRA_SECTION_ID"

        fun startActivity(context: Context, sectionId: String) {
            val intent = Intent(context, PushSettingsV3Activity::class.java)
            intent.putExtra(EXTRA_SECTION_ID, sectionId)
            context.startActivity(intent)
            // Only an Activity can override the pending transition; other contexts get the default
            // animation.
            if (context is Activity) {
                if (Settings.getGbsettingsSectionsDetailopeninganimation(sectionId)
                    == SettingsConstants.DetailOpeningAnimationType.COVER
                ) {
                    context.overridePendingTransition(anim.stay_animation, anim.stay_animation)
                } else {
                    context.overridePendingTransition(anim.swipe_in_bottom_to_top, anim.stay_animation)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSectionId = intent.getStringExtra(EXTRA_SECTION_ID) ?: ""
        setContentView(LAYOUT_ID)

        // Adds the fragment only on a first create; a recreation keeps the restored fragment.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            val fragment = PushSettingsV3Fragment.newInstance(mSectionId)

            // add rather than replace, since the container is empty on a first create.
            transaction.add(
                id.view_push_settings_v3_container,
                fragment
            )
            transaction.commit()
        }

        Utils.startActivityOnlyIfLoggedIn(this, mSectionId)

        if (Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId)
            == SettingsConstants.DetailOpeningAnimationType.COVER
        ) {
            UiUtils.setActivityTransparent(this)
        }
    }

    override fun finish() {
        super.finish()
        if (Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId)
            == SettingsConstants.DetailOpeningAnimationType.COVER
        ) {
            overridePendingTransition(anim.activity_back_enter_lateral_animation, anim.activity_back_exit_lateral_animation)
        } else {
            // 0 gives no animation to the revealed window while this one slides out top to bottom,
            // the reverse of swipe_in_bottom_to_top used on entry.
            overridePendingTransition(0, anim.swipe_out_top_to_bottom)
        }
    }
}
