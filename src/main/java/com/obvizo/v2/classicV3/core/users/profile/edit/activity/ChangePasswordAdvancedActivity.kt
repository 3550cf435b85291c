/*
 * Screen where the signed-in user changes their password. onCreate styles the screen from the
 * section's settings, builds the navbar and binds the three password fields and the save button,
 * and setupFields then configures them. Tapping save runs areFieldsValid in a fixed order and, if
 * every check passes, sends the current and new passwords with the stored user id to
 * ClassicUserAuthenticationManager. The screen closes only when the store dispatches a successful
 * ChangePassword response. The start and stop hooks keep the shared GBApplication counter and the
 * stats tracking paired.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.obvizo.v2.R as AppR
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions.OnAPIResponse
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordLengthInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordWhiteSpaceInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.GBApplication

class ChangePasswordAdvancedActivity : AppCompatActivity() {

    /**
     * Layout resource that onCreate passes to setContentView.
     */
    private val ID = R.layout.change_password_advanced_activity
    /**
     * Intent extra key that startActivity writes and onCreate reads, so both sides see the same
     * section id.
     */
    private val SECTION_ID_KEY = "sectionId"

    private lateinit var currentPasswordEditText: GBTextField
    private lateinit var newPasswordEditText: GBTextField
    private lateinit var confirmPasswordEditText: GBTextField
    private lateinit var saveButton: GBButtonIcon
    /**
     * Section id from the launching intent; it may be null and is passed unchanged to every
     * Settings, Navbar and stats lookup.
     */
    private var mSectionId: String? = null

    /**
     * This is an instance member, not a companion function, so a caller needs an instance to reach
     * it. It starts a new instance of this screen, and the slide-up transition is only applied
     * when the context is an Activity, because overridePendingTransition exists only there.
     */
    fun startActivity(context: Context, sectionId: String?) {
        val intent = Intent(context, ChangePasswordAdvancedActivity::class.java)
        intent.putExtra(SECTION_ID_KEY, sectionId)
        context.startActivity(intent)

        if (context is Activity) {
            context.overridePendingTransition(AppR.anim.swipe_in_bottom_to_top, AppR.anim.stay_animation)
        }
    }

    /**
     * Every exit path (the close button and the success observer) ends here, so the slide-down
     * exit animation always mirrors the slide-up entry.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, AppR.anim.swipe_out_top_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ID)
        mSectionId = intent.getStringExtra(SECTION_ID_KEY)

        // A transparent login background colour is replaced by white, so the gradient fallback
        // below always gets an opaque colour.
        var backgroundColor = Settings.getGbsettingsLoginBackgroundcolor()
        if (backgroundColor == Color.TRANSPARENT) {
            backgroundColor = Color.WHITE
        }

        findViewById<ImageView>(R.id.change_password_main_background)
            .apply {
                setImageDrawable(
                    DataManager.instance()
                        .getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl())
                )
                background = UiUtils.getGradientOrColorDrawable(
                    Settings.getGbsettingsLoginBackgroundcolorgradient(),
                    backgroundColor
                )
            }

        // The scroll view uses the section's profile-edition list colour, which is separate from
        // the login background applied to the image above.
        findViewById<ObservableScrollView>(R.id.change_password_scroll_view)
            .setBackgroundColor(Settings.getGbsettingsSectionsProfileEditionListBackgroundColor(mSectionId))

        // The navbar is built first, and the content container's top margin is then set to the
        // collapsed navbar height so the fields start below the bar.
        setupNavbar()

        (findViewById<LinearLayout>(R.id.change_password_container).layoutParams as FrameLayout.LayoutParams)
            .topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId)

        // These lateinit views must be bound before setupFields runs, because it reads all four of
        // them.
        currentPasswordEditText = findViewById(R.id.current_password_edit)
        newPasswordEditText = findViewById(R.id.new_password_edit)
        confirmPasswordEditText = findViewById(R.id.confirm_password_edit)
        saveButton = findViewById(R.id.save_button)

        setupFields()
    }

    private fun setupFields() {
        val rtl = Settings.getGbsettingsSectionsIsrtl(mSectionId)
        // editMode and rtl are read once and applied to all three fields so they share the same
        // look and direction.
        val editMode = Settings.getGbsettingsSectionsProfileEditionField(mSectionId)

        currentPasswordEditText.setGBSettingsField(editMode, rtl)
        currentPasswordEditText.title = Languages.getProfileV3EditCurrentPassword()
        // The password variation masks the typed characters. Each field sets its own input type.
        currentPasswordEditText.simpleEditText.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // The current password gets only the mandatory check. Whitespace and length rules apply to
        // the new and confirm fields alone.
        currentPasswordEditText.inputValidators.add(GBMandatoryFieldInputValidator())
        currentPasswordEditText.spacingEnabled = true

        newPasswordEditText.setGBSettingsField(editMode, rtl)
        newPasswordEditText.title = Languages.getProfileV3EditNewPassword()
        newPasswordEditText.simpleEditText.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        newPasswordEditText.inputValidators.add(GBMandatoryFieldInputValidator())
        newPasswordEditText.inputValidators.add(GBPasswordWhiteSpaceInputValidator())
        newPasswordEditText.inputValidators.add(GBPasswordLengthInputValidator())
        newPasswordEditText.spacingEnabled = true

        confirmPasswordEditText.setGBSettingsField(editMode, rtl)
        confirmPasswordEditText.title = Languages.getProfileV3EditPasswordConfirm()
        confirmPasswordEditText.simpleEditText.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        confirmPasswordEditText.inputValidators.add(GBMandatoryFieldInputValidator())
        confirmPasswordEditText.inputValidators.add(GBPasswordWhiteSpaceInputValidator())
        confirmPasswordEditText.inputValidators.add(GBPasswordLengthInputValidator())


        GBButtonGlobalStyleHelper.startHelperButton(saveButton).styleButtonWithLevel(
            1,
            Settings.getGbsettingsSectionsProfileEditionSaveButton(mSectionId)
        )
        saveButton.setText(Languages.getProfileV3EditSave())
        saveButton.setOnClickListener { startSave() }


        // Observing with this activity as owner ties the subscription to its lifecycle. Responses
        // of other request types, and failed ChangePassword responses, leave the screen open.
        UserV3StoreManagement.onActionDispatched().observe(this) { action ->
            if (action is OnAPIResponse && action.apiRequestType == APIRequestType.ChangePassword && action.requestSuccess) {
                finish()
            }
        }
    }

    /**
     * Nothing is sent unless validation passes. The double-bangs on user and id throw if the store
     * holds no user or the user has no id.
     */
    private fun startSave() {
        if (areFieldsValid()) {
            val id = UserV3StoreManagement.getSelectorStore().user!!.id

            ClassicUserAuthenticationManager.doChangePassword(
                currentPasswordEditText.text,
                newPasswordEditText.text,
                id!!
            )
        }
    }


    /**
     * Checks run in order and only the first failure is reported. For example, a new password of
     * "abc def" gives the whitespace message, "abc1234" (7 chars) gives the length message built
     * with 8, and a valid new password equal to the current one gives the must-differ message.
     */
    private fun areFieldsValid(): Boolean {
        var message = ""
        var fieldInError: GBTextField? = null
        if (!Utils.isStringValid(currentPasswordEditText.text)) {
            message = Languages.getProfileV3EditFieldRequiredError()
            currentPasswordEditText.forceInputValidation()
            fieldInError = currentPasswordEditText
        } else if (!Utils.isStringValid(newPasswordEditText.text)) {
            message = Languages.getProfileV3EditFieldRequiredError()
            newPasswordEditText.forceInputValidation()
            fieldInError = newPasswordEditText
        } else if (!Utils.isStringValid(confirmPasswordEditText.text)) {
            message = Languages.getProfileV3EditFieldRequiredError()
            confirmPasswordEditText.forceInputValidation()
            fieldInError = confirmPasswordEditText
        } else if (Utils.containsWhiteSpace(newPasswordEditText.text) || newPasswordEditText.text.contains(
                ":"
            )
        ) {
            // A colon in the new password is rejected together with whitespace and shares the same
            // whitespace error text.
            message = Languages.getLoginV3WhitespacesError()
            newPasswordEditText.forceInputValidation()
            fieldInError = newPasswordEditText
        } else if (newPasswordEditText.text.length < 8) {
            message =
                Languages.getProfileV3PasswordLengthError(8)
            newPasswordEditText.forceInputValidation()
            fieldInError = newPasswordEditText
        } else if (newPasswordEditText.text == currentPasswordEditText.text) {
            message = Languages.getProfileV3PasswordsMustBeDifferent()
            // The last two checks only mark the field with isError and leave fieldInError null, so
            // they show the toast without the warning feedback.
            newPasswordEditText.isError = true
        } else if (newPasswordEditText.text != confirmPasswordEditText.text) {
            message = Languages.getProfileV3PasswordsDoNotMatch()
            confirmPasswordEditText.isError = true
        } else
            return true

        // Haptic or visual warning feedback is tied to the field that failed and only fires for
        // the first five checks.
        fieldInError?.let {
            ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, it)
        }

        //Display the error toast
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

        return false
    }

    private fun setupNavbar() {
        // The navbar is placed inside navbar_container. Its title, close button and scroll
        // behaviour are configured below.
        val navbar = NavbarUtils.generateNavbar(
            this@ChangePasswordAdvancedActivity,
            mSectionId,
            -1,
            true,
            false,
            findViewById<ViewGroup>(R.id.navbar_container)
        )

        navbar.setTitle(Languages.getProfileV3EditPasswordTitle(), true)

        // setup close button
        val icon = CommonNavbarButton.createCloseButton(this, mSectionId)

        // set accessibility button
        icon.contentDescription = Languages.getProfileV3AccessibilityClosePasswordEditScreen()
        // Closing goes through the overridden finish, so it uses the same exit animation as a
        // successful save.
        navbar.addLeftButton(icon) { finish() }

        // handle navbar expand/collapse on scroll
        NavbarScrollHelper.Builder(navbar)
            .setScrollView(findViewById(R.id.change_password_scroll_view))
            .setAnimThreshold(0)
            .build()
    }

    /**
     * Each start increments the app-wide counter that onStop decrements. Global tracking starts
     * only if it is not already running, so it is not restarted when moving between screens.
     */
    override fun onStart() {
        super.onStart()
        GBApplication.incrementCounter()
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking()
        }

        StatsManager.getInstance().startTrackingExternStats(this)
    }

    /**
     * The page view is recorded on every resume, so returning to this screen counts again.
     */
    protected override fun onResume() {
        StatsManager.getInstance().trackPageViewForSectionId(mSectionId)
        super.onResume()
    }

    /**
     * The decrement pairs with the increment in onStart. Global tracking stops only when the
     * shared counter returns to zero.
     */
    override fun onStop() {
        GBApplication.decrementCounter()
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }

        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }

}
