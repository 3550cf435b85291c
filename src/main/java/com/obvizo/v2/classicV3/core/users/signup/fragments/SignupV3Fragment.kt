/*
 * Hosts the sign-up screen: it inflates the layout, then styles the title, email field, password
 * field and register button from Settings and Languages. A tap on the button runs
 * validateSignupFields, which checks the email first, then the password's characters, then the
 * password's length, then the terms checkbox. ClassicUserAuthenticationManager.doCreate is called
 * only when all of these pass. The lateinit views are assigned in onViewCreated, so
 * addAgreeTermsCheckBox and the validation must run after that point. The isOptionalLogin flag is
 * written by newInstance and read back from the arguments in onViewCreated.
 */
package com.obvizo.v2.classicV3.core.users.signup.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants.FeedbackName
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordLengthInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordWhiteSpaceInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

class SignupV3Fragment : Fragment() {
    private val ID = R.layout.signupv3_fragment

    private val TAG = SignupV3Fragment::class.java.simpleName

    /**
     * Read once when the fragment is constructed, so later changes to the setting do not reach an
     * existing instance.
     */
    private val mIsRtl: Boolean = Settings.getGbsettingsIsrtl()

    private lateinit var mSignupView: GBLinearLayout
    private lateinit var mTitle: GBTextViewExtraSpacing
    private lateinit var mEmailEditText: GBTextField
    private lateinit var mPasswordEditText: GBTextField
    private lateinit var mSignupButton: GBButtonIcon

    private lateinit var mTermsContainer: GBLinearLayout
    private lateinit var mTOSCheckbox: CheckBox
    private lateinit var mTOSText: TextView

    private var isOptionalLogin: Boolean = false


    /**
     * Builds a separate fragment and leaves this one untouched. The flag goes into the arguments,
     * which the framework restores when it recreates the fragment, and into the field, which only
     * the new object sees until onViewCreated reads the arguments again.
     */
    fun newInstance(isOptionalLogin: Boolean): SignupV3Fragment {
        val instance: SignupV3Fragment = SignupV3Fragment()
        val bundle: Bundle = Bundle()

        bundle.putBoolean(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin)
        instance.setArguments(bundle)

        instance.isOptionalLogin = isOptionalLogin
        return instance
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The mode is set on the activity's window, so it applies to the whole activity, not only
        // to this fragment's views.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return inflater.inflate(ID, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The current field value serves as the default, so missing arguments or a missing key
        // leave the flag as newInstance set it.
        isOptionalLogin = arguments?.getBoolean(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin) ?: isOptionalLogin

        mSignupView = view.findViewById(R.id.signup_view)

        //Views from view
        mTitle = view.findViewById(R.id.view_signup_title)
        mEmailEditText = view.findViewById(R.id.view_signup_email_edit)
        mPasswordEditText = view.findViewById(R.id.view_signup_password_edit)
        mSignupButton = view.findViewById(R.id.view_signup_button)

        mTermsContainer = view.findViewById(R.id.view_signup_terms_container)
        mTOSCheckbox = view.findViewById(R.id.view_signup_terms_checkbox)
        mTOSText = view.findViewById(R.id.view_signup_terms_text)

        //Configure layout direction
        mSignupView.setIsRtl(mIsRtl)
        mTermsContainer.setIsRtl(mIsRtl)

        //Configure title text/color
        mTitle.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())
        // The gradient is applied only when enabled; otherwise the title keeps the look set by the
        // font setting.
        Settings.getGbsettingsLoginTitlefontColorgradient().let {
            if (it.isEnabled) {
                mTitle.setGBSettingsGradient(it)
            }
        }
        mTitle.text = Languages.getLoginV3Signup()

        //Configure email edittext
        Settings.getGbsettingsLoginSignUpLoginField().let { field ->
            mEmailEditText.setGBSettingsField(field)
        }

        // These validators are the ones the field holds when validateSignupFields calls
        // forceInputValidation on it.
        mEmailEditText.inputValidators.add(GBEmailInputValidator())
        mEmailEditText.title = Languages.getLoginV3Email()
        mEmailEditText.spacingEnabled = true


        //Configure password edittext
        Settings.getGbsettingsLoginSignUpPasswordField().let { field ->
            mPasswordEditText.setGBSettingsField(field)
        }
        mPasswordEditText.inputValidators.add(GBPasswordLengthInputValidator())
        mPasswordEditText.inputValidators.add(GBPasswordWhiteSpaceInputValidator())
        mPasswordEditText.title = Languages.getLoginV3Password()


