/*
 * Lets a user set a new password using a user id and a JWT passed as fragment arguments, and ends
 * any session that is already logged in. The layout is inflated into the content area of the
 * SimpleNavbarFragment base, and the navbar is hidden. Two password fields carry length and
 * whitespace validators. The save button runs the same checks locally before it asks
 * ClassicUserAuthenticationManager to reset the password. The result comes back asynchronously as
 * a dispatched OnAPIResponse action, and a successful ResetPassword response closes the host
 * activity.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions.OnAPIResponse
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordLengthInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordWhiteSpaceInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings

class LoginChangePasswordV3Fragment : SimpleNavbarFragment() {

    private val ID = R.layout.login_change_passwordv3_fragment
    private val TAG = LoginChangePasswordV3Fragment::class.java.simpleName

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private val EXTRA_USER_ID = "JWT-USER-ID"
    private val EXTRA_JWT = "JWT"

    /**
     * Null until onCreate reads the arguments; the save handler dereferences both with !!, so they
     * must be supplied through newInstance.
     */
    private var userId: String? = null
    private var jwt: String? = null

    lateinit var newPasswordEditText: GBTextField
    lateinit var confirmPasswordEditText: GBTextField

    fun newInstance(userId: String, jwt: String): LoginChangePasswordV3Fragment {
        val fragment = LoginChangePasswordV3Fragment()
        // Starts from the base-class bundle for the profile section, then adds the user id and
        // JWT.
        val bundle = fragment.createBundle(Settings.getProfileSectionId(), -1)

        bundle.putString(EXTRA_USER_ID, userId)
        bundle.putString(EXTRA_JWT, jwt)
        fragment.arguments = bundle

        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            userId = it.getString(EXTRA_USER_ID)
            jwt = it.getString(EXTRA_JWT)
        }

        // Any active session is logged out first, so the reset applies to the user named by the
        // arguments.
        if (GBApiUserHelper.isLoggedIn) {
            ClassicUserAuthenticationManager.doLogout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)

        inflater.inflate(ID, contentView, true)
        mNavbar.visibility = View.GONE

        // The observer's lifecycle is the host context cast to LifecycleOwner, not this fragment's
        // view.
        UserV3StoreManagement.onActionDispatched().observe(context as LifecycleOwner) { action ->
            if (action is OnAPIResponse) {
                // Only a successful ResetPassword response finishes the activity; failures and
                // other request types are ignored here.
                if (action.apiRequestType == APIRequestType.ResetPassword && action.requestSuccess) {
                    requireActivity().finish()
                }
            }
        }

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // background
        val backgroundImageView: ImageView = view.findViewById(R.id.view_background)

        var bgColor = Color.WHITE
        // A colour value of 0 counts as unset, so 0 falls back to Color.WHITE.
        Settings.getGbsettingsLoginBackgroundcolor().let { bgColor = if (it != 0) it else bgColor }

        backgroundImageView.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        // The settings image is drawn over a gradient or, when there is none, the flat bgColor.
        backgroundImageView.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), bgColor)

        // title
        val titleTextView = view.findViewById<GBTextViewExtraSpacing>(R.id.view_title)
        titleTextView.visibility = View.VISIBLE
        titleTextView.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())
        val titleGradient = Settings.getGbsettingsLoginTitlefontColorgradient()
        // The gradient overrides the font colour only when it is enabled.
        if (titleGradient.isEnabled) {
            titleTextView.setGBSettingsGradient(titleGradient)
        }
        titleTextView.text = Languages.getLoginV3ChangePassword()

        // new password
        newPasswordEditText = view.findViewById(R.id.view_password_edit)
        newPasswordEditText.setGBSettingsField(Settings.getGbsettingsLoginForgotPasswordField(), Settings.getGbsettingsIsrtl())
        // These validators mirror the checks in validatePasswords: at least 8 characters and no
        // whitespace.
        newPasswordEditText.inputValidators.add(GBPasswordLengthInputValidator(8))
        newPasswordEditText.inputValidators.add(GBPasswordWhiteSpaceInputValidator())
        newPasswordEditText.title = Languages.getLoginV3NewPassword()
        newPasswordEditText.spacingEnabled = true

        // confirm new password
        confirmPasswordEditText = view.findViewById(R.id.view_confirm_password_edit)
        confirmPasswordEditText.setGBSettingsField(Settings.getGbsettingsLoginForgotPasswordField(), Settings.getGbsettingsIsrtl())
        confirmPasswordEditText.inputValidators.add(GBPasswordLengthInputValidator(8))
        confirmPasswordEditText.inputValidators.add(GBPasswordWhiteSpaceInputValidator())
        confirmPasswordEditText.title = Languages.getLoginV3ConfirmPassword()

        // send
        val validationButton = view.findViewById<GBButtonIcon>(R.id.view_btn_change_pass)
        try {
            val helperButton: GBButtonGlobalStyleHelper = GBButtonGlobalStyleHelper.startHelperButton(validationButton)
            helperButton.styleButtonWithLevel(3, Settings.getGbsettingsLoginPasswordsavebutton())
        } catch (e: Exception) {
            GBLog.e(SimpleNavbarFragment.TAG, e.message)
        }

        validationButton.setText(Languages.getGenericSave())

        validationButton.setOnClickListener {
            // The reset request is sent only after local validation passes; its outcome arrives
            // through the observer set up in onCreateView.
            if (validatePasswords()) {
                // The text of the new field is sent, and the confirm field served only for
                // comparison; !! throws if either argument was missing.
                ClassicUserAuthenticationManager.doResetPassword(newPasswordEditText.text.toString(), userId!!, jwt!!)
            }
        }

    }

    /**
     * Checks run in order and stop at the first failure, so that only one problem is reported per
     * tap. For example, "abc 12345" has 9 characters and passes the length check but fails the
     * whitespace check.
     */
    private fun validatePasswords(): Boolean {
        val newPassword = newPasswordEditText.text
        val confirmPassword = confirmPasswordEditText.text

        if (!Utils.isStringValid(newPassword) || newPassword.length < 8) {
            // Haptic or visual warning is given only when the field is not already flagged, which
            // keeps repeated taps from replaying it.
            if (!newPasswordEditText.isError) {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, newPasswordEditText)
            }
            // Makes the field run its validators now so that their error message appears.
            newPasswordEditText.forceInputValidation()
            return false
        } else if (Utils.containsWhiteSpace(newPassword)) {
            if (!newPasswordEditText.isError) {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, newPasswordEditText)
            }
            newPasswordEditText.forceInputValidation()
            return false
        } else if (!Utils.isStringValid(confirmPassword) || !confirmPassword.contentEquals(newPassword)) {
            confirmPasswordEditText.isError = true
            Toast.makeText(confirmPasswordEditText.context, Languages.getLoginV3NotTheSame(), Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }

}
