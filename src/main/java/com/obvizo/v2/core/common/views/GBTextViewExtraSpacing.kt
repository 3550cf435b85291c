package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import kotlin.math.ceil
import kotlin.math.max

/**
 * Text view for large titles: it adds the room the typeface's glyphs take beyond its ascent and
 * descent (accents, descenders of display fonts), so a tight line height never clips them.
 */
class GBTextViewExtraSpacing @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : GBTextView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) return
        val metrics = paint.fontMetrics
        val extra = max(0f, metrics.ascent - metrics.top) + max(0f, metrics.bottom - metrics.descent)
        setMeasuredDimension(measuredWidth, measuredHeight + ceil(extra).toInt())
    }
}
