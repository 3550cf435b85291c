package com.obvizo.gbuikit.components.textfield.states

import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldStateStyle
import com.obvizo.gbuikit.states.GBUIStateV2

/**
 * A state of a [GBUITextField] with the look it shows in it.
 */
class GBUITextFieldState(val fieldState: States, private val stateStyle: GBUITextFieldStateStyle) : GBUIStateV2<GBUITextField> {

    /**
     * The state ids are the ordinals. INACTIVE (empty, not focused) is the first, so a new field
     * starts in it.
     */
    enum class States { INACTIVE, ENABLED, FOCUS, COMPLETE, DISABLED }

    override val state: Int = fieldState.ordinal

    /**
     * ENABLED is the resting state: it shows the complete look once an item has been picked.
     */
    override fun apply(view: GBUITextField) {
        val style = view.viewStyle ?: return
        if (fieldState == States.ENABLED && view.stateController.hasItemSelected) {
            style.applyStateStyle(style.completeStateStyle)
        } else {
            style.applyStateStyle(stateStyle)
        }
    }
}
