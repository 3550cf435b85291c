/*
 * Password validator that rejects any text containing whitespace and reports a localized
 * spaces-not-allowed message; it applies no length rule.
 */
package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages

class GBPasswordWhiteSpaceInputValidator : GBUIInputValidator() {

    override fun isInputValid(text: String): Boolean {
        return !Utils.containsWhiteSpace(text)
    }

    override fun getErrorMessage(): String {
        return Languages.getSpacesNotAllowed()
    }
}
