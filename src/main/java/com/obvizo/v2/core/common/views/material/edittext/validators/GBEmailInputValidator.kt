/*
 * Validates email input by adding a no-whitespace rule to the inherited email check, and supplies
 * a localized fallback error message.
 */
package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.fieldtype.email.GBUIEmailInputValidator
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages

class GBEmailInputValidator : GBUIEmailInputValidator() {

    override fun isInputValid(text: String): Boolean {
        //no whitespace authorized
        return super.isInputValid(text) && !Utils.containsWhiteSpace(text)
    }

    override fun getErrorMessage(): String {
        // A custom message set on the validator takes priority over the localized default.
        return if (Utils.isStringValid(mErrorMessage)) {
            mErrorMessage
        } else {
            Languages.getShopInvalidEmailError()
        }
    }
}
