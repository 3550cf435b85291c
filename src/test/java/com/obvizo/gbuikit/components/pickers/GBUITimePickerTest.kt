/*
 * Checks that GBUITimePicker offers only hours and minutes between minTime and maxTime and clamps
 * a selection that crosses a bound, reporting each new time in seconds to its listener. Seconds
 * are turned off and both bounds are set before any value is selected, and the inner hour and
 * minute pickers are found by id and driven with selectValue.
 */
package com.obvizo.gbuikit.components.pickers

import android.app.Activity
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.pickers.GBUITimePicker.GBUITime
import com.obvizo.v2.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class GBUITimePickerTest {

    @Test
    fun pickedTimeStaysWithinMinAndMax() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val picker = GBUITimePicker(activity)
        picker.enableSeconds(false)
        picker.maxTime = GBUITime.new(minutes = 30, hours = 1)
        picker.minTime = GBUITime.new(minutes = 15)
        val reported = ArrayList<Long>()
        picker.onSelectedTimeChangedListener = object : GBUITimePicker.OnSelectedTimeChangedListener {
            override fun onSelectedTimeChanged(newTime: Long) {
                reported.add(newTime)
            }
        }
        val hours = picker.findViewById<GBUIBasePicker>(R.id.viewTimePickerHours)!!
        val minutes = picker.findViewById<GBUIBasePicker>(R.id.viewTimePickerMinutes)!!
        // With a maximum of 1:30 only hours 0 and 1 are offered.
        assertEquals(listOf("00", "01"), hours.displayedValues)

        // The user picks minute 45, then hour 1: 1:45 is past the maximum, so 1:30 is kept.
        minutes.selectValue("45")
        // Hour 0 minute 45 is 45 times 60, 2700 seconds.
        assertEquals(45 * 60, picker.selectedTime.value)
        hours.selectValue("01")
        // 1:45 is clamped to the 1:30 maximum, 5400 seconds, and the minute picker follows to 30.
        assertEquals(90 * 60, picker.selectedTime.value)
        assertEquals("30", minutes.currentValue)
        // The listener got one call per change, carrying the clamped value.
        assertEquals(listOf(45L * 60, 90L * 60), reported)

        // In hour 0 the minutes start at the minimum, 0:15; earlier minutes are not offered.
        hours.selectValue("00")
        assertEquals("15", minutes.displayedValues.first())
        minutes.selectValue("05")
        // Moving to hour 0 kept minute 30 from 1:30; 05 is below the first offered 15, and the
        // time is expected to stay at 0:30, 1800 seconds.
        assertEquals(30 * 60, picker.selectedTime.value)
    }

    @Test
    fun everyHourUpToTheMaximumIsOffered() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val picker = GBUITimePicker(activity)
        picker.enableSeconds(false)
        picker.maxTime = GBUITime.new(hours = 2)
        picker.minTime = GBUITime.new(minutes = 15)
        val hours = picker.findViewById<GBUIBasePicker>(R.id.viewTimePickerHours)!!
        // A maximum of exactly 2:00 still offers hour 2.
        assertEquals(listOf("00", "01", "02"), hours.displayedValues)
        hours.selectValue("02")
        // 2:00 is 2 times 3600, 7200 seconds.
        assertEquals(2 * 3600, picker.selectedTime.value)
    }
}
