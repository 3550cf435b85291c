package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator
import com.obvizo.v2.core.data.languages.Languages

/** Rejects an empty text or one made of spaces only. */
open class GBNotEmptyInputValidator : GBUIInputValidator() {

    override fun isInputValid(text: String): Boolean = text.isNotBlank()

    override fun getErrorMessage(): String =
        if (mErrorMessage.isNotEmpty()) mErrorMessage else Languages.getShopErrorFieldRequired()
}
