package com.obvizo.gbuikit.states

/**
 * One state of a view: its id and how the view looks in it.
 */
interface GBUIStateV2<T> {
    val state: Int

    fun apply(view: T)
}
