package com.obvizo.gbuikit.components.edittext.validators

/**
 * Result of checking a text: whether it is in error and the message to show.
 */
class GBUIValidatorResponse(val isError: Boolean = false, val message: String = "")
