/*
 * Wraps each sleep timer action in its Actions class as a BaseActionStore, the form
 * SleepModeStoreDispatcher passes to the store's dispatchSynchAction.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.redux.BaseActionStore

object SleepModeActionCreators {

    fun startTimer(timeRemaining: Long): BaseActionStore = Actions.StartTimer(timeRemaining)

    fun stopTimer(): BaseActionStore = Actions.StopTimer()

    fun onTimerFinished(): BaseActionStore = Actions.OnTimerFinished()

    fun updateTimerRemainingTime(timeRemaining: Long): BaseActionStore = Actions.UpdateRemainingTime(timeRemaining)
}
