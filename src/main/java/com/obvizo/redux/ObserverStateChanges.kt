package com.obvizo.redux

import androidx.lifecycle.Observer

/**
 * Observer of a state LiveData that is told both the state it saw last and the new one, so it can
 * react to transitions (e.g. STOPPED to LOADING). The first call gets a null previous state.
 */
abstract class ObserverStateChanges<T> : Observer<T> {

    private var mPreviousState: T? = null

    override fun onChanged(value: T) {
        val previousState = mPreviousState
        mPreviousState = value
        onChanged(previousState, value)
    }

    abstract fun onChanged(previousState: T?, currentState: T?)
}
