package com.obvizo.gbuikit.components.pickers

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.pickers.slider.ValueChangedListener
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import kotlin.math.max

class GBUITimePicker : RelativeLayout {
    private val LAYOUT_ID = R.layout.gb_timepicker
    private val SECONDS_LIMIT = 59
    private val MINUTES_LIMIT = 59

    private var skipNextHoursChangeEvent = false
    private var skipNextMinutesChangeEvent = false
    private var skipNextSecondsChangeEvent = false
    var onSelectedTimeChangedListener: OnSelectedTimeChangedListener? = null
    private var maxCharactersInTimeValues = 0

    /**
     * A time in seconds, minutes and hours. Also can calculate value based on data provided.
     */
    class GBUITime private constructor(val seconds: Int, val minutes: Int, val hours: Int) {
        /**
         * For example 30 seconds, 2 minutes and 1 hour give 30 + 120 + 3600 = 3750.
         */
        val value: Int
            /**
             * Value represents this time in seconds.
             */
            get() = seconds + minutes * 60 + hours * 3600

        companion object {
            fun new(seconds: Int = 0, minutes: Int = 0, hours: Int = 0): GBUITime {
                return GBUITime(seconds = seconds, minutes = minutes, hours = hours)
            }

            /**
             * Negative input yields 0:00:00. Otherwise minutes are split into hours and a
             * remainder, e.g. 135 gives 2 hours and 15 minutes.
             */
            fun newFromMinutes(minutes: Int): GBUITime {
                return if (minutes >= 0) {
                    val hours = minutes / 60
                    val minutesLeft = minutes - (hours * 60)
                    GBUITime(0, minutesLeft, hours)
                } else new()
            }

            /**
             * Negative input yields 0:00:00.
             */
            fun newFromHours(hours: Int): GBUITime {
                return if (hours >= 0) {
                    GBUITime(0, 0, hours)
                } else new()
            }
        }
    }

    /**
     * Time which is currently selected in the picker.
     *
     * @return the currently selected time.
     */
    var selectedTime = GBUITime.new()
        /**
         * Setting selectedTime always stores a value clamped into minTime..maxTime after disabled
         * parts are zeroed, so listeners read a time inside the range.
         */
        private set(value) {
            val correctedValue = correctTimeValue(value)

            when {
                correctedValue.value in minTime.value..maxTime.value -> {
                    field = correctedValue
                }
                correctedValue.value < minTime.value -> {
                    field = minTime
                }
                correctedValue.value > maxTime.value -> {
                    field = maxTime
                }
            }
        }

    /**
     * Minimal time which can be selected.
     *
     * The value will be corrected according to enabled pickers in view.
     */
    var minTime = GBUITime.new()
        set(value) {
            val correctedValue = correctTimeValue(value)
            // A minTime that is negative or above maxTime is ignored and the old value kept, with
            // no exception.
            if (correctedValue.value in 0..maxTime.value) {
                field = correctedValue
                updateValuesDisplayed()
            }
        }

    /**
     * Maximal time which can be selected.
     *
     * The value will be corrected according to enabled pickers in view.
     */
    var maxTime = GBUITime.new()
        set(value) {
            val correctedValue = correctTimeValue(value)
            // A maxTime below minTime is ignored, so maxTime must be raised before minTime when
            // moving the range up.
            if (correctedValue.value >= minTime.value) {
                field = correctedValue
                updateValuesDisplayed()
            }
        }

    /**
     * Flag framework whether hours picker should be shown. If disabled also hours separator will be hidden.
     */
    var hoursEnabled: Boolean = true
        private set

    /**
     * Flag framework whether minutes picker should be shown. If disabled also minutes separator will be hidden.
     */
    var minutesEnabled: Boolean = true
        private set

    /**
     * Flag framework whether seconds picker should be shown.
     */
    var secondsEnabled: Boolean = true
        private set

    /**
     * Flag framework whether highlight view should be visible.
     */
    var highlightEnabled : Boolean = false
        set(value) {
            field = value
            viewTimePickerHighlight.visibility = if (value) VISIBLE else GONE
        }

    /**
     * Highlight of selected time.
     */
    val highlightDrawable: GradientDrawable = GradientDrawable()

