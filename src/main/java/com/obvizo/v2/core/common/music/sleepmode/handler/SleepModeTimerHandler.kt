/*
 * Runs the sleep-mode countdown on Android's CountDownTimer and feeds each one-second tick and the
 * final expiry into SleepModeStoreManagement as actions. Only one timer is held at a time.
 */
package com.obvizo.v2.core.common.music.sleepmode.handler

import android.os.CountDownTimer
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeActionCreators
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreManagement

object SleepModeTimerHandler {
    // Interval set at 1 sec
    private const val COUNTDOWN_INTERVAL = 1000L
    private var mCountDownTimer: CountDownTimer? = null

    fun initTimer(time: Long){
        // Any previous countdown is cancelled first, so an older timer cannot keep dispatching
        // ticks alongside the new one.
        stopTimer()
        mCountDownTimer = object : CountDownTimer(time, COUNTDOWN_INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {
                SleepModeStoreManagement.dispatch(SleepModeActionCreators.updateTimerRemainingTime(millisUntilFinished))
            }

            override fun onFinish() {
                SleepModeStoreManagement.dispatch(SleepModeActionCreators.onTimerFinished())
            }
        }.start()
    }

    fun stopTimer() {
        mCountDownTimer?.cancel()
    }
}
