package com.obvizo.v2.core.common.music.sleepmode.store

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * What screens and the player do with the sleep timer. Actions are dispatched on the main
 * thread: the countdown's side effect builds a CountDownTimer, which needs a Looper.
 */
object SleepModeStoreDispatcher {

    private val mainScope = MainScope()

    /** Starts (or restarts) the countdown; playback pauses when it runs out. */
    fun startTimer(timeMillis: Long) {
        mainScope.launch { SleepModeStoreManagement.dispatchSynchAction(SleepModeActionCreators.startTimer(timeMillis)) }
    }

    fun stopTimer() {
        mainScope.launch { SleepModeStoreManagement.dispatchSynchAction(SleepModeActionCreators.stopTimer()) }
    }
}
