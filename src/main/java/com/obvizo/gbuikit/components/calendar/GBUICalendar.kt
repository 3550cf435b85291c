/*
 * Wraps the platform date picker in a dialog fragment. Callers set the date and listener, then
 * call showCalendar. The dialog is built when shown and preselects the stored date's year, month
 * and day, read in UTC. A picked date is rebuilt in UTC and sent to the listener, and cancelling
 * also notifies the listener.
 */
package com.obvizo.gbuikit.components.calendar

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.util.Calendar
import java.util.TimeZone

/**
 * A date picking dialog. Dates are given and returned as the UTC midnight of the day, in
 * milliseconds.
 */
class GBUICalendar : DialogFragment() {

    interface GBUICalendarListener {
        fun onDateSelected(timeInMillis: Long?)
        fun onCancel()
    }

    private var listener: GBUICalendarListener? = null
    /**
     * Defaults to now, so without setDate the picker opens on today's UTC date.
     */
    private var dateInMillis: Long = System.currentTimeMillis()
    private var themeResId: Int = 0

    fun setDate(timeInMillis: Long) {
        dateInMillis = timeInMillis
    }

    fun setCalendarListener(calendarListener: GBUICalendarListener) {
        listener = calendarListener
    }

    /**
     * Shows the dialog with the theme [themeResId]; a negative id uses the default theme.
     */
    fun showCalendar(fragmentManager: FragmentManager, themeResId: Int) {
        this.themeResId = if (themeResId < 0) 0 else themeResId
        show(fragmentManager, TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val utc = Calendar.getInstance(UTC).apply { timeInMillis = dateInMillis }
        return DatePickerDialog(requireContext(), themeResId, { _, year, month, day ->
            val picked = Calendar.getInstance(UTC).apply {
                // clear() zeroes the time fields first, so only the picked day remains, at
                // midnight; without it the current time of day would be kept.
                clear()
                set(year, month, day)
            }
            listener?.onDateSelected(picked.timeInMillis)
        }, utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH))
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancel()
    }

    companion object {
        private val TAG = GBUICalendar::class.java.simpleName
        private val UTC = TimeZone.getTimeZone("UTC")
    }
}
