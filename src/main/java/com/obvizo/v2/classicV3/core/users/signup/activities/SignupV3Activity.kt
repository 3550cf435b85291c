package com.obvizo.v2.classicV3.core.users.signup.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.signup.fragments.SignupV3Fragment
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.setPaddingBottom
import com.obvizo.v2.core.common.utils.ui.setPaddingTop
import com.obvizo.v2.core.common.utils.ui.setTopMargin
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

/**
 *
 * Activity that will display the signup screen
 * @property ID The ID of the layout of the activity
 * @property IS_OPTIONAL_LOGIN_BUNDLE The bundle key to know if the given login is optional or not
 */
class SignupV3Activity : AppCompatActivity()
{
    private val ID = R.layout.signupv3_activity
    private val IS_OPTIONAL_LOGIN_BUNDLE : String = "is_optional_login"


    /**
     * Method that will start the activity
     * @param context The context of the activity showing the button to start the signup
     * @param isOptionalSignUp True if it's an optional process. False if it's mandatory
     */
    fun startActivity(context: Context, isOptionalSignUp : Boolean)
    {
        val intent = Intent(context, SignupV3Activity::class.java)
        intent.putExtra(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalSignUp)

        context.startActivity(intent)
        // The entry animation only applies when the caller is an Activity; other contexts start
        // the screen with the default transition.
        if(context is Activity) context.overridePendingTransition(com.obvizo.v2.R.anim.swipe_in_bottom_to_top,
                                                                     com.obvizo.v2.R.anim.stay_animation)
    }


    override fun finish()
    {
        super.finish()
        // Called after super.finish so the exit slides down, matching the bottom-to-top entry.
        overridePendingTransition(0, com.obvizo.v2.R.anim.swipe_out_top_to_bottom)
    }


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setContentView(ID)

        val imageBackground = findViewById<ImageView>(R.id.view_signup_background)
        val imageCross = findViewById<AppCompatImageView>(R.id.view_signup_cross)

        // close button
        imageCross.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("close_big",Settings.getGbsettingsLoginTitlefont().getColor()))
        imageCross.setOnClickListener { finish() }
        imageCross.contentDescription = Languages.getAccessibilitySignupV3CloseButton()

        // background
        val backgroundColor = Settings.getGbsettingsLoginBackgroundcolor().let {
            // A zero color is treated as unset and replaced by white, so fully transparent black
            // cannot be chosen as a background.
            if(it == 0) Color.WHITE
            else it
        }
        val imageUrl = Settings.getGbsettingsLoginEffectbackgroundimageImageurl()
        val image : Drawable? = DataManager.instance().getSettingsDrawable(imageUrl)
        // The image sits above the gradient or color background; a null drawable leaves only the
        // background visible.
        imageBackground.setImageDrawable(image)
        imageBackground.background = UiUtils.getGradientOrColorDrawable(
                Settings.getGbsettingsLoginBackgroundcolorgradient(),
                backgroundColor
        )

        if (savedInstanceState == null) openSignupFragment()

        (UserV3StoreManagement.getSelectorStore() as UserV3AppStoreSelector).selectorIsLoggedIn().observe(this , {
            if (it!!) {
                finish()
            }
        })

        // Listens to insets changes
        val systemAndCutoutInsetsLiveData = GBApplication.getSystemAndCutoutInsetsLiveData()
        // Top inset plus the common padding keeps the close button below the status bar or cutout;
        // for example, a 24px inset with 16px padding gives a 40px margin.
        systemAndCutoutInsetsLiveData.observe(this) { insets ->
            // Sets margin on cross button to handle system bars
            imageCross.setTopMargin(insets.top + resources.getDimensionPixelOffset(com.obvizo.v2.R.dimen.common_padding))

            // Sets padding on fragment to handle system bars
            findViewById<View>(R.id.view_signup_fragment_container).apply {
                setPaddingTop(insets.top)
                setPaddingBottom(insets.bottom)
            }
        }
    }



    override fun onStart()
    {
        super.onStart()
        // Tracking may already be running from the previous screen; it is only started here when
        // nothing else started it.
        if(!StatsManager.getInstance().getIfStatManagerIsTracking())
        {
            StatsManager.getInstance().startTracking()
        }
        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onResume()
    {
        super.onResume()

        // Each resume counts as a page view, so returning from another screen is tracked again.
        StatsManager.getInstance().trackPageView(Settings.getGbsettingsLoginTitle())
    }

    override fun onStop()
    {
        // Must run before the counter check so that, when this was the last visible screen, the
        // count reaches zero and global tracking stops.
        GBApplication.decrementCounter()
        if(GBApplication.getCounterStateForBackground() == 0)
        {
            StatsManager.getInstance().stopTracking()
        }
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }


    private fun openSignupFragment()
    {
        // The fragment is added only on first creation; after a configuration change the
        // fragment manager restores the existing one.
        with(supportFragmentManager.beginTransaction())
        {
            // A missing extra falls back to false, so launching without startActivity makes the
            // signup mandatory.
            val signupFragment = SignupV3Fragment().newInstance(
                    isOptionalLogin = intent.getBooleanExtra(
                        IS_OPTIONAL_LOGIN_BUNDLE, false
                    )
            )

            this.add(R.id.view_signup_fragment_container, signupFragment)
            this.commit()
        }
    }
}
