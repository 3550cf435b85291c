package com.obvizo.gbuikit.components.edittext.validators.charactercount

import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator

/**
 * Accepts a text of at least [mValue] characters.
 */
open class GBUIMinimumCountInputValidator(protected val mValue: Int) : GBUIInputValidator() {

    override fun isInputValid(text: String): Boolean = text.length >= mValue
}
