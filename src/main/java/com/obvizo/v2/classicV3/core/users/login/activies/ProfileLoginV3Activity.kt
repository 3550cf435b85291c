/*
 * Shows a login screen as a full-screen activity that slides up from the bottom and hosts the
 * login fragment. The section id, the optional-login flag and the close-app-on-back flag travel as
 * intent extras. onCreate reads them to decide whether the skip button or the close cross is
 * shown, and only one of the two ever is. It adds the login fragment on first creation only, then
 * watches the logged-in selector and finishes the screen once a login succeeds. Custom transitions
 * play on entry in startActivity and on exit in finish.
 */
package com.obvizo.v2.classicV3.core.users.login.activies

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.R as CoreR
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3UserLogin
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.setTopMargin
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/**
 * Profile Login activity
 */
class ProfileLoginV3Activity : AppCompatActivity() {

    /**
     * Extra keys shared by startActivity and the reads in onCreate and onBackPressed; the section
     * id uses the literal "sectionId" instead.
     */
    private val LAYOUT_ID = R.layout.profile_login_v3_activity
    private val IS_OPTIONAL_LOGIN_BUNDLE = "is_optional_login"
    private val CLOSE_APP_ON_BACK_PRESSED = "close_on_back_press"

    /**
     * Empty when the intent carries no section id; it is passed to the login fragment as is.
     */
    private var mSectionId = ""

    fun startActivity(context: Context, sectionId: String, isOptionalLogin: Boolean = false, closeAppOnBackPressed: Boolean = false) {
        val intent = Intent(context, ProfileLoginV3Activity::class.java)
        intent.putExtra("sectionId", sectionId)
        intent.putExtra(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin)
        intent.putExtra(CLOSE_APP_ON_BACK_PRESSED, closeAppOnBackPressed)
        context.startActivity(intent)

        // Only an Activity can override its transition, so any other context gets the default
        // animation.
        if (context is Activity) {
            context.overridePendingTransition(CoreR.anim.swipe_in_bottom_to_top, CoreR.anim.stay_animation)
        }
    }

    override fun finish() {
        super.finish()
        // No enter animation for the screen beneath; this one slides back down.
        overridePendingTransition(0, CoreR.anim.swipe_out_top_to_bottom)
    }

    override fun onBackPressed() {
        // super runs first and closes this screen; with the flag set, finishAffinity also closes
        // the task's other activities of the same affinity, ending the app.
        super.onBackPressed()
        if (intent.getBooleanExtra(CLOSE_APP_ON_BACK_PRESSED, false)) {
            finishAffinity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSectionId = intent.getStringExtra("sectionId") ?: ""
        setContentView(LAYOUT_ID)

        // close
        val closeView = findViewById<AppCompatImageView>(R.id.view_login_cross)
        // The close icon is tinted with the login title font colour.
        closeView.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("close_big", Settings.getGbsettingsLoginTitlefont().color))
        closeView.setOnClickListener {
            finish()
        }
        closeView.contentDescription = Languages.getAccessibilityLoginV3BoxCloseButton()

        GBApplication.getSystemAndCutoutInsetsLiveData().observe(this) {
            // keep the close button below the system bars and the cutout
            closeView.setTopMargin(it.top + resources.getDimensionPixelOffset(CoreR.dimen.common_padding))
        }

        // skip button
        val skipButton = findViewById<GBButton>(R.id.view_login_skip_button)
        try {
            val helperButton: GBButtonGlobalStyleHelper = GBButtonGlobalStyleHelper.startHelperButton(skipButton)
            helperButton.styleButtonWithLevel(3, Settings.getGbsettingsLoginSkipbutton())
        } catch (e: Exception) {
            // A styling failure is only logged, and the button keeps its default look.
            GBLog.e("ProfileLoginV3Activity", e.message)
        }

        skipButton.text = Languages.getLoginV3Skip()
        skipButton.setOnClickListener {
            finish()
        }

        val closeAppOnBackPressed = intent.getBooleanExtra(CLOSE_APP_ON_BACK_PRESSED, false)
        val isOptional = intent.getBooleanExtra(IS_OPTIONAL_LOGIN_BUNDLE, false)

        // For example, isOptional=false with closeAppOnBackPressed=true still shows skip, because
        // leaving must remain possible.
        if (isOptional || closeAppOnBackPressed) {
            skipButton.visibility = View.VISIBLE
        } else {
            skipButton.visibility = View.GONE
        }

        // Keeps exactly one way out visible: the cross is shown only when skip is gone.
        closeView.visibility = if (skipButton.visibility == View.VISIBLE) View.GONE else View.VISIBLE

        // login fragment
        if (savedInstanceState == null) {
            val loginFragment = GBClassicV3UserLogin()
                    .createLoginFragment(mSectionId, false, isOptional)

            // Added on first creation only; after recreation the fragment manager restores it.
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.view_login_fragment_container, loginFragment)
                    .commit()
        }

        // auto close when logged in
        (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector)
                .selectorIsLoggedIn()
                .observe(this, {
                    // Any true emission means the user is now logged in, so the screen closes
                    // itself whatever triggered the login.
                    if (it) {
                        finish()
                    }
                })
    }

}
