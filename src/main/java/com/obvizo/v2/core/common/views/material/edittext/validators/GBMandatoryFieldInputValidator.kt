/*
 * Non-empty validator that always reports the localized required-field message, ignoring any
 * message set on it.
 */
package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.v2.core.data.languages.Languages

class GBMandatoryFieldInputValidator : GBNotEmptyInputValidator() {

    override fun getErrorMessage(): String {
        return Languages.getShopErrorFieldRequired()
    }

}
