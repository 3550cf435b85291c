/*
 * Wraps the UI-kit text field so a settings field decides its title style and bottom padding, maps
 * a small input-type enum onto the inner edit text, and adds focus and clear helpers.
 * setGBSettingsField builds a field style and chooses title-in or title-out styling, with the
 * force flags checked first and the field's layout string used otherwise. It then recomputes the
 * bottom spacing and registers a watcher on helperView that recomputes it after each text change.
 * The spacing depends on viewStyle and on whether helperText is empty, and is applied as bottom
 * padding only while spacingEnabled is true. Changes to the error state play a warning feedback,
 * except during forceInputValidation.
 */
package com.obvizo.v2.core.common.views.textfield

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleInStyle
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleOutStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.ui.px
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper

open class GBTextField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GBUITextField(context, attrs, defStyleAttr) {

    enum class InputType {
        TEXT, NUMBER, PASSWORD, SEARCH
    }
    private var fieldSpacing: Int = 0
    var spacingEnabled = false
        set(value) {
            field = value
            // Reapplies the padding at once, so toggling takes effect without waiting for a style
            // or helper-text change.
            updateFieldSpacing()
        }
        get
    var inputType = InputType.TEXT
        private set

    private var shouldTriggerAutomaticImmersiveFeedback = true

    fun setGBSettingsField(gbSettingsField : GBSettingsField) {
        setGBSettingsField(gbSettingsField, false)
    }

    fun setGBSettingsField(gbSettingsField : GBSettingsField, isRtl : Boolean) {
        setGBSettingsField(gbSettingsField, isRtl, false)
    }

    fun setGBSettingsField(gbSettingsField : GBSettingsField, isRtl : Boolean, forceTitleOutStyle : Boolean) {
        setGBSettingsField(gbSettingsField, isRtl, forceTitleOutStyle, false)
    }

    fun setGBSettingsField(gbSettingsField : GBSettingsField, isRtl : Boolean, forceTitleOutStyle : Boolean, forceTitleInStyle : Boolean) {
        val style = GBSettingsHelper.buildGBFieldStyle(gbSettingsField, isRtl)
        // Pins the view itself to left-to-right; isRtl reaches only the built style.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        // forceTitleOutStyle wins when both force flags are true; with neither set, the layout
        // string decides.
        if (forceTitleOutStyle) {
            viewStyle = GBUITextFieldTitleOutStyle(this, style)
        } else if (forceTitleInStyle) {
            viewStyle = GBUITextFieldTitleInStyle(this, style)
        } else {
            setLayout(gbSettingsField.layout, style)
        }
        updateFieldSpacing()
        // A new watcher is added on every call, and it recomputes the spacing whenever the helper
        // text changes.
        helperView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateFieldSpacing()
        })
    }

    fun setLayout(layout : String, fieldStyle : GBUIFieldStyle) {
        // Layout strings other than the two constants leave viewStyle as it was.
        when(layout) {
            GBSettingsField.FIELDS_TITLEIN -> viewStyle = GBUITextFieldTitleInStyle(this, fieldStyle)
            GBSettingsField.FIELDS_TITLEUP -> viewStyle = GBUITextFieldTitleOutStyle(this, fieldStyle)
        }
    }

    private fun updateFieldSpacing() {
        // Example: title-in with empty helper text gives 10.px, while title-out or any other style
        // with helper text gives 24.px.
        fieldSpacing = when(viewStyle) {
            is GBUITextFieldTitleInStyle -> if(helperText.isEmpty()) 10.px else 18.px
            else -> if(helperText.isEmpty()) 4.px else 24.px
        }
        applyFieldSpacing()
    }

    private fun applyFieldSpacing() {
        if (spacingEnabled)
            // Only the bottom padding changes; the current left, top and right values are passed
            // back unchanged.
            setPadding(paddingLeft, paddingTop, paddingRight, fieldSpacing)
        else
            setPadding(paddingLeft, paddingTop, paddingRight, 0)
    }

    fun setInputType(inputType: InputType, customTask: () -> Unit) {
        this.inputType = inputType
        // customTask is used only by the SEARCH branch; TEXT falls through to the else branch.
        when (inputType) {
            InputType.NUMBER -> simpleEditText.inputType = android.text.InputType.TYPE_CLASS_NUMBER
            InputType.PASSWORD -> simpleEditText.inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
            InputType.SEARCH -> {
                simpleEditText.inputType = android.text.InputType.TYPE_CLASS_TEXT
                simpleEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH

                simpleEditText.setOnEditorActionListener { _, actionId, _ ->

                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        customTask()
                    }
                    // Returning false means the action is not reported as consumed, even after
                    // customTask has run.
                    false
                }
            }
            else -> simpleEditText.inputType = android.text.InputType.TYPE_CLASS_TEXT
        }
    }

    fun clearEditTextFocus() {
        clearFocus()
        // Asks the input method manager to hide the soft keyboard for the window this view belongs
        // to.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    fun clearTextField() {
        clearEditTextFocus()
        // Focus and the keyboard are cleared before the text is emptied.
        text = ""
    }


    /**
     * Performs input validation without triggering the error feedback
     */
    override fun forceInputValidation(): Boolean {
        // Suppresses feedback for any isError sets made during the parent's validation, then
        // restores the flag.
        shouldTriggerAutomaticImmersiveFeedback = false
        val isValid = super.forceInputValidation()
        shouldTriggerAutomaticImmersiveFeedback = true
        return isValid
    }

    /**
     * Triggers a FIELDWARNING feedback when the field switches to error
     */
    override var isError: Boolean
        get() = super.isError
        set(value) {
        // Feedback plays only on a false-to-true change, so repeated true sets produce a single
        // warning.
        if(shouldTriggerAutomaticImmersiveFeedback && value && !super.isError){
            ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, this)
        }
        super.isError = value
    }

}
