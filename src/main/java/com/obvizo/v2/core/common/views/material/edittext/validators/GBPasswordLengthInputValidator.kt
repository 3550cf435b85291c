/*
 * Minimum-count password validator whose error message is localized with the configured minimum.
 */
package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.charactercount.GBUIMinimumCountInputValidator
import com.obvizo.v2.core.data.languages.Languages

open class GBPasswordLengthInputValidator : GBUIMinimumCountInputValidator {

    /**
     * The no-argument constructor uses a minimum of 8.
     */
    constructor() : this(8)

    constructor(passwordLength: Int) : super(passwordLength)

    override fun getErrorMessage(): String {
        return Languages.getPasswordLengthError(mValue)
    }
}
