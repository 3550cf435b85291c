/*
 * An AppCompatEditText that applies a GBUIFont as typeface, colour, SP size and letter spacing,
 * and lets callers hear about focus changes before they take effect and postpone them.
 * onFocusChanged calls the listener first, then runs the normal focus handling and asks for the
 * soft keyboard on gain, either right away or after focusDelay milliseconds.
 */
package com.obvizo.gbuikit.components.edittext

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import com.obvizo.gbuikit.styles.GBUIFont

class GBUISimpleEditText : AppCompatEditText {

    /**
     * Assigning a font applies all of its attributes at once; the colour is converted with toInt
     * before being set.
     */
    var font: GBUIFont = GBUIFont()
        set(newFont) {
            field = newFont
            setTypeface(newFont.typeface)
            setTextColor(newFont.color.toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_SP, newFont.size)
            letterSpacing = newFont.letterSpacingEm
        }

    private var onfocusWillChangeListener: FocusWillChangeListener? = null
    /**
     * Milliseconds; zero or a negative value keeps the focus handling synchronous.
     */
    private var focusDelay: Long = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun setOnFocusWillChangeListener(listener: FocusWillChangeListener) {
        onfocusWillChangeListener = listener
    }

    fun setOnFocusDelay(delay: Long) {
        focusDelay = delay
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // Notified before the focus change is applied
        onfocusWillChangeListener?.onFocusWillChange(focused)
        // Apply the focus change after the configured delay, if any
        if (focusDelay > 0) {
            // The listener has already been called at this point, so with a delay of 300 ms it
            // sees the change about 300 ms before super.onFocusChanged runs and the keyboard is
            // requested.
            postDelayed({ super.onFocusChanged(focused, direction, previouslyFocusedRect)
                    if (focused) {
                        val systemService = context.getSystemService(Context.INPUT_METHOD_SERVICE)
                        (systemService as InputMethodManager).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                    }
                }, focusDelay)
        } else {
            super.onFocusChanged(focused, direction, previouslyFocusedRect)
            if (focused) {
                val systemService = context.getSystemService(Context.INPUT_METHOD_SERVICE)
                (systemService as InputMethodManager).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
