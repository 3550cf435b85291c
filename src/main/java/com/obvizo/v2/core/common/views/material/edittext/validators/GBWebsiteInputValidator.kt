/*
 * Website field validator built on a regex check, reporting a localized invalid-URL message.
 */
package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.fieldtype.GBUIRegexInputValidator
import com.obvizo.v2.core.data.languages.Languages

/**
 * The pattern needs a case-insensitive http or https scheme with "://", or a "www" prefix,
 * followed by characters other than spaces, commas, quotes, brackets and line breaks.
 */
class GBWebsiteInputValidator : GBUIRegexInputValidator(
    "(([hH][tT][tT][pP][sS]?):\\/\\/|[wW][wW][wW])" +
            "[^ ,'\">\\]\\)<>?«»“”‘’\\n\\r]*[^\\. ,'\">\\]\\)«»“”‘’\\n\\r]*"
) {

    override fun getErrorMessage(): String {
        return Languages.getInvalidUrl()
    }

}
