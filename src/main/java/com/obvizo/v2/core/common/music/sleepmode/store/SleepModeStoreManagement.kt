/*
 * Keeps the sleep-mode state (remaining milliseconds and started or stopped status) in a
 * redux-style store and connects its actions to the timer and the player. Start and stop actions
 * drive SleepModeTimerHandler as side effects. The handler's ticks come back as remaining-time
 * updates, and its expiry arrives as a finished action that pauses all playback. Each side effect
 * returns its incoming action unchanged, and the reducer only changes status or remaining time.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.core.common.music.GBPlayerManager
import com.obvizo.v2.core.common.music.sleepmode.handler.SleepModeTimerHandler

object SleepModeStoreManagement : BaseStoreManagement<SleepModeState, SleepModeStoreSelector>() {

    override fun getStoreId(): String = "SleepModeStoreManagement"

    /**
     * The store starts with zero remaining time and a stopped status.
     */
    override fun initializeState(): SleepModeState = SleepModeState(0L, TimerStatus.STOPPED)

    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, SleepModeState>? = when (action) {
        is Actions.StartTimer -> {
            object : BaseSideEffect<Actions.StartTimer, SleepModeState>() {
                override suspend fun run(action: Actions.StartTimer, storeState: SleepModeState): BaseActionStore {
                    // timeRemaining is passed straight to CountDownTimer as the countdown length
                    // in milliseconds.
                    SleepModeTimerHandler.initTimer(action.timeRemaining)
                    return action
                }
            }
        }
        is Actions.StopTimer -> {
           object : BaseSideEffect<Actions.StopTimer, SleepModeState>() {
                override suspend fun run(action: Actions.StopTimer, storeState: SleepModeState): BaseActionStore {
                    SleepModeTimerHandler.stopTimer()
                    return action
                }
            }
        }
        is Actions.OnTimerFinished -> {
            object : BaseSideEffect<Actions.OnTimerFinished, SleepModeState>() {
                override suspend fun run(action: Actions.OnTimerFinished, storeState: SleepModeState): BaseActionStore {
                    // Pausing happens as a side effect of the finished action, so reaching zero is
                    // what actually stops the music.
                    GBPlayerManager.pauseAll()
                    return action
                }
            }
        }
        else -> null
    }

    /**
     * A null state stays null, and actions this store does not handle reduce to null. Stopping and
     * finishing both set STOPPED but leave timeRemaining at the last tick value.
     */
    override fun reduce(state: SleepModeState?, action: BaseActionStore): SleepModeState? = when (action) {
        is Actions.StartTimer -> state?.copy(status = TimerStatus.STARTED)
        is Actions.StopTimer -> state?.copy(status = TimerStatus.STOPPED)
        is Actions.OnTimerFinished -> state?.copy(status = TimerStatus.STOPPED)
        is Actions.UpdateRemainingTime -> state?.copy(timeRemaining = action.timeRemaining)
        else -> null
    }

    override fun factorySelectorStore(): SleepModeStoreSelector = SleepModeStoreSelector(this)
}
