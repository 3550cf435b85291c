/*
 * Shows the settings list for one section, whose id travels in an intent extra, and picks one of
 * two open/close styles from that section's detail opening animation setting. startActivity writes
 * the id and sets the caller's pending transition. onCreate reads the id back, builds the navbar
 * and, for the cover style, makes the window transparent and runs enter animations. finish makes
 * the same choice in reverse. The start/stop hooks move a shared application counter that decides
 * when stats tracking starts or stops.
 */
package com.obvizo.v2.classicV3.core.settings.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.appcompat.app.AppCompatActivity

import com.obvizo.v2.GBApplication
import com.obvizo.v2.R as GBR
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.settings.fragments.SettingsListV3Fragment
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class SettingsListV3Activity : AppCompatActivity() {

    lateinit var mNavbar: CommonNavbar
    lateinit var mVerticalDragLayout: VerticalDragLayout

    private val LAYOUT_ID = R.layout.settingsv3_activity

    private var mSectionId = ""

    /**
     * The setting is read again on every access, not cached, and is matched by reference (===)
     * against the COVER constant.
     */
    private val isCoverTransition: Boolean
        get() = Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) === SettingsConstants.DetailOpeningAnimationType.COVER


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must be read before setupNavbar and any isCoverTransition check, since both depend
        // on it. A missing extra gives "".
        mSectionId = this.intent.getStringExtra(EXTRA_SECTION_ID) ?: ""

        setContentView(LAYOUT_ID)

        setupNavbar()

        mVerticalDragLayout = findViewById(R.id.vertical_drag_layout)

        // mNavbar must already exist here, because manageCoverTransition sets its alpha.
        if (isCoverTransition) {
            UiUtils.setActivityTransparent(this)
            manageCoverTransition()
        }

        // Dragging is turned off for both transition styles.
        mVerticalDragLayout.setIsDragEnabled(false)

        // Start settings fragment
        if (savedInstanceState == null) {
            // This runs only on a fresh create. After recreation the fragment manager restores the
            // existing fragment, so adding it again would stack a duplicate.
            val contentFragment = SettingsListV3Fragment.newInstance(mSectionId)
            supportFragmentManager.beginTransaction()
                .add(R.id.settings_fragment_container, contentFragment)
                .commit()
        }
    }

    private fun manageCoverTransition() {
        mNavbar.alpha = 0f
        // The fade from 0 to 1 over 300 ms runs alongside the drag layout's enter animation.
        mNavbar.animate().alpha(1f).setDuration(300)

        mVerticalDragLayout.startEnterAnimation()
    }

    private fun setupNavbar() {
        mNavbar = NavbarUtils.generateNavbar(
            this,
            mSectionId,
            -1,
            true,
            false,
            findViewById<ViewGroup>(R.id.navbar_container)
        )
        mNavbar.setTitle(Languages.getProfileV3LinksSettings(), true)

        // The close button's look matches how the screen opened.
        val buttonClose = if (isCoverTransition)
            CommonNavbarButton.createDetailsBackButton(this, mSectionId)
        else CommonNavbarButton.createBackButton(this, mSectionId)

        buttonClose.contentDescription = Languages.getAccessibilityProfileV3SettingsClose()

        // Tapping it calls the overridden finish, so the close gets the same transition choice as
        // the opening.
        mNavbar.addLeftButton(buttonClose) {
            finish()
        }
    }

    override fun onStart() {
        GBApplication.incrementCounter()
        // Tracking starts only if it is not already running, so a new activity joins an existing
        // session.
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) StatsManager.getInstance()
            .startTracking()

        StatsManager.getInstance().startTrackingExternStats(this)
        super.onStart()
    }

    override fun onStop() {
        GBApplication.decrementCounter()
        // Tracking stops only when the counter is back to 0 after this decrement.
        if (GBApplication.getCounterStateForBackground() == 0) StatsManager.getInstance()
            .stopTracking()

        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from another screen logs a new page view.
        StatsManager.getInstance().trackPageViewForSectionId(mSectionId)
        StatsManager.getInstance()
            .trackEvent("settings_detail_view", "Did Appear", "Credits")
    }

    override fun finish() {
        if (!isCoverTransition) {
            super.finish()
            // Lateral back animations mirror the forward pair that startActivity used for the
            // non-cover style.
            overridePendingTransition(
                GBR.anim.activity_back_enter_lateral_animation,
                GBR.anim.activity_back_exit_lateral_animation
            )
        } else {
            finishWithSwipeAnimation()
        }
    }

    private fun finishWithSwipeAnimation() {
        // The fade starts from the navbar's current alpha, so a close during the enter fade does
        // not jump to fully visible.
        val animation = AlphaAnimation(mNavbar.alpha, 0f)
        animation.duration = 300

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
                mNavbar.visibility = View.INVISIBLE
                // The real finish happens when the animation starts, not when it ends. The
                // qualified super call skips the override and avoids recursion. The stay animation
                // keeps the system window transition from moving the view.
                super@SettingsListV3Activity.finish()
                overridePendingTransition(GBR.anim.stay_animation, GBR.anim.stay_animation)
            }

        })

        // The drag layout's close animation runs alongside the navbar fade.
        mVerticalDragLayout.forceCloseAnimation()
        mNavbar.startAnimation(animation)
    }

    companion object {
        /**
         * The same key is written by startActivity and read in onCreate.
         */
        val EXTRA_SECTION_ID = "EXTRA_SECTION_ID"

        // ========================================================================================
        // region Start Activity
        // ========================================================================================

        fun startActivity(context: Context, sectionId: String) {
            val intent = Intent(context, SettingsListV3Activity::class.java)

            intent.putExtra(EXTRA_SECTION_ID, sectionId)
            context.startActivity(intent)

            // overridePendingTransition exists only on Activity, so a non-activity context starts
            // the screen with the default transition.
            if (context is Activity) {
                if (Settings.getGbsettingsSectionsDetailopeninganimation(sectionId) === SettingsConstants.DetailOpeningAnimationType.COVER) {
                    context.overridePendingTransition(
                        GBR.anim.stay_animation,
                        GBR.anim.stay_animation
                    )
                } else {
                    context.overridePendingTransition(
                        GBR.anim.activity_forward_enter_lateral_animation,
                        GBR.anim.activity_forward_exit_lateral_animation
                    )
                }
            }
        }

        // endregion
    }

}
