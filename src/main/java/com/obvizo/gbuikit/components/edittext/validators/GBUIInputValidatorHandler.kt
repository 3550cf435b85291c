package com.obvizo.gbuikit.components.edittext.validators

/**
 * The validators of a field, checked in the order they were added.
 */
class GBUIInputValidatorHandler : ArrayList<GBUIInputValidator>() {

    /**
     * The first failing validator's error, or no error when every validator accepts the text.
     */
    fun getError(text: String): GBUIValidatorResponse {
        val failing = firstOrNull { !it.isInputValid(text) } ?: return GBUIValidatorResponse()
        return GBUIValidatorResponse(true, failing.getErrorMessage())
    }

    fun hasError(text: String): Boolean = getError(text).isError

    /** Removes every validator: the field then accepts any text. */
    fun clearAll() = clear()
}
