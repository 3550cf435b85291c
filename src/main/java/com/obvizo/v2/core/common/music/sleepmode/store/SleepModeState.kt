package com.obvizo.v2.core.common.music.sleepmode.store

/**
 * The sleep timer: milliseconds left on the countdown and whether it runs.
 */
data class SleepModeState(
    val timeRemaining: Long,
    @get:JvmName("getTimerStatus") val status: TimerStatus
)
