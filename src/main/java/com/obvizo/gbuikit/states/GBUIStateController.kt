package com.obvizo.gbuikit.states

/**
 * Holds the current state of [stateful], applies the look of each new state and plays the
 * transition registered between the old and the new one.
 */
class GBUIStateController<T : GBUIStatefulV2<T>>(private val stateful: T) {

    /**
     * The current state. It is kept even when the view has no such state yet (no style), so the
     * look is applied once the states exist.
     */
    var currentState: Int = 0
        private set

    /**
     * Whether the user has picked an item (dropdowns): the resting state then shows the complete
     * look.
     */
    var hasItemSelected = false

    /**
     * Applies the current state's look, or the first state's when the current one does not exist.
     */
    fun init() {
        val state = findState(currentState) ?: stateful.states.firstOrNull() ?: return
        currentState = state.state
        state.apply(stateful)
    }

    /**
     * Moves to [newState]. Returns false when it already is the current state.
     */
    fun setState(newState: Int): Boolean {
        if (newState == currentState) return false
        val oldState = currentState
        currentState = newState
        findState(newState)?.apply(stateful)
        stateful.transitions.get(oldState, newState)?.play()
        stateful.onStateChanged(oldState, newState)
        return true
    }

    /**
     * Applies the current state's look again, e.g. after an error or line count change.
     */
    fun refreshCurrentState() {
        findState(currentState)?.apply(stateful)
    }

    private fun findState(id: Int): GBUIStateV2<T>? = stateful.states.firstOrNull { it.state == id }
}