    /**
     * Font which is used by time labels.
     */
    var labelsFont = GBUIFont()
        set(value) {
            field = value
            viewTimePickerHoursLabel.font = value
            viewTimePickerMinutesLabel.font = labelsFont
            viewTimePickerSecondsLabel.font = labelsFont
        }

    /**
     * Font which is used by time pickers.
     */
    var pickersFont = GBUIFont()
        set(value) {
            field = value
            viewTimePickerHours.setPickerFont(pickersFont)
            viewTimePickerMinutes.setPickerFont(pickersFont)
            viewTimePickerSeconds.setPickerFont(pickersFont)

            separatorsFont = pickersFont
        }

    /**
     * Font which is used by separators.
     */
    var separatorsFont = GBUIFont()
        set(value) {
            field = value
            viewTimePickerHoursSeparator.font = value
            viewTimePickerMinutesSeparator.font = separatorsFont
        }

    /**
     *  Skips events originating from actions unrelated to a user performed action.
     *
     *  Framework-related actions are:
     *  Set Current Time.
     */
    var shouldSkipNonActionEvents = true

    private val viewTimePickerHighlight : View
    private val viewTimePickerHoursLabel : GBUITextView
    private val viewTimePickerMinutesLabel : GBUITextView
    private val viewTimePickerSecondsLabel : GBUITextView

    private val viewTimePickerHours : GBUIBasePicker
    private val viewTimePickerMinutes : GBUIBasePicker
    private val viewTimePickerSeconds : GBUIBasePicker

    private val viewTimePickerHoursSeparator : GBUITextView
    private val viewTimePickerMinutesSeparator : GBUITextView

