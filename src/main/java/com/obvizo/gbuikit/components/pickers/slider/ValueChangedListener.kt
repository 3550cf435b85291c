package com.obvizo.gbuikit.components.pickers.slider

/**
 * Told of the value a picker now shows.
 */
interface ValueChangedListener {
    fun onValueChanged(newValue: String?)
}
