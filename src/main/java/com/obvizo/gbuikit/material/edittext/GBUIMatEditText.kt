/*
 * Builds a vertical layout with a background frame. The frame holds a box with the hint line above
 * the edit text, and all three views are public for styling. The error flag swaps the hint between
 * a fixed red and its starting colour. The alignment setter moves the hint and the text to the
 * start or the end.
 */
package com.obvizo.gbuikit.material.edittext

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A material-like edit text: a hint line above the text, both inside a background box. In error
 * the hint turns red.
 */
open class GBUIMatEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    val backgroundView = FrameLayout(context)
    val hintView = TextView(context)
    val editText = EditText(context)

    private var mErrorEnabled = false
    /**
     * Read as soon as the hint view exists, before any style, so leaving error mode restores this
     * starting colour, not one set later.
     */
    private val hintColor = hintView.currentTextColor

    val errorEnabled: Boolean
        get() = mErrorEnabled

    var fieldAlignment = GBUIMatEditTextStyle.FieldAlignment.LEFT
        set(value) {
            field = value
            val gravity = if (value == GBUIMatEditTextStyle.FieldAlignment.RIGHT) Gravity.END else Gravity.START
            hintView.gravity = gravity
            // The typed text is also centred vertically within its line.
            editText.gravity = gravity or Gravity.CENTER_VERTICAL
        }

    init {
        orientation = VERTICAL
        val box = LinearLayout(context).apply { orientation = VERTICAL }
        box.addView(hintView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        box.addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        backgroundView.addView(box, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(backgroundView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    open fun setErrorEnabled(enabled: Boolean) {
        mErrorEnabled = enabled
        hintView.setTextColor(if (enabled) ERROR_COLOR else hintColor)
    }

    companion object {
        private val ERROR_COLOR = Color.rgb(0xD3, 0x2F, 0x2F)
    }
}
