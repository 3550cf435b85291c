/*
 * Shows the forgot-password fragment in a full-screen activity styled from the login settings.
 * onCreate inflates the layout, tints the close icon with the login title font colour, and sets
 * the configured image over a gradient-or-colour background. It also observes the app-wide system
 * and cutout insets to push the close button down and pad the fragment container. The activity
 * slides in from bottom to top when opened through startActivity, and slides back down when it
 * finishes.
 */
package com.obvizo.v2.classicV3.core.users.login.activies

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentTransaction
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R.anim
import com.obvizo.v2.R.dimen
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginForgotPasswordV3Fragment
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.setPaddingBottom
import com.obvizo.v2.core.common.utils.ui.setPaddingTop
import com.obvizo.v2.core.common.utils.ui.setTopMargin
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings

class LoginForgotPasswordV3Activity : AppCompatActivity() {

    private val ID: Int = R.layout.login_forgot_passwordv3_activity

    /**
     * Starts a new instance of this activity from the given context. The enter transition is
     * applied only when the context is an Activity, because overridePendingTransition is an
     * Activity method.
     */
    fun startActivity(context: Context) {
        context.startActivity(Intent(context, LoginForgotPasswordV3Activity::class.java))
        if (context is Activity) {
            context.overridePendingTransition(anim.swipe_in_bottom_to_top, anim.stay_animation)
        }
    }

    override fun finish() {
        super.finish()
        // This runs after super.finish so the exit slide replaces the default animation. The 0
        // means the activity being revealed gets no animation.
        overridePendingTransition(0, anim.swipe_out_top_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ID)

        findViewById<AppCompatImageView>(R.id.view_cross).apply {
            setImageBitmap(
                UiUtils.generateSettingsColoredIconBitmap(
                    "close_big",
                    Settings.getGbsettingsLoginTitlefont().color
                )
            )
            setOnClickListener { finish() }

            val systemAndCutoutInsetsLiveData = GBApplication.getSystemAndCutoutInsetsLiveData()
            // The observer is tied to this activity's lifecycle, and each emission sets the margin
            // again from scratch. For example, a common_padding of 16px plus a top inset of 24px
            // gives a 40px top margin.
            systemAndCutoutInsetsLiveData.observe(this@LoginForgotPasswordV3Activity) {
                setTopMargin(
                    this@apply,
                    resources.getDimensionPixelOffset(dimen.common_padding) + it.top
                )
                // Both top and bottom insets pad the container, so the fragment content stays
                // clear of the system bars.
                this@LoginForgotPasswordV3Activity.findViewById<View>(R.id.view_fragment_container).apply {
                    setPaddingTop(this, it.top)
                    setPaddingBottom(this, it.bottom)
                }
            }
        }

        findViewById<ImageView>(R.id.view_background).apply {
            // A stored colour of 0 is treated as unset and replaced with white.
            val loginBgColor = if (Settings.getGbsettingsLoginBackgroundcolor() == 0)
                Color.WHITE else Settings.getGbsettingsLoginBackgroundcolor()
            // The settings image goes on the view's src and the gradient or colour goes on its
            // background, so the image draws on top.
            DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl())
                .also { setImageDrawable(it) }

            UiUtils.getGradientOrColorDrawable(
                Settings.getGbsettingsLoginBackgroundcolorgradient(),
                loginBgColor
            ).also { background = it }
        }

        if (savedInstanceState == null) {
            openForgetPasswordFragment()
        }
    }

    /**
     * Adds the fragment on first creation only; after a configuration change the restored fragment is kept.
     */
    private fun openForgetPasswordFragment() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(
            R.id.view_fragment_container,
            LoginForgotPasswordV3Fragment()
        )
        fragmentTransaction.commit()
    }

}
