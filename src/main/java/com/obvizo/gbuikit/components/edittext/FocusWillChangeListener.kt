package com.obvizo.gbuikit.components.edittext

/**
 * Told of a focus change before the edit text applies it.
 */
interface FocusWillChangeListener {
    fun onFocusWillChange(hasFocus: Boolean)
}
