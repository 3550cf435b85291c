/*
 * Turns the sleep mode store's state LiveData into values that screens observe: the timer status,
 * and the remaining time as text. Each value is mapped from the state and passed through
 * distinctUntilChanged, so observers only hear of real changes. For example, a tick that leaves
 * the formatted text on the same second is not delivered.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.obvizo.redux.BaseStoreSelector
import java.util.Locale
import java.util.concurrent.TimeUnit

class SleepModeStoreSelector(store: SleepModeStoreManagement) : BaseStoreSelector<SleepModeStoreManagement>(store) {

    fun selectorTimerStatus(): LiveData<TimerStatus> =
        store.stateLiveData.map { it.status }.distinctUntilChanged()

    /** The remaining time as "H:MM:SS", or "MM:SS" under an hour (e.g. 1:05:09, 04:30). */
    fun selectorRemainingTimeString(): LiveData<String> =
        store.stateLiveData.map { formatRemainingTime(it.timeRemaining) }.distinctUntilChanged()

    /**
     * Hours are the whole count, while minutes and seconds are remainders. For example, 3,909,000
     * ms gives hours 1, minutes 65 % 60 = 5 and seconds 3909 % 60 = 9, which formats as 1:05:09.
     */
    private fun formatRemainingTime(millis: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(millis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60
        // Locale.ROOT keeps the digits and separators the same whatever the device language is.
        return if (hours > 0) String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.ROOT, "%02d:%02d", minutes, seconds)
    }
}
