/*
 * Checks the input validators alone and chained in a GBUIInputValidatorHandler, which reports one
 * error for an input. The assertions expect the message of the validator added first when several
 * fail. They also expect a message set by a screen to survive a failed check, and a set of sample
 * strings to be accepted or refused by the website, email and whitespace validators.
 */
package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidatorHandler
import com.obvizo.v2.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Text fields validate their input through the app's validators. */
@RunWith(AppTestRunner::class)
class FieldValidatorsTest {

    @Test
    fun passwordFieldIsRequiredThenNeedsItsMinimumLength() {
        // The mandatory check is added before the length check. Input of three spaces breaks both
        // rules: it is blank, and 3 characters is under 6. The test expects the required message
        // for it, so adding the two in the other order would change what the first assertion sees.
        val validators = GBUIInputValidatorHandler().apply {
            add(GBMandatoryFieldInputValidator())
            add(GBPasswordLengthInputValidator(6))
        }
        assertEquals("This field is required", validators.getError("   ").message)
        assertEquals("The password must contain at least 6 characters", validators.getError("abc").message)
        // Six characters meets the minimum of 6 exactly, so the boundary itself counts as valid.
        assertFalse(validators.hasError("abcdef"))
    }

    @Test
    fun notEmptyKeepsAMessageSetByTheScreen() {
        // The empty input has to fail first; getErrorMessage is then read after that failed check
        // and must still return the text the screen set.
        val validator = GBNotEmptyInputValidator().apply { setErrorMessage("Password?") }
        assertFalse(validator.isInputValid(""))
        assertEquals("Password?", validator.getErrorMessage())
    }

    @Test
    fun websiteNeedsASchemeOrWww() {
        val validator = GBWebsiteInputValidator()
        assertTrue(validator.isInputValid("https://shop.example/page"))
        // Upper-case WWW passes, so the www prefix is matched without regard to case. The two
        // refused inputs show that a bare domain and an ftp scheme are both rejected.
        assertTrue(validator.isInputValid("WWW.example.org"))
        assertFalse(validator.isInputValid("example.org"))
        assertFalse(validator.isInputValid("ftp://example.org"))
    }

    @Test
    fun emailAndPasswordRefuseSpaces() {
        assertTrue(GBEmailInputValidator().isInputValid("reader@example.org"))
        // The address with a space and the one without an @ are both refused, while the same local
        // part and domain joined by @ is accepted.
        assertFalse(GBEmailInputValidator().isInputValid("reader @example.org"))
        assertFalse(GBEmailInputValidator().isInputValid("reader.example.org"))
        assertFalse(GBPasswordWhiteSpaceInputValidator().isInputValid("open sesame"))
        assertTrue(GBPasswordWhiteSpaceInputValidator().isInputValid("opensesame"))
    }
}
