/*
 * Builds the forgot-password screen. It inflates a layout and styles the title, subtitle, email
 * field, cancel and send buttons and terms text from Settings and Languages. Send checks the typed
 * email locally and passes it to ClassicUserAuthenticationManager.doStartResetPassword only when
 * it passes; otherwise it warns and forces the field's validators to show. The result arrives
 * later as an action dispatched through UserV3StoreManagement, observed from onCreateView, and a
 * successful StartResetPassword response finishes the host activity, as Cancel does at once.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions.OnAPIResponse
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/**
 * This class is responsible for the login forgot password fragment display management.
 */
class LoginForgotPasswordV3Fragment : Fragment() {

    /**
     * Layout resource inflated in onCreateView.
     */
    private val ID: Int = R.layout.login_forgot_passwordv3_fragment

    /**
     * Log tag used when button styling throws.
     */
    private val TAG: String = LoginForgotPasswordV3Fragment::class.java.simpleName

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered before the view exists and bound to the hosting context's lifecycle, cast to
        // LifecycleOwner, so it catches the reply to the request sent by the send button. Only an
        // OnAPIResponse whose type is StartResetPassword and whose requestSuccess is true closes
        // the activity; failures and other request types leave the screen open.
        UserV3StoreManagement.onActionDispatched().observe(context as LifecycleOwner,
            Observer<BaseActionStore> { baseActionStore ->
                if (baseActionStore is OnAPIResponse) {
                    if (baseActionStore.apiRequestType == APIRequestType.StartResetPassword) {
                        if (baseActionStore.requestSuccess) {
                            requireActivity().finish()
                        }
                    }
                }
            })
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(ID, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view.findViewById<GBLinearLayout>(R.id.view_container)).setIsRtl(Settings.getGbsettingsIsrtl())

        // Fonts
        val gbcLoginTitlefont = Settings.getGbsettingsLoginTitlefont()
        val gbcLoginBaselinefont = Settings.getGbsettingsLoginBaselinefont()

        //Title
        val textViewTitle = view.findViewById<GBTextViewExtraSpacing>(R.id.view_title)
        textViewTitle.setGBSettingsFont(gbcLoginTitlefont)

        // Gradient Title Color
        val gbc_Login_TitlefontColorGradient = Settings.getGbsettingsLoginTitlefontColorgradient()
        // The gradient is applied only when enabled; otherwise the title keeps only the font set
        // above.
        if (gbc_Login_TitlefontColorGradient.isEnabled) {
            textViewTitle.setGBSettingsGradient(gbc_Login_TitlefontColorGradient)
        }

        textViewTitle.text = Languages.getLoginV3ForgotPassword()

        //Subtitle
        val textViewSubtitle = view.findViewById<GBTextView>(R.id.view_subtitle)
        textViewSubtitle.setGBSettingsFont(gbcLoginBaselinefont)
        textViewSubtitle.text = Languages.getLoginV3ForgotPasswordDescription()

        //Edittext
        val textField = view.findViewById<GBTextField>(R.id.view_email_edit)
        textField.setGBSettingsField(
            Settings.getGbsettingsLoginForgotPasswordField(),
            Settings.getGbsettingsIsrtl()
        )
        // This validator is what forceInputValidation runs when send is pressed with a rejected
        // address.
        textField.inputValidators.add(GBEmailInputValidator())
        textField.title = Languages.getLoginV3Email()
        // This sets the text class with the email variation, which shapes which keyboard is
        // offered.
        textField.simpleEditText.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        textField.simpleEditText.imeOptions = EditorInfo.IME_ACTION_DONE

        // Cancel button
        val cancelButton = view.findViewById<GBButtonIcon>(R.id.view_btn_cancel)
        // Styling errors are logged and swallowed so the button still gets its text, click handler
        // and margin below.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(cancelButton).styleButtonWithLevel(
                1,
                Settings.getGbsettingsLoginPasswordcancelbutton()
            )
        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }
        cancelButton.setText(Languages.getGenericCancel())
        cancelButton.setOnClickListener {
            requireActivity().finish()
        }
        // The 8dp gap goes on marginStart when Settings reports right-to-left and on marginEnd
        // otherwise; the cast requires the parent to supply margin layout params.
        if (Settings.getGbsettingsIsrtl()) {
            (cancelButton.layoutParams as ViewGroup.MarginLayoutParams).marginStart =
                UiUtils.convertDpToPixel(8f)
        } else {
            (cancelButton.layoutParams as ViewGroup.MarginLayoutParams).marginEnd =
                UiUtils.convertDpToPixel(8f)
        }

        // Send button
        val sendButton = view.findViewById<GBButtonIcon>(R.id.view_btn_send)
        try {
            GBButtonGlobalStyleHelper.startHelperButton(sendButton).styleButtonWithLevel(
                1,
                Settings.getGbsettingsLoginPasswordsavebutton()
            )
        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }
        sendButton.setText(Languages.getLoginV3SendLink())
        sendButton.setOnClickListener {
            // The address must be a valid string and match the pattern: a local part of letters,
            // digits, dots, underscores, percent, plus or hyphen that does not start with a dot,
            // then @, a domain of letters, digits, dots or hyphens, and a final dot with 2 to 10
            // letters.
            val email = textField.text.toString()
            if (Utils.isStringValid(email) && Utils.isRegexValid(
                    email,
                    "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$"
                )
            ) {
                // Nothing on screen changes here; the outcome is handled by the observer
                // registered in onCreateView.
                ClassicUserAuthenticationManager.doStartResetPassword(email)
            } else {
                // The warning feedback plays only when the field is not already flagged as in
                // error.
                if (!textField.isError) {
                    ImmersiveFeedbackManager.performFeedback(
                        FeedbackConstants.FeedbackName.FIELDWARNING,
                        textField
                    )
                }
                // Runs the field's validators, including the email validator added above, so the
                // error state is shown.
                textField.forceInputValidation()
            }
        }

        // Terms of services
        val termsOfServiceTextView = view.findViewById<GBTextView>(R.id.view_terms_of_service)
        // One color from the login text font is used for both plain and link text.
        val textColor: Int = Settings.getGbsettingsLoginTextfont().color
        termsOfServiceTextView.textSize = 14f
        termsOfServiceTextView.setTextColor(textColor)
        termsOfServiceTextView.setLinkTextColor(textColor)
        // LinkMovementMethod lets the clickable spans from getLoginSpannableTerms respond to taps;
        // the transparent highlight hides the tint shown while a link is pressed.
        termsOfServiceTextView.movementMethod = LinkMovementMethod.getInstance()
        termsOfServiceTextView.highlightColor = Color.TRANSPARENT
        termsOfServiceTextView.text = LoginV3Utils.getLoginSpannableTerms()
        // Exposes the clickable spans to accessibility services.
        ViewCompat.enableAccessibleClickableSpanSupport(termsOfServiceTextView)
    }
}
