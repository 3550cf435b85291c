/*
 * Shows the login fragment in a full-screen activity styled from the login settings, and passes an
 * optional-login flag through an intent extra to the fragment. onCreate sets up the close button,
 * the background and inset handling, and adds the fragment on first creation. It also observes the
 * user store's logged-in selector so the activity closes itself once the user is logged in. The
 * lifecycle callbacks drive statistics: onStart starts tracking, onResume records a page view, and
 * onStop decrements an app-wide counter and stops tracking when that counter reaches zero.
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
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R.anim
import com.obvizo.v2.R.dimen
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3Fragment
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.setPaddingBottom
import com.obvizo.v2.core.common.utils.ui.setPaddingTop
import com.obvizo.v2.core.common.utils.ui.setTopMargin
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

/**
 * Activity to ask the user to login
 */
class LoginV3Activity : AppCompatActivity() {

    /**
     * Intent extra key written by startActivity and read by openLoginFragment, so both sides must
     * use this same string.
     */
    private val IS_OPTIONAL_LOGIN = "isOptionalLogin"

    private val ID: Int = R.layout.loginv3_activity

    /**
     * The flag travels in the intent and is read back when the fragment is created. The enter
     * transition is applied only when the caller is an Activity.
     */
    fun startActivity(context: Context, isOptionalLogin: Boolean) {
        context.startActivity(Intent(context, LoginV3Activity::class.java).apply {
            putExtra(IS_OPTIONAL_LOGIN, isOptionalLogin)
        })
        if (context is Activity) {
            context.overridePendingTransition(anim.swipe_in_bottom_to_top, anim.stay_animation)
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, anim.swipe_out_top_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ID)

        // Kept so the logged-in observer below can finish this activity from inside its lambda.
        val activity: Activity = this

        findViewById<AppCompatImageView>(R.id.view_login_cross)
            .apply {
                setImageBitmap(
                    UiUtils.generateSettingsColoredIconBitmap(
                        "close_big",
                        Settings.getGbsettingsLoginTitlefont().color
                    )
                )
                setOnClickListener {
                    finish()
                }
                // The close button's spoken label comes from the Languages strings.
                this.contentDescription = Languages.getAccessibilityLoginV3BoxCloseButton()
                val systemAndCutoutInsetsLiveData = GBApplication.getSystemAndCutoutInsetsLiveData()
                // This observer sets only the close button's top margin. The observer registered
                // at the end of onCreate sets the same margin and also pads the fragment
                // container.
                systemAndCutoutInsetsLiveData.observe(this@LoginV3Activity) {
                    setTopMargin(
                        this@apply,
                        resources.getDimensionPixelOffset(dimen.common_padding) + it.top
                    )
                }
            }

        findViewById<ImageView>(R.id.view_login_background)
                .apply {
                    val loginBgColor = if (Settings.getGbsettingsLoginBackgroundcolor() == 0)
                        Color.WHITE
                    else Settings.getGbsettingsLoginBackgroundcolor()
                    DataManager.instance()
                            .getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl())
                            .also { setImageDrawable(it) }

                    UiUtils.getGradientOrColorDrawable(
                        Settings.getGbsettingsLoginBackgroundcolorgradient(),
                        loginBgColor
                    ).also { background = it }
                }

        if (savedInstanceState == null) openLoginFragment()

        (UserV3StoreManagement.getSelectorStore() as UserV3AppStoreSelector).selectorIsLoggedIn().observe( this){isLogin ->
            if(isLogin){
                // Any true value closes the screen. Because LiveData delivers its current value to
                // a new active observer, a user who is already logged in leaves at once.
                activity.finish()
            }
        }
        // On each inset emission this sets the close button margin to common_padding plus the top
        // inset, and pads the container by the top and bottom insets.
        val systemAndCutoutInsetsLiveData = GBApplication.getSystemAndCutoutInsetsLiveData()
        systemAndCutoutInsetsLiveData.observe(this) {
            setTopMargin(
                findViewById(R.id.view_login_cross),
                resources.getDimensionPixelOffset(dimen.common_padding) + it.top
            )
            findViewById<View>(R.id.view_login_fragment_container).apply {
                setPaddingTop(this, it.top)
                setPaddingBottom(this, it.bottom)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Tracking starts only when it is not already running, so coming back from another tracked
        // screen does not restart it.
        if (!StatsManager.getInstance().getIfStatManagerIsTracking())
            StatsManager.getInstance().startTracking()

        // External stats are started on each onStart and stopped again in onStop.
        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onResume() {
        super.onResume()
        // A page view is recorded on every resume, under the configured login title, so returning
        // to this screen counts again.
        StatsManager.getInstance().trackPageView(Settings.getGbsettingsLoginTitle())
    }

    override fun onStop() {
        // The counter is shared across the app. Global tracking stops only when it reads 0 after
        // this decrement, while this activity's external stats always stop.
        GBApplication.decrementCounter()

        if (GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking()

        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }


    /**
     * Passes the optional-login flag, defaulting to false when the extra is absent, to the
     * fragment. The fragment is added only on a fresh onCreate; a restored one is kept.
     */
    private fun openLoginFragment() {
        val fragmentManager: FragmentManager = this.supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(
                R.id.view_login_fragment_container,
                LoginV3Fragment().newInstance(intent.getBooleanExtra(IS_OPTIONAL_LOGIN, false))
        )
        fragmentTransaction.commit()
    }
}
