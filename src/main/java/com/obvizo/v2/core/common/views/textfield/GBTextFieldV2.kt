package com.obvizo.v2.core.common.views.textfield

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText

/**
 * Form text field: a [GBTextField] (settings look, spacing, validation feedback) that tells a
 * listener each change of state (focus, filled, error…) and can be turned into a picker display
 * whose taps go to the field instead of the keyboard.
 */
class GBTextFieldV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : GBTextField(context, attrs, defStyleAttr) {

    fun interface StateListener {
        fun onStateChange(oldState: Int, newState: Int)
    }

    private var stateListener: StateListener? = null

    /** The inner edit text (input type, editor actions, enabled state). */
    val viewEditText: EditText
        get() = simpleEditText

    fun setOnStateChangeListener(listener: StateListener?) {
        stateListener = listener
    }

    override fun onStateChanged(oldState: Int, newState: Int) {
        super.onStateChanged(oldState, newState)
        stateListener?.onStateChange(oldState, newState)
    }

    /** Shows the overlay over the text: a tap on it is a click on the whole field (opens a picker). */
    fun initOverlayView() {
        overlayView.visibility = View.VISIBLE
        overlayView.setOnClickListener { performClick() }
    }

    /** To call once title, hint, helper text, style and validators are set: shows them in the field's state. */
    fun build() {
        manageFieldStates()
        viewStyle?.requestHintUpdate()
    }
}
