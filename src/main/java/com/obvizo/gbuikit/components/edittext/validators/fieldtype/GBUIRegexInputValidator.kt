package com.obvizo.gbuikit.components.edittext.validators.fieldtype

import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator

/**
 * Accepts a text matching the whole regular expression.
 */
open class GBUIRegexInputValidator(regex: String) : GBUIInputValidator() {

    private val pattern = Regex(regex)

    override fun isInputValid(text: String): Boolean = pattern.matches(text)
}
