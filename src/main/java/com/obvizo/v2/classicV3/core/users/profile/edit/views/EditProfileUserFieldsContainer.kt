/*
 * Hosts a profile-edit form with first name, last name and email text fields, inflated from a
 * layout and set up by initUI. initUI binds the fields, styles them from per-section settings,
 * adds validators and prefills them from the stored user. Callers then use isFormValid to check
 * the whole form, displayFieldError to flag the first bad field, and getFieldsAsjsonObject to
 * collect the values. initUI must run before the other three methods, since they read fields that
 * only it assigns.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

import org.json.JSONException
import org.json.JSONObject

class EditProfileUserFieldsContainer : RelativeLayout {
    /**
     * Assigned only in initUI; reading these earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mFirstNameEditText: GBTextField
    private lateinit var mNameEditText: GBTextField
    private lateinit var mEmailEditText: GBTextField
    private var mSectionId: String? = null


    /**
     * Each constructor inflates the layout and attaches it to this view, but no field is bound
     * until initUI runs.
     */
    constructor(context: Context) : super(context){
        LayoutInflater.from(context).inflate(R.layout.edit_profile_user_fields_container, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        LayoutInflater.from(context).inflate(R.layout.edit_profile_user_fields_container, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.edit_profile_user_fields_container, this, true)
    }

    fun initUI(sectionId: String?){
        mSectionId = sectionId

        mFirstNameEditText = findViewById(R.id.first_name_edit)
        mNameEditText = findViewById(R.id.name_edit)
        mEmailEditText = findViewById(R.id.email_edit)

        val isrtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        // The !! throws NullPointerException if no profile edition field setting exists for this
        // section.
        val fieldState = Settings.getGbsettingsSectionsProfileEditionField(sectionId)!!

        // All three fields share the same fieldState and isrtl values.
        mFirstNameEditText.setGBSettingsField(fieldState, isrtl)
        mFirstNameEditText.title = Languages.getProfileV3EditFirstName()
        mFirstNameEditText.inputValidators.add(GBMandatoryFieldInputValidator())
        mFirstNameEditText.spacingEnabled = true

        mNameEditText.setGBSettingsField(fieldState, isrtl)
        mNameEditText.title = Languages.getProfileV3EditName()
        mNameEditText.inputValidators.add(GBMandatoryFieldInputValidator())
        mNameEditText.spacingEnabled = true

        mEmailEditText.setGBSettingsField(fieldState, isrtl)
        mEmailEditText.title = Languages.getProfileV3EditEmail()
        mEmailEditText.simpleEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        mEmailEditText.inputValidators.add(GBMandatoryFieldInputValidator())
        // The email field has two validators, while both name fields have only the mandatory one.
        mEmailEditText.inputValidators.add(GBEmailInputValidator())

        findViewById<FrameLayout>(R.id.view_separator).setBackgroundColor(Settings.getGbsettingsSeparatorcolor())

        // Runs last because it writes into the fields bound above.
        setupFields()
    }

    /**
     * Returns false at the first failed check, in this order: first name, last name, email
     * presence, email pattern, email whitespace. For example, an empty form fails at the first
     * name check.
     */
    fun isFormValid(): Boolean{
        if(!Utils.isStringValid(mFirstNameEditText.text))
            return false

        if(!Utils.isStringValid(mNameEditText.text))
            return false

        if(!Utils.isStringValid(mEmailEditText.text))
            return false

        // This pattern also appears in displayFieldError, so both copies need to change together.
        if(!Utils.isRegexValid(mEmailEditText.text, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}\$"))
            return false

        if(Utils.containsWhiteSpace(mEmailEditText.text))
            return false

        return true
    }

    /**
     * Checks fields in the same order as isFormValid and acts only on the first failing one.
     * Feedback plays only when that field is not already in error, so repeated taps don't repeat
     * it, but validation is forced on every call.
     */
    fun displayFieldError(){
        if(!Utils.isStringValid(mFirstNameEditText.text)) {
            if (!mFirstNameEditText.isError) {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, mFirstNameEditText)
            }
            mFirstNameEditText.forceInputValidation()
        }else if(!Utils.isStringValid(mNameEditText.text)) {
            if (!mNameEditText.isError) {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, mNameEditText)
            }
            mNameEditText.forceInputValidation()
        }else if(!Utils.isStringValid(mEmailEditText.text)) {
            if (!mEmailEditText.isError) {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, mEmailEditText)
            }
            mEmailEditText.forceInputValidation()
        }else if(!Utils.isRegexValid(mEmailEditText.text, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}\$") || Utils.containsWhiteSpace(mEmailEditText.text)) {
            if (!mEmailEditText.isError) {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, mEmailEditText)
            }
            mEmailEditText.forceInputValidation()
        }
    }

    /**
     * The keys email, first_name and last_name hold the raw field text. A JSONException is
     * swallowed, so the object may come back partly filled.
     */
    fun getFieldsAsjsonObject(): JSONObject{
        var obj = JSONObject()
        try {
            obj.put("email", mEmailEditText.text)
            obj.put("first_name", mFirstNameEditText.text)
            obj.put("last_name", mNameEditText.text)
        }catch (e : JSONException){

        }
        return obj
    }

    private fun setupFields(){
        // If the store has no user, the fields keep their current text. A null name or email is
        // shown as an empty string.
        val user = UserV3StoreManagement.selectorStore.user
        user?.let {
            mFirstNameEditText.text = it.firstName ?: ""
            mNameEditText.text = it.lastName ?: ""
            mEmailEditText.text = it.email ?: ""
        }
    }

}