        //Configure Signup button
        try {
            // A styling failure is logged and swallowed, so the button still gets its text and
            // click listener below.
            val mGlobalStyleHelper: GBButtonGlobalStyleHelper =
                GBButtonGlobalStyleHelper.startHelperButton(mSignupButton)
            mGlobalStyleHelper.styleButtonWithLevel(
                1,
                Settings.getGbsettingsLoginSignUpButton()
            )
        } catch (e: java.lang.Exception) {
            GBLog.e(TAG, e.message)
        }
        mSignupButton.setText(Languages.getLoginV3Register())
        mSignupButton.setOnClickListener {
            // doCreate is called only when every check passes; it receives an empty first
            // argument, the raw field texts, the checkbox state and the optional-login flag.
            if (validateSignupFields()) {
                ClassicUserAuthenticationManager.doCreate(
                    "",
                    mEmailEditText.text.toString(),
                    mPasswordEditText.text.toString(),
                    mTOSCheckbox.isChecked,
                    isOptionalLogin
                )
            }
        }


        //Add agree to terms checkbox
        addAgreeTermsCheckBox()
    }


    private fun addAgreeTermsCheckBox() {
        mTermsContainer.visibility = View.VISIBLE

        // The 25 dp size is converted to pixels because the checkbox drawable is built at that
        // size.
        var buttonSize = UiUtils.convertDpToPixel(25f, GBApplication.getAppContext())
        val textColor = Settings.getGbsettingsLoginTextfont().color
        val strokeColor = Color.parseColor("#333333")

        // A white text color would make the box fill invisible on light backgrounds, so white
        // falls back to the same color used for the stroke.
        mTOSCheckbox.setButtonDrawable(
            LoginV3Utils.createCheckboxDrawable(
                GBApplication.getAppContext(),
                if (textColor == Color.WHITE) Color.parseColor("#333333") else textColor,
                strokeColor,
                buttonSize
            )
        )

        // Feedback fires on every change, both checking and unchecking.
        mTOSCheckbox.setOnCheckedChangeListener { _, _ ->
            ImmersiveFeedbackManager.performFeedback(
                FeedbackName.SELECTCHECKBOX,
                mTOSCheckbox
            )
        }


        mTOSText.textSize = 14f
        mTOSText.setTextColor(textColor)
        mTOSText.setLinkTextColor(textColor)

        // Without LinkMovementMethod, the clickable spans in the terms text would not respond to
        // taps. The accessibility call below makes those spans reachable through accessibility
        // services.
        mTOSText.movementMethod = LinkMovementMethod.getInstance()
        mTOSText.text = LoginV3Utils.getLoginSpannableTerms()

        ViewCompat.enableAccessibleClickableSpanSupport(mTOSText)
    }


    /**
     * Only the first failing check is flagged and the rest are skipped. Feedback fires only when
     * the field is not already in error, so repeated taps on an invalid field do not repeat it.
     * For example, a valid email with password "abc def" fails the character check and clears the
     * password.
     */
    private fun validateSignupFields(): Boolean {
        val email = mEmailEditText.text.toString()
        val password = mPasswordEditText.text.toString()

        // The email must be non-empty, match the pattern, and contain no whitespace. The pattern
        // rejects a leading dot and allows a final label of 2 to 10 letters.
        val isEmailValid =
            Utils.isStringValid(email)
                    && Utils.isRegexValid(
                email,
                "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$"
            )
                    && !Utils.containsWhiteSpace(email)

        if (!isEmailValid) {
            if (!mEmailEditText.isError) {
                ImmersiveFeedbackManager.performFeedback(
                    FeedbackName.FIELDWARNING,
                    mEmailEditText
                )
            }
            mEmailEditText.forceInputValidation()
        } else {
            // A colon or any whitespace makes the password invalid.
            val isPasswordValid = !password.contains(":") && !Utils.containsWhiteSpace(password)

            if (!isPasswordValid) {
                if (!mPasswordEditText.isError) {
                    ImmersiveFeedbackManager.performFeedback(
                        FeedbackName.FIELDWARNING,
                        mPasswordEditText
                    )
                }
                mPasswordEditText.forceInputValidation()
                // The password is cleared only after a character failure; a length failure keeps
                // the typed text.
                mPasswordEditText.text = ""
            } else {
                // A length of at least 8 is required: "abcdefg" (7 characters) fails and
                // "abcdefgh" passes.
                val isPasswordLengthValid = Utils.isStringValid(password) && password.length >= 8

                if (!isPasswordLengthValid) {
                    if (!mPasswordEditText.isError) {
                        ImmersiveFeedbackManager.performFeedback(
                            FeedbackName.FIELDWARNING,
                            mPasswordEditText
                        )
                    }
                    mPasswordEditText.forceInputValidation()
                } else {
                    // The terms check comes last and reports through a toast instead of a field
                    // error, so it shows only once both fields are valid.
                    if (!mTOSCheckbox.isChecked) {
                        Toast.makeText(
                            GBApplication.getAppContext(),
                            Languages.getLoginV3MustAgreeWithTerms(),
                            Toast.LENGTH_SHORT
                        ).show()

                        return false
                    }

                    return true
                }
            }
        }

        // Reached after any email or password failure; the terms branch returns on its own.
        return false
    }


    /**
     * The same key is used by newInstance to write the flag and by onViewCreated to read it back.
     */
    private val IS_OPTIONAL_LOGIN_BUNDLE = "isOptionalLogin"
}