    private val viewTimePickerHoursContainer : LinearLayout
    private val viewTimePickerMinutesContainer : LinearLayout
    private val viewTimePickerSecondsContainer : LinearLayout

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)

        viewTimePickerHighlight = findViewById(R.id.viewTimePickerHighlight)

        viewTimePickerHoursLabel = findViewById(R.id.viewTimePickerHoursLabel)
        viewTimePickerMinutesLabel = findViewById(R.id.viewTimePickerMinutesLabel)
        viewTimePickerSecondsLabel = findViewById(R.id.viewTimePickerSecondsLabel)

        viewTimePickerHours = findViewById(R.id.viewTimePickerHours)
        viewTimePickerMinutes = findViewById(R.id.viewTimePickerMinutes)
        viewTimePickerSeconds = findViewById(R.id.viewTimePickerSeconds)

        viewTimePickerHoursSeparator = findViewById(R.id.viewTimePickerHoursSeparator)
        viewTimePickerMinutesSeparator = findViewById(R.id.viewTimePickerMinutesSeparator)

        viewTimePickerHoursContainer = findViewById(R.id.viewTimePickerHoursContainer)
        viewTimePickerMinutesContainer = findViewById(R.id.viewTimePickerMinutesContainer)
        viewTimePickerSecondsContainer = findViewById(R.id.viewTimePickerSecondsContainer)

        // minTime is set first because the maxTime setter only accepts values at or above the
        // current minTime.
        minTime = GBUITime.new()
        // Upper bound is 24:59:59, e.g. 59 + 59 * 60 + 24 * 3600 = 89999 seconds.
        maxTime = GBUITime.new(SECONDS_LIMIT, MINUTES_LIMIT, 24)
        // Fields are assigned before enableHours and the other enable calls, since those read the
        // pickers through correctTimeValue and updateHighlightPosition.
        setCurrentTime(selectedTime)
        enableHours(true)
        enableMinutes(true)
        enableSeconds(true)


        // Runs once: the listener removes itself on the first pre-draw, when sizes are known, then
        // places the highlight one row below the top of the hours picker and centres both
        // separators on that row.
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                viewTreeObserver.removeOnPreDrawListener(this)

                val pickerHeight = viewTimePickerHours.rowHeight

                val highlightY = viewTimePickerHours.y + (pickerHeight * 1)
                val highlightLayoutParams = viewTimePickerHighlight.layoutParams

                // The highlight is sized only while its width or height is still 0, so a size
                // already set is never overwritten here.
                if (highlightLayoutParams.width == 0 || highlightLayoutParams.height == 0) {
                    highlightLayoutParams.width = this@GBUITimePicker.width
                    highlightLayoutParams.height = pickerHeight

                    viewTimePickerHighlight.y = highlightY
                }

                // Separator centre is the middle of the highlighted row, e.g. with the picker at y
                // 0 and a row height of 40, highlightY is 40 and the separators centre at 60.
                val separatorY = highlightY + (pickerHeight / 2)

                val hoursSeparatorY = separatorY - (viewTimePickerHoursSeparator.viewHeight / 2)
                viewTimePickerHoursSeparator.y = hoursSeparatorY.toFloat()

                val minutesSeparatorY = separatorY - (viewTimePickerMinutesSeparator.viewHeight / 2)
                viewTimePickerMinutesSeparator.y = minutesSeparatorY.toFloat()

                // Separator positions changed after measuring, so a new layout pass is requested
                // before drawing continues.
                this@GBUITimePicker.requestLayout()
                return true
            }
        })

        highlightDrawable.shape = GradientDrawable.RECTANGLE
        val cornerRadius = context?.resources?.getDimension(R.dimen.gb_border_corner_radius_squarerounded) ?: 0f
        highlightDrawable.cornerRadius = cornerRadius
        viewTimePickerHighlight.background = highlightDrawable
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Ensures that time value will be without any disabled form in it (ie. if minutes are disabled
     * it will reset minutes value to 0).
     */
    private fun correctTimeValue(gbuiTime: GBUITime) : GBUITime {
        var hourValue = gbuiTime.hours
        var minuteValue = gbuiTime.minutes
        var secondValue = gbuiTime.seconds

        if (!hoursEnabled) hourValue = 0
        if (!minutesEnabled) minuteValue = 0
        if (!secondsEnabled) secondValue = 0

        return GBUITime.new(secondValue, minuteValue, hourValue)
    }

    /**
     * The longest label across all three pickers sets the zero padding width used by
     * formatValueDisplay, so every column pads to the same length.
     */
    private fun updateMaxCharactersInTimeValues() {
        val hoursMax = viewTimePickerHours.displayedValues.maxOfOrNull { it.length } ?: 0
        val minutesMax = viewTimePickerMinutes.displayedValues.maxOfOrNull { it.length } ?: 0
        val secondsMax = viewTimePickerSeconds.displayedValues.maxOfOrNull { it.length } ?: 0
        val maxSize = max(hoursMax, minutesMax)
        maxCharactersInTimeValues = max(maxSize, secondsMax)
    }

    private fun updateHighlightPosition() {
        val pickerHeight = viewTimePickerHours.rowHeight

        val highlightY = viewTimePickerHours.y + (pickerHeight * 1)
        val highlightLayoutParams = viewTimePickerHighlight.layoutParams

        if (highlightLayoutParams.width == 0 || highlightLayoutParams.height == 0) {
            highlightLayoutParams.width = this@GBUITimePicker.width
            highlightLayoutParams.height = pickerHeight

            viewTimePickerHighlight.y = highlightY
        }
    }

    fun setHighlightColor(color: GBUIColor) {
        highlightDrawable.setColor(color.toInt())
    }

    /**
     * Left-pads with zeros to maxCharactersInTimeValues, e.g. 5 becomes "05" when the widest label
     * has 2 characters. A value already that long or longer is returned unchanged.
     */
    private fun formatValueDisplay(intValue: Int) : String {
        val stringValue = intValue.toString()
        val valueLength = stringValue.length
        val valuesDisplayDiff = maxCharactersInTimeValues - valueLength
        val formattedValue = if(valuesDisplayDiff > 0) "0".repeat(valuesDisplayDiff) + stringValue else stringValue
        return formattedValue
    }

    /**
     * Rebuilds the minute list after an hour change. Returns whether the previously shown minute
     * is still present, which the hours listener uses to decide if the selection is settled.
     */
    private fun updateMinuteValuesDisplayed() : Boolean {
        // Seconds left to maxTime limit how far minutes may run, e.g. 90 seconds left from minute
        // 10 allow up to minute 11, capped at 59.
        val timeLeftInSeconds = maxTime.value - selectedTime.value
        var maximumMinutesInSelectedHour = selectedTime.minutes + timeLeftInSeconds / 60
        val minutesMax = MINUTES_LIMIT

        if (maximumMinutesInSelectedHour > minutesMax) maximumMinutesInSelectedHour = minutesMax

        val displayedValues = ArrayList<String>()

        // If selected hour is bigger than hour that's set as minTime minimal hour then
        // minutes don't have reason to be limited as they will be allowed from 0 to 59
        val startValue = if (selectedTime.hours > minTime.hours) 0 else minTime.minutes

        for (i in startValue..maximumMinutesInSelectedHour) {
            val formattedValue = formatValueDisplay(i)
            displayedValues.add(formattedValue)
        }

        // The current value is read before the list is replaced so it can be reselected in the new
        // list.
        val currentTimeValue = viewTimePickerMinutes.currentValue

        viewTimePickerMinutes.displayedValues = displayedValues

        // Keep selection if possible or use wrapped (default) data from picker otherwise
        if (viewTimePickerMinutes.displayedValues.size > 3) {
            viewTimePickerMinutes.selectValue(currentTimeValue)
        }

        // Padding width is recomputed only after the list is set, so the labels just built used
        // the previous width.
        updateMaxCharactersInTimeValues()

        val containsValue = viewTimePickerMinutes.displayedValues.contains(currentTimeValue)
        return containsValue
    }

    /**
     * Rebuilds the second list after a minute change and returns whether the previous second is
     * still listed, as updateMinuteValuesDisplayed does for minutes.
     */
    private fun updateSecondValuesDisplayed() : Boolean {
        val timeLeftInSeconds = maxTime.value - selectedTime.value
        // All remaining seconds count here, capped at 59, e.g. second 10 with 20 seconds left
        // allows up to second 30.
        var maximumSecondsInSelectedMinute = selectedTime.seconds + timeLeftInSeconds
        val secondsMax = SECONDS_LIMIT

        if (maximumSecondsInSelectedMinute > secondsMax) maximumSecondsInSelectedMinute = secondsMax

        val displayedValues = ArrayList<String>()

        // If selected hour is bigger than hour that's set as minTime minimal hour or
        // if selected minute is bigger than minute that's set as minTime minimal minute
        // then seconds don't have reason to be limited as they will be allowed from 0 to 59
        val startValue = if (selectedTime.hours <= minTime.hours
            && selectedTime.minutes <= minTime.minutes) minTime.seconds else 0

        for (i in startValue..maximumSecondsInSelectedMinute) {
            val formattedValue = formatValueDisplay(i)
            displayedValues.add(formattedValue)
        }

        val currentTimeValue = viewTimePickerSeconds.currentValue

        viewTimePickerSeconds.displayedValues = displayedValues

        // Keep selection if possible or use wrapped (default) data from picker otherwise
        if (viewTimePickerSeconds.displayedValues.size > 3) {
            viewTimePickerSeconds.selectValue(currentTimeValue)
        }

        updateMaxCharactersInTimeValues()

        val containsValue = viewTimePickerSeconds.displayedValues.contains(currentTimeValue)
        return containsValue
    }

    /**
     * Refreshes all three lists from the current selection and range. Called whenever minTime or
     * maxTime changes.
     */
    private fun updateValuesDisplayed() {
        val timeLeftInSeconds = maxTime.value - selectedTime.value

        // All lists are computed from the same selected time before any picker is updated
        val hoursValues = run {
            val displayedValues = ArrayList<String>()

            // Hours run from minTime.hours up to maxTime.hours.
            val maximumHoursInSelectedDay = maxTime.hours

            for (i in minTime.hours..maximumHoursInSelectedDay) {
                val formattedValue = formatValueDisplay(i)
                displayedValues.add(formattedValue)
            }
            displayedValues
        }

        val minutesValues = run {
            val displayedValues = ArrayList<String>()

            var maximumMinutesInSelectedHour = selectedTime.minutes + timeLeftInSeconds / 60
            val minutesMax = MINUTES_LIMIT

            if (maximumMinutesInSelectedHour > minutesMax) maximumMinutesInSelectedHour = minutesMax

            // If selected hour is bigger than hour that's set as minTime minimal hour then
            // minutes don't have reason to be limited as they will be allowed from 0 to 59
            val startValue = if (selectedTime.hours > minTime.hours) 0 else minTime.minutes

            for (i in startValue..maximumMinutesInSelectedHour) {
                val formattedValue = formatValueDisplay(i)
                displayedValues.add(formattedValue)
            }

            displayedValues
        }

        val secondsValues = run {
            val displayedValues = ArrayList<String>()

            var maximumSecondsInSelectedMinute = selectedTime.seconds + timeLeftInSeconds
            val secondsMax = SECONDS_LIMIT

            if (maximumSecondsInSelectedMinute > secondsMax) maximumSecondsInSelectedMinute = secondsMax

            // If selected hour is bigger than hour that's set as minTime minimal hour or
            // if selected minute is bigger than minute that's set as minTime minimal minute
            // then seconds don't have reason to be limited as they will be allowed from 0 to 59
            val startValue = if (selectedTime.hours <= minTime.hours
                && selectedTime.minutes <= minTime.minutes) minTime.seconds else 0

            for (i in startValue..maximumSecondsInSelectedMinute) {
                val formattedValue = formatValueDisplay(i)
                displayedValues.add(formattedValue)
            }

            displayedValues
        }

        viewTimePickerHours.displayedValues = hoursValues
        viewTimePickerMinutes.displayedValues = minutesValues
        viewTimePickerSeconds.displayedValues = secondsValues

        // Width is updated after the lists are built, so a change in the widest label shows on the
        // next refresh.
        updateMaxCharactersInTimeValues()
    }

    /**
     * Updates selected time.
     *
     * @param gbuiTime time to select.
     */
    fun setCurrentTime(gbuiTime : GBUITime) {
        val correctedTime = correctTimeValue(gbuiTime);

        if (hoursEnabled) {
            skipNextHoursChangeEvent = shouldSkipNonActionEvents
            viewTimePickerHours.selectValue(formatValueDisplay(correctedTime.hours))
        }

        if (minutesEnabled) {
            skipNextMinutesChangeEvent = shouldSkipNonActionEvents
            viewTimePickerMinutes.selectValue(formatValueDisplay(correctedTime.minutes))
        }

        if (secondsEnabled) {
            skipNextSecondsChangeEvent = shouldSkipNonActionEvents
            viewTimePickerSeconds.selectValue(formatValueDisplay(correctedTime.seconds))
        }
    }

    /**
     * Disabling hides the picker and its separator and detaches its listener. minTime and maxTime
     * are then re-corrected so the hour part becomes 0.
     */
    fun enableHours(enabled: Boolean) {
        hoursEnabled = enabled

        if (enabled) {
            viewTimePickerHours.setValueChangedListener(hoursValueChangedListener)
            viewTimePickerHoursContainer.visibility = VISIBLE
            viewTimePickerHoursSeparator.visibility = VISIBLE
        } else {
            viewTimePickerHours.setValueChangedListener(null)
            viewTimePickerHoursContainer.visibility = GONE
            viewTimePickerHoursSeparator.visibility = GONE
        }

        // minTime is corrected before maxTime. Zeroing a part can only lower both, and maxTime
        // must stay at or above minTime to be accepted.
        minTime = correctTimeValue(minTime)
        maxTime = correctTimeValue(maxTime)

        updateHighlightPosition()
    }

    fun enableMinutes(enabled: Boolean) {
        minutesEnabled = enabled

        if (enabled) {
            viewTimePickerMinutes.setValueChangedListener(minutesValueChangedListener)
            viewTimePickerMinutesContainer.visibility = VISIBLE
            viewTimePickerMinutesSeparator.visibility = VISIBLE
        } else {
            viewTimePickerMinutes.setValueChangedListener(null)
            viewTimePickerMinutesContainer.visibility = GONE
            viewTimePickerMinutesSeparator.visibility = GONE
        }

        minTime = correctTimeValue(minTime)
        maxTime = correctTimeValue(maxTime)

        updateHighlightPosition()
    }

    /**
     * The seconds toggle shows or hides the minutes separator, since that separator stands between
     * the minutes and seconds columns.
     */
    fun enableSeconds(enabled: Boolean) {
        secondsEnabled = enabled

        if (enabled) {
            viewTimePickerSeconds.setValueChangedListener(secondsValueChangedListener)
            viewTimePickerSecondsContainer.visibility = VISIBLE
            viewTimePickerMinutesSeparator.visibility = VISIBLE
        } else {
            viewTimePickerSeconds.setValueChangedListener(null)
            viewTimePickerSecondsContainer.visibility = GONE
            viewTimePickerMinutesSeparator.visibility = GONE
        }

        minTime = correctTimeValue(minTime)
        maxTime = correctTimeValue(maxTime)

        updateHighlightPosition()
    }

    fun setSeparator(separator: String) {
        viewTimePickerHoursSeparator.text = separator
        viewTimePickerMinutesSeparator.text = separator
    }

    /**
     * A custom getter builds a new listener object on each read. Values that do not parse as an
     * integer are ignored.
     */
    private val hoursValueChangedListener : ValueChangedListener get() = object : ValueChangedListener {
        override fun onValueChanged(newValue: String?) {
            val newValueInt = newValue?.toIntOrNull()

            newValueInt?.let { value ->
                selectedTime = GBUITime.new(selectedTime.seconds, selectedTime.minutes, value)

                if (!skipNextHoursChangeEvent) {
                    var shouldPerformAction = false

                    if (!minutesEnabled) {
                        shouldPerformAction = true
                    } else {
                        if (minutesEnabled) {
                            // With minutes shown, the callback fires only if the shown minute
                            // survives the new minute list. Otherwise the minutes picker's own
                            // change event is left to report it.
                            shouldPerformAction = updateMinuteValuesDisplayed()
                        }
                    }

                    if (shouldPerformAction) {
                        onSelectedTimeChangedListener?.onSelectedTimeChanged(selectedTime.value.toLong())
                    }
                }

                // The skip flag is cleared after every parsed event, so it suppresses exactly one
                // event.
                skipNextHoursChangeEvent = false
            }
        }

    }

    private val minutesValueChangedListener : ValueChangedListener get() = object : ValueChangedListener {
        override fun onValueChanged(newValue: String?) {
            val newValueInt = newValue?.toIntOrNull()

            newValueInt?.let { value ->
                selectedTime = GBUITime.new(selectedTime.seconds, value, selectedTime.hours)

                if (!skipNextMinutesChangeEvent) {
                    var shouldPerformAction = false

                    if (!secondsEnabled) {
                        shouldPerformAction = true
                    } else {
                        if (secondsEnabled) {
                            // With seconds shown, the callback fires only when the current second
                            // is still in the rebuilt list.
                            shouldPerformAction = updateSecondValuesDisplayed()
                        }
                    }

                    if (shouldPerformAction) {
                        onSelectedTimeChangedListener?.onSelectedTimeChanged(selectedTime.value.toLong())
                    }
                }

                skipNextMinutesChangeEvent = false
            }
        }

    }

    private val secondsValueChangedListener : ValueChangedListener get() = object : ValueChangedListener {
        override fun onValueChanged(newValue: String?) {
            val newValueInt = newValue?.toIntOrNull()

            newValueInt?.let { value ->
                selectedTime = GBUITime.new(value, selectedTime.minutes, selectedTime.hours)

                if (!skipNextSecondsChangeEvent) {
                    // Seconds have no dependent picker, so every change that is not skipped is
                    // reported.
                    onSelectedTimeChangedListener?.onSelectedTimeChanged(selectedTime.value.toLong())
                }

                skipNextSecondsChangeEvent = false
            }
        }

    }

    val hoursLabel: GBUITextView
        /**
         * Textview which displays hours label.
         *
         * Can be styled by user.
         *
         * @return Textview which displays hours label.
         */
        get() {
            return viewTimePickerHoursLabel
        }

    val minutesLabel: GBUITextView
        /**
         * Textview which displays minutes label.
         *
         * Can be styled by user.
         *
         * @return Textview which displays minutes label.
         */
        get() {
            return viewTimePickerMinutesLabel
        }

    val secondsLabel: GBUITextView
        /**
         * Textview which displays seconds label.
         *
         * Can be styled by user.
         *
         * @return Textview which displays seconds label.
         */
        get() {
            return viewTimePickerSecondsLabel
        }


    /**
     * newTime is the value of the selected time, i.e. the total in seconds.
     */
    interface OnSelectedTimeChangedListener {
        /**
         * Method invoked when selected time changes.
         *
         * It will not be invoked if change is caused by using setCurrentTime method
         * while shouldSkipNonActionEvents is enabled.
         *
         * @param newTime time in seconds
         */
        fun onSelectedTimeChanged(newTime: Long)
    }
}
