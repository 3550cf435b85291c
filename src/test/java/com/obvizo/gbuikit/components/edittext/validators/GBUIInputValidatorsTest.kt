/*
 * Checks GBUIInputValidatorHandler, which runs its validators in the order added and reports the
 * first failure, and that a regex validator must match the whole input.
 */
package com.obvizo.gbuikit.components.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.charactercount.GBUIMinimumCountInputValidator
import com.obvizo.gbuikit.components.edittext.validators.fieldtype.GBUIRegexInputValidator
import com.obvizo.gbuikit.components.edittext.validators.fieldtype.email.GBUIEmailInputValidator
import com.obvizo.v2.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class GBUIInputValidatorsTest {

    @Test
    fun theFirstFailingValidatorGivesTheError() {
        val handler = GBUIInputValidatorHandler()
        // With no validators nothing can fail.
        assertFalse(handler.hasError("anything"))
        handler.add(GBUIMinimumCountInputValidator(6).apply { setErrorMessage("Too short") })
        handler.add(GBUIEmailInputValidator().apply { setErrorMessage("Not an email") })

        // a@b has three characters, below the minimum of six, so the count validator fails before
        // the email one is reached.
        assertEquals("Too short", handler.getError("a@b").message)
        // abcdefg passes the count with seven characters but fails as an email, so the email
        // message is returned.
        assertEquals("Not an email", handler.getError("abcdefg").message)
        // A text passing both validators gives a non-error result with an empty message.
        val ok = handler.getError("ann@mail.com")
        assertFalse(ok.isError)
        assertEquals("", ok.message)
    }

    @Test
    fun regexMustMatchTheWholeText() {
        val digits = GBUIRegexInputValidator("[0-9]+")
        assertTrue(digits.isInputValid("2024"))
        assertFalse(digits.isInputValid("2024a"))
        // An empty input fails because + needs at least one digit.
        assertFalse(digits.isInputValid(""))
    }
}
