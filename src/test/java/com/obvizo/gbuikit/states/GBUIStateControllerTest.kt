/*
 * Checks GBUIStateController against a recording stateful object and against a real text field.
 * The recorder logs when a state's look is applied, when a registered transition plays and when
 * the state changes, so the log shows both which steps run and their order. The field test checks
 * that the focus and resting states apply their font styles and that an error colours the helper
 * text.
 */
package com.obvizo.gbuikit.states

import android.app.Activity
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState.States
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleInStyle
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldStateStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.v2.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class GBUIStateControllerTest {

    /**
     * Three states, each logging its look, and one transition, from 0 to 1, whose play adds to the
     * enclosing recorder's log.
     */
    private class Recorder : GBUIStatefulV2<Recorder> {
        val log = ArrayList<String>()
        override val states = listOf(0, 1, 2).map { id ->
            object : GBUIStateV2<Recorder> {
                override val state = id
                override fun apply(view: Recorder) { view.log.add("look $id") }
            }
        }
        override val transitions = GBUIStateTransitionMap<Recorder>().apply {
            add(object : GBUIStateTransition<Recorder> {
                override val fromState = 0
                override val toState = 1
                override fun play() { log.add("0->1") }
            })
        }
        override fun onStateChanged(oldState: Int, newState: Int) { log.add("changed $oldState $newState") }
    }

    @Test
    fun newStatesApplyTheirLookAndOnlyRegisteredTransitionsPlay() {
        val view = Recorder()
        val controller = GBUIStateController(view)
        // The controller starts at state 0, so setting 0 again is not a change and logs nothing.
        assertFalse(controller.setState(0))
        assertTrue(controller.setState(1))
        assertTrue(controller.setState(2))
        controller.refreshCurrentState()
        // A change logs the new look, then the transition if one is registered, then
        // onStateChanged; 1 to 2 has no transition, and refreshCurrentState only reapplies the
        // look of state 2.
        assertEquals(listOf("look 1", "0->1", "changed 0 1", "look 2", "changed 1 2", "look 2"), view.log)
    }

    @Test
    fun fieldStatesShowTheirStyleAndTheErrorColour() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val field = GBUITextField(activity)
        val focusFont = GBUIFont(GBUIColor(0xFF0000FF.toInt()))
        val completeFont = GBUIFont(GBUIColor(0xFF00FF00.toInt()))
        field.viewStyle = GBUITextFieldTitleInStyle(field, GBUIFieldStyle().apply {
            focusStyle = GBUITextFieldStateStyle(fontStyle = focusFont)
            completeStyle = GBUITextFieldStateStyle(fontStyle = completeFont)
            errorColor = GBUIColor(0xFFFF0000.toInt())
        })
        field.stateController.setState(States.FOCUS.ordinal)
        assertEquals(focusFont, field.simpleEditText.font)

        // The resting state shows the complete look once an item was picked.
        field.stateController.hasItemSelected = true
        field.stateController.setState(States.ENABLED.ordinal)
        // ENABLED with an item selected is expected to use the complete style's font.
        assertEquals(completeFont, field.simpleEditText.font)

        field.errorText = "Wrong"
        field.isError = true
        // The helper view takes errorColor once the field is in error.
        assertEquals(0xFFFF0000.toInt(), field.helperView.currentTextColor)
    }
}
