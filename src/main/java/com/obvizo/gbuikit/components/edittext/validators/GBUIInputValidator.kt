package com.obvizo.gbuikit.components.edittext.validators

/**
 * A rule the text of a field must follow, with the message shown when it does not.
 */
abstract class GBUIInputValidator {

    protected var mErrorMessage: String = ""

    abstract fun isInputValid(text: String): Boolean

    fun setErrorMessage(errorMessage: String) {
        mErrorMessage = errorMessage
    }

    open fun getErrorMessage(): String = mErrorMessage
}
