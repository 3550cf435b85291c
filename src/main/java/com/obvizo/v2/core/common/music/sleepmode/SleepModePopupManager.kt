package com.obvizo.v2.core.common.music.sleepmode

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.obvizo.gbuikit.components.pickers.GBUITimePicker
import com.obvizo.gbuikit.components.pickers.GBUITimePicker.GBUITime
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreDispatcher
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreManagement
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/**
 * The sleep mode popups of the live player: one picks the countdown (hours and minutes) and starts
 * it, the other shows the time left while it runs and can stop it.
 */
object SleepModePopupManager {

    /**
     * Picker of the countdown, tinted with the section's player colour. The timer pauses whatever
     * plays when it runs out, the playlist of [playlistId] included.
     */
    fun initializeTimePickerPopup(context: Context, sectionId: String?, playlistId: String?) {
        val picker = GBUITimePicker(context)
        picker.enableSeconds(false)
        picker.maxTime = GBUITime.new(minutes = 59, hours = 23)
        picker.minTime = GBUITime.newFromMinutes(1)
        picker.setHighlightColor(GBUIColor(Settings.getGbsettingsSectionsPlayertintcolor(sectionId)))

        AlertDialog.Builder(context)
            .setTitle(Languages.getLivePlusSleepModeText())
            .setView(picker)
            .setPositiveButton(Languages.getOk()) { _, _ ->
                SleepModeStoreDispatcher.startTimer(picker.selectedTime.value * 1000L)
            }
            .setNegativeButton(Languages.getCancel(), null)
            .show()
    }

    /** Time left, refreshed every tick while the popup shows, and a button stopping the timer. */
    fun initializeTimeRemainingPopup(context: Context, sectionId: String?) {
        val remainingTime = SleepModeStoreManagement.selectorStore.selectorRemainingTimeString()
        val dialog = AlertDialog.Builder(context)
            .setTitle(Languages.getLivePlusSleepModeText())
            .setMessage(remainingTime.value ?: "")
            .setPositiveButton(Languages.getLivePlusSleepModeStop()) { _, _ -> SleepModeStoreDispatcher.stopTimer() }
            .setNegativeButton(Languages.getOk(), null)
            .create()
        val observer = Observer<String> { dialog.setMessage(it) }
        remainingTime.observeForever(observer)
        dialog.setOnDismissListener { remainingTime.removeObserver(observer) }
        dialog.show()
    }
}
