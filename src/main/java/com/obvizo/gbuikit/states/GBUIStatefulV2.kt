package com.obvizo.gbuikit.states

/**
 * A view driven by a [GBUIStateController]: it lists its states and the transitions between them.
 */
interface GBUIStatefulV2<T> {
    val states: List<GBUIStateV2<T>>
    val transitions: GBUIStateTransitionMap<T>

    fun onStateChanged(oldState: Int, newState: Int)
}
