/*
 * Whether the sleep-mode countdown is running, as held in SleepModeState.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

enum class TimerStatus {
    STARTED, STOPPED
}
