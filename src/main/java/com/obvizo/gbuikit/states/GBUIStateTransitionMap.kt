package com.obvizo.gbuikit.states

/**
 * An animation played when a view moves from [fromState] to [toState].
 */
interface GBUIStateTransition<T> {
    val fromState: Int
    val toState: Int

    fun play()
}

/**
 * The transitions of a view, one per (from, to) pair; adding a second one for a pair replaces the
 * first.
 */
class GBUIStateTransitionMap<T> {
    private val transitions = HashMap<Pair<Int, Int>, GBUIStateTransition<T>>()

    fun add(transition: GBUIStateTransition<T>) {
        transitions[transition.fromState to transition.toState] = transition
    }

    fun get(fromState: Int, toState: Int): GBUIStateTransition<T>? = transitions[fromState to toState]
}
