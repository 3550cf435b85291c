/*
 * Puts a GBUITextField with a 20 character limit and a character counter into an activity beside a
 * plain EditText, then moves focus between the two to drive the field's states. The title-out test
 * covers typing, the counter, validation when focus leaves and clearing the error; the title-in
 * test covers the hint moving into the title on focus and back when the field is left empty. The
 * main looper is idled after each focus change so posted state updates run.
 */
package com.obvizo.gbuikit.components.textfield

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.edittext.validators.fieldtype.email.GBUIEmailInputValidator
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState.States
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleInStyle
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleOutStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.styles.GBUIImage
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.v2.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class GBUITextFieldTest {

    /**
     * A second focusable view, so a test can take focus away from the field and make it leave the
     * FOCUS state.
     */
    private lateinit var otherField: EditText

    /**
     * Builds the field from an attribute set, lets the test configure it before it is attached,
     * then adds it at a fixed 300 px width above otherField and idles the looper, so it is
     * returned ready for input.
     */
    private fun fieldInActivity(configure: (GBUITextField) -> Unit): GBUITextField {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.gbui_maxLength, "20")
                .addAttribute(R.attr.gbui_charCounterEnabled, "true")
                .build()
        val field = GBUITextField(activity, attrs)
        configure(field)
        otherField = EditText(activity)
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(field, LinearLayout.LayoutParams(300, -2))
            addView(otherField)
        })
        shadowOf(Looper.getMainLooper()).idle()
        return field
    }

    /**
     * A style with a border, an error colour and a left icon whose 8 by 8 bitmap makes the left
     * indicator visible.
     */
    private fun style() = GBUIFieldStyle().apply {
        borderStyle = GBUIBorderStyleV2(1, GBUIColor(0xFF888888.toInt()))
        errorColor = GBUIColor(0xFFEA3C2A.toInt())
        iconLeft = GBUIIcon(image = GBUIImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun titleOutFieldTypesValidatesCountsAndShowsIndicators() {
        val field = fieldInActivity {
            it.viewStyle = GBUITextFieldTitleOutStyle(it, style())
            it.title = "Email"
            it.inputValidators.add(GBUIEmailInputValidator().apply { setErrorMessage("Invalid email") })
        }
        assertEquals(View.VISIBLE, field.titleOutView.visibility)
        assertEquals(View.VISIBLE, field.leftIndicator.visibility)

        field.simpleEditText.requestFocus()
        field.simpleEditText.setText("ann@")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("ann@", field.text)
        // Four typed characters against the 20 character limit.
        assertEquals("4/20", field.charCounterView.text.toString())
        assertEquals(States.FOCUS.ordinal, field.stateController.currentState)
        // No error is raised while typing.
        assertFalse(field.isError)

        otherField.requestFocus()
        shadowOf(Looper.getMainLooper()).idle()
        // Losing focus runs the email validator on ann@, which fails and puts its message in the
        // helper view.
        assertTrue(field.isError)
        assertEquals("Invalid email", field.helperView.text.toString())
        assertEquals(View.VISIBLE, field.helperView.visibility)
        // A field left holding text goes to COMPLETE even while it is in error.
        assertEquals(States.COMPLETE.ordinal, field.stateController.currentState)

        // Typing a valid address clears the error at once.
        field.simpleEditText.setText("ann@mail.com")
        assertFalse(field.isError)
    }

    @Test
    fun titleInFieldMovesTheHintToTheTitleOnFocusAndBackWhenLeftEmpty() {
        val field = fieldInActivity {
            it.viewStyle = GBUITextFieldTitleInStyle(it, style())
            it.title = "Name"
        }
        // Before focus the hint shows in the input area and the inner title is hidden.
        assertEquals(View.VISIBLE, field.animatedHint.visibility)
        assertEquals(View.GONE, field.titleInView.visibility)

        field.simpleEditText.requestFocus()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, field.titleInView.visibility)
        assertEquals(View.GONE, field.animatedHint.visibility)

        otherField.requestFocus()
        shadowOf(Looper.getMainLooper()).idle()
        // Leaving the field empty returns it to INACTIVE, which moves the label back into the
        // hint.
        assertEquals(States.INACTIVE.ordinal, field.stateController.currentState)
        assertEquals(View.VISIBLE, field.animatedHint.visibility)
        assertEquals(View.GONE, field.titleInView.visibility)
    }
}
