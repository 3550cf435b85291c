/*
 * Builds and runs a login screen: it inflates a layout, then styles the title, email field,
 * password field, connect button and forgot-password link from Settings and Languages. Tapping
 * connect runs validateLoginFields, and only on success passes the typed email, password and
 * optional-login flag to ClassicUserAuthenticationManager.doLogin. The optional-login flag is
 * stored in the arguments Bundle by newInstance and read back in onViewCreated, so it is restored
 * when the fragment is recreated from its arguments.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.login.activies.LoginForgotPasswordV3Activity
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordWhiteSpaceInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings

class LoginV3Fragment : Fragment(){
    private val ID = R.layout.loginv3_fragment
    private val TAG = LoginV3Fragment::class.java.simpleName
    private val IS_OPTIONAL_LOGIN_BUNDLE = "isOptionalLogin"
    /**
     * Defaults to false, and is overwritten in onViewCreated from the arguments when they hold the
     * key.
     */
    private var isOptionalLogin: Boolean = false
    private lateinit var mEmailEditText: GBTextField
    private lateinit var mPasswordEditText: GBTextField


    /**
     * Builds a separate fragment rather than configuring this one. The flag is written both to the
     * arguments Bundle, which the framework keeps across recreation, and directly to the new
     * instance's field.
     */
    fun newInstance(isOptionalLogin: Boolean): LoginV3Fragment {
        val f = LoginV3Fragment()

        val args = Bundle()
        args.putBoolean(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin)
        f.setArguments(args)
        f.isOptionalLogin = isOptionalLogin
        return f
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Asks the host activity's window to keep the soft keyboard hidden. This affects the whole
        // window, not just this fragment.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        return inflater.inflate(ID, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The field's current value is the fallback, both when there are no arguments and when the
        // key is missing, so a flag set only by newInstance is not reset to false.
        isOptionalLogin = arguments?.getBoolean(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin) ?: isOptionalLogin
        (view.findViewById(R.id.login_view) as GBLinearLayout).setIsRtl(Settings.getGbsettingsIsrtl())

        val gbLoginTitle = view.findViewById(R.id.view_login_title) as GBTextViewExtraSpacing
        gbLoginTitle.visibility = View.VISIBLE
        gbLoginTitle.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())
        val gradient = Settings.getGbsettingsLoginTitlefontColorgradient()
        // The gradient is set only when it is enabled; otherwise the title text gets no gradient.
        if (gradient.isEnabled)
            gbLoginTitle.setGBSettingsGradient(gradient)
        gbLoginTitle.text = Languages.getLoginV3Title()

        mEmailEditText = view.findViewById(R.id.view_login_email_edit)
        mEmailEditText.setGBSettingsField(Settings.getGbsettingsLoginLoginField(), Settings.getGbsettingsIsrtl())
        mEmailEditText.title = Languages.getLoginV3Email()
        mEmailEditText.inputValidators.add(GBEmailInputValidator())

        // The email is prefilled only when the autofill setting is on and a last valid login
        // exists; otherwise the field is left as inflated.
        if (Settings.getGbsettingsLoginAutofilllogin()) {
            var last = GBApiUserHelper.lastValidLogin
            if (last != null)
                mEmailEditText!!.text = last
        }

        mEmailEditText.spacingEnabled = true

        mPasswordEditText = view.findViewById(R.id.view_login_password_edit)
        mPasswordEditText.setGBSettingsField(Settings.getGbsettingsLoginPasswordField(),Settings.getGbsettingsIsrtl())
        mPasswordEditText.inputValidators.add(GBMandatoryFieldInputValidator())
        mPasswordEditText.inputValidators.add(GBPasswordWhiteSpaceInputValidator())
        mPasswordEditText.title = Languages.getLoginV3Password()

        var buttonMain = view.findViewById(R.id.view_login_button) as GBButtonIcon
        // A styling failure is logged and swallowed, so the button still gets its label and click
        // listener below.
        try {
            val settings = GBButtonGlobalStyleHelper.startHelperButton(buttonMain)
            settings.styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton())
        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }
        buttonMain.setText(Languages.getLoginV3Connect())

        // The field texts are read at tap time, and doLogin is never reached while either field
        // fails validation.
        buttonMain.setOnClickListener { v ->
            if (validateLoginFields()) {
                ClassicUserAuthenticationManager.doLogin(
                        mEmailEditText!!.text.toString(),
                        mPasswordEditText!!.text.toString(),
                        isOptionalLogin)
            }
        }

        val forgotButton = view.findViewById(R.id.view_forgot_pass_button) as GBButton
        forgotButton.visibility = View.VISIBLE
        forgotButton.setGBSettingsFont(Settings.getGbsettingsLoginTextfont())
        // Removing the background makes the button look like a plain italic text link.
        forgotButton.background = null
        forgotButton.text = Languages.getLoginV3ForgotPassword()
        forgotButton.setTypeface(forgotButton.typeface, Typeface.ITALIC)

        forgotButton.setOnClickListener{
            LoginForgotPasswordV3Activity().startActivity(requireContext())
        }

    }

    /**
     * Checks the email first and stops at the first failing field, so at most one field gets
     * feedback per call. The email fails if it is empty, fails the pattern, or contains
     * whitespace. For example, a valid email with an empty password skips the first branch, fails
     * the second, and returns false.
     */
    fun validateLoginFields(): Boolean {
        val login = mEmailEditText.text.toString()
        val pwd = mPasswordEditText.text.toString()

        if (!Utils.isStringValid(login) ||
            !Utils.isRegexValid(login, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$") ||
            Utils.containsWhiteSpace(login)) {

            // Warning feedback plays only when the field is not already showing an error, so
            // repeated taps on an invalid field do not repeat it. Validation is then forced on the
            // field either way.
            if (!mEmailEditText.isError) {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, mEmailEditText)
            }
            mEmailEditText.forceInputValidation()
            return false
        } else if (!Utils.isStringValid(pwd)) {

            if (!mPasswordEditText.isError) {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, mPasswordEditText)
            }
            mPasswordEditText.forceInputValidation()
            return false
        }
        return true
    }

}
