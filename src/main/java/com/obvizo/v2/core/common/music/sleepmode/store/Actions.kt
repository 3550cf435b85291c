package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.redux.BaseActionStore

/**
 * Actions of the sleep mode store. Starting, stopping and finishing have a side effect (the
 * countdown, the player); a tick only updates the remaining time and is not recorded by the
 * companion app.
 */
class Actions {

    class StartTimer(val timeRemaining: Long) : BaseActionStore(hasSideEffect = true)

    class StopTimer : BaseActionStore(hasSideEffect = true)

    class OnTimerFinished : BaseActionStore(hasSideEffect = true)

    class UpdateRemainingTime(val timeRemaining: Long) : BaseActionStore(isCompanionAppCacheable = false)
}
