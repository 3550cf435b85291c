/*
 * Stores the count, maximum and enabled flag, and rebuilds the text from all three whenever any
 * setter runs.
 */
package com.obvizo.gbuikit.components.counterview

import android.content.Context
import android.util.AttributeSet
import com.obvizo.gbuikit.components.textview.GBUITextView

/**
 * Shows how many characters a field holds: "count/max" when a maximum is set, else "count".
 */
class GBUICharacterCounterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        GBUITextView(context, attrs, defStyleAttr) {

    private var charCount = 0
    /**
     * Int.MAX_VALUE stands for no maximum: the text is then the count alone, e.g. 12 instead of
     * 12/100.
     */
    private var maxChar = Int.MAX_VALUE
    /**
     * Starts false, so setters called before enabling write an empty text.
     */
    private var counterEnabled = false

    fun setCharCount(count: Int) {
        charCount = count
        updateCounter()
    }

    fun setMaxChar(max: Int) {
        maxChar = max
        updateCounter()
    }

    /**
     * A disabled counter shows nothing.
     */
    fun setCounterEnabled(enabled: Boolean) {
        counterEnabled = enabled
        updateCounter()
    }

    private fun updateCounter() {
        text = when {
            !counterEnabled -> ""
            maxChar == Int.MAX_VALUE -> charCount.toString()
            else -> "$charCount/$maxChar"
        }
    }
}
