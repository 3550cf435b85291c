/*
 * Shows a count as centred text on a badge. The badge starts hidden, and only a positive number
 * passed to setNumber shows it. initButtonUI colours the text and, for BADGE, puts a red oval
 * behind it.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * Small count over a button (comments, notifications): hidden at 0, "99+" past 99.
 */
class NumericBadge @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    /** BADGE: the number on a filled red disc. */
    enum class NumToolbarType { BADGE }

    init {
        gravity = Gravity.CENTER
        visibility = GONE
    }

    fun initButtonUI(type: NumToolbarType, textColor: Int) {
        setTextColor(textColor)
        if (type == NumToolbarType.BADGE) {
            background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.RED) }
        }
    }

    fun setNumber(number: Int) {
        // Counts above 99 read "99+", so 150 shows as "99+", while 99 itself shows in full.
        text = if (number > MAX_SHOWN) "$MAX_SHOWN+" else number.toString()
        // Zero and negative counts hide the badge, though its text is still updated.
        visibility = if (number > 0) VISIBLE else GONE
    }

    private companion object {
        const val MAX_SHOWN = 99
    }
}
