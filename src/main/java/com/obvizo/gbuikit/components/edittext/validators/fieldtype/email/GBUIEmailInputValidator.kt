/*
 * Checks text against the platform email address pattern, requiring the whole text to match.
 */
package com.obvizo.gbuikit.components.edittext.validators.fieldtype.email

import android.util.Patterns
import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator

/**
 * Accepts an email address.
 */
open class GBUIEmailInputValidator : GBUIInputValidator() {

    override fun isInputValid(text: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(text).matches()
}
