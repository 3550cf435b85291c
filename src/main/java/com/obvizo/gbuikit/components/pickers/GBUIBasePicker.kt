package com.obvizo.gbuikit.components.pickers

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.NumberPicker
import com.obvizo.gbuikit.components.pickers.slider.ValueChangedListener
import com.obvizo.gbuikit.styles.GBUIFont

/**
 * A wheel of text values showing three rows, the selected one in the middle. The list wraps around
 * when it has more values than rows.
 */
class GBUIBasePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    private val wheel = NumberPicker(context).apply {
        descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
    }
    private var values: List<String> = emptyList()
    private var valueChangedListener: ValueChangedListener? = null

    init {
        addView(wheel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        wheel.setOnValueChangedListener { _, _, newIndex -> valueChangedListener?.onValueChanged(values.getOrNull(newIndex)) }
    }

    /**
     * Height of one of the three rows.
     */
    val rowHeight: Int
        get() = wheel.height / ROWS

    /**
     * The values to pick from. The shown value is kept when the new list holds it; otherwise the
     * row at the same place, or the last one, is shown and reported to the listener.
     */
    var displayedValues: List<String>
        get() = values
        set(newValues) {
            val current = currentValue
            val oldIndex = wheel.value
            values = ArrayList(newValues)
            wheel.displayedValues = null
            wheel.minValue = 0
            wheel.maxValue = (values.size - 1).coerceAtLeast(0)
            wheel.displayedValues = if (values.isEmpty()) arrayOf("") else values.toTypedArray()
            wheel.wrapSelectorWheel = values.size > ROWS
            val index = values.indexOf(current)
            if (index >= 0) {
                wheel.value = index
            } else if (values.isNotEmpty()) {
                wheel.value = oldIndex.coerceIn(0, values.size - 1)
                valueChangedListener?.onValueChanged(currentValue)
            }
        }

    /**
     * The value shown in the middle row, or "" for an empty list.
     */
    val currentValue: String
        get() = values.getOrNull(wheel.value) ?: ""

    /**
     * Shows [value] and reports it to the listener; a value not in the list is ignored.
     */
    fun selectValue(value: String) {
        val index = values.indexOf(value)
        if (index < 0) return
        wheel.value = index
        valueChangedListener?.onValueChanged(value)
    }

    /**
     * The listener is told the shown value at once, then every change.
     */
    fun setValueChangedListener(listener: ValueChangedListener?) {
        valueChangedListener = listener
        if (values.isNotEmpty()) listener?.onValueChanged(currentValue)
    }

    fun setPickerFont(font: GBUIFont) {
        wheel.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, font.size, resources.displayMetrics)
        wheel.setTextColor(font.color.toInt())
    }

    companion object {
        private const val ROWS = 3
    }
}
