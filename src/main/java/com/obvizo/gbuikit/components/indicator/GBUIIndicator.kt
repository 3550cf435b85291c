/*
 * Stacks an icon view and a text view, centred, in one frame; both start hidden, with the type
 * NONE. The text setter and setIcon each show their own view, hide the other and record the choice
 * in currentIndicatorType.
 */
package com.obvizo.gbuikit.components.indicator

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIIcon

/**
 * A side indicator of a field: an icon or a short text.
 */
class GBUIIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    enum class IndicatorType { NONE, ICON, TEXT }

    /**
     * Changed only by those two setters; nothing in this class sets it back to NONE.
     */
    var currentIndicatorType = IndicatorType.NONE
        private set

    val iconView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
    val textView = GBUITextView(context).apply { gravity = Gravity.CENTER }

    init {
        addView(iconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        iconView.visibility = View.GONE
        textView.visibility = View.GONE
    }

    /**
     * Shows the text instead of any icon.
     */
    var text: String
        get() = textView.text.toString()
        set(value) {
            // Setting the text, even an empty one, shows the text view.
            textView.text = value
            textView.visibility = View.VISIBLE
            iconView.visibility = View.GONE
            currentIndicatorType = IndicatorType.TEXT
        }

    /**
     * Shows the icon's bitmap, tinted with its colour when it has one.
     */
    fun setIcon(icon: GBUIIcon) {
        iconView.setImageBitmap(icon.image.bitmap)
        val color = icon.color
        // Clearing the filter when there is no colour stops a tint from an earlier icon carrying
        // over.
        if (color != null) iconView.setColorFilter(color.toInt()) else iconView.clearColorFilter()
        iconView.visibility = View.VISIBLE
        textView.visibility = View.GONE
        currentIndicatorType = IndicatorType.ICON
    }
}
