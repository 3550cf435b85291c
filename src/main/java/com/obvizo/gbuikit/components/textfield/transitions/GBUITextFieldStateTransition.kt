package com.obvizo.gbuikit.components.textfield.transitions

import android.view.View
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState.States
import com.obvizo.gbuikit.states.GBUIStateTransition

/**
 * Title-in transitions: the hint inside the box turns into the title above the text when the field
 * gets focus or a value, and comes back when it is left empty.
 */
sealed class GBUITextFieldStateTransition(protected val view: GBUITextField, from: States, to: States) : GBUIStateTransition<GBUITextField> {
    override val fromState = from.ordinal
    override val toState = to.ordinal

    /**
     * Shows the title, animated up from where the hint was and shrinking to the title size.
     */
    protected fun showTitle() {
        val hint = view.animatedHint
        val title = view.titleInView
        if (title.visibility == View.VISIBLE) return
        val startY = hint.top.toFloat()
        hint.visibility = View.GONE
        title.visibility = View.VISIBLE
        view.viewStyle?.requestHintUpdate()
        GBUIViewAnimator.init(title).translateY(startY, 0f).textSize(hint.viewTextSize, title.viewTextSize).build().play()
    }

    /**
     * Gives the place back to the hint when the field is empty; a field with text keeps its title.
     */
    protected fun showHint() {
        val hint = view.animatedHint
        val title = view.titleInView
        if (view.text.isNotEmpty() || hint.visibility == View.VISIBLE) return
        val startY = (title.top - view.simpleEditText.top).toFloat()
        title.visibility = View.GONE
        hint.visibility = View.VISIBLE
        view.viewStyle?.requestHintUpdate()
        GBUIViewAnimator.init(hint).translateY(startY, 0f).textSize(title.viewTextSize, hint.viewTextSize).build().play()
    }

    class InactiveToFocus(view: GBUITextField) : GBUITextFieldStateTransition(view, States.INACTIVE, States.FOCUS) {
        override fun play() = showTitle()
    }

    class InactiveToComplete(view: GBUITextField) : GBUITextFieldStateTransition(view, States.INACTIVE, States.COMPLETE) {
        override fun play() = showTitle()
    }

    class FocusToInactive(view: GBUITextField) : GBUITextFieldStateTransition(view, States.FOCUS, States.INACTIVE) {
        override fun play() = showHint()
    }

    class CompleteToInactive(view: GBUITextField) : GBUITextFieldStateTransition(view, States.COMPLETE, States.INACTIVE) {
        override fun play() = showHint()
    }
}
