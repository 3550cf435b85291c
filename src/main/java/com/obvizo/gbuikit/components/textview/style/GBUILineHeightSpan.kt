package com.obvizo.gbuikit.components.textview.style

import android.graphics.Paint
import android.text.style.LineHeightSpan
import kotlin.math.roundToInt

/**
 * Sets each line's height to the font's natural height times [multiplier]; a negative multiplier
 * leaves lines as they are.
 */
class GBUILineHeightSpan(var multiplier: Float) : LineHeightSpan {

    override fun chooseHeight(text: CharSequence?, start: Int, end: Int, spanstartv: Int, lineHeight: Int, fm: Paint.FontMetricsInt) {
        if (multiplier < 0) return
        val height = fm.descent - fm.ascent
        val extra = (height * multiplier).roundToInt() - height
        // The extra space is shared between the top and the bottom of the line.
        fm.ascent -= extra / 2
        fm.top = minOf(fm.top, fm.ascent)
        fm.descent += extra - extra / 2
        fm.bottom = maxOf(fm.bottom, fm.descent)
    }
}
