package com.obvizo.gbuikit.components.background.v2

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.obvizo.gbuikit.components.shadow.innershadow.GBUIInnerShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2

/**
 * A container drawing, under its content, a background, an inner shadow and a border, all in the
 * same shape.
 */
open class GBUIBorderBackgroundViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    val backgroundView = GBUIBackgroundViewV2(context)
    val innerShadow = GBUIInnerShadow(context)
    val borderView = GBUIBorderViewV2(context)

    init {
        // Added first, so the content declared in layouts is drawn above them.
        addView(backgroundView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(innerShadow, 1, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(borderView, 2, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setBackground(background: GBUIBackgroundV2, shape: GBUIShape) {
        backgroundView.setBackground(background, shape)
    }

    /**
     * The background shows [pressedColor] over it while pressed.
     */
    fun setBackground(background: GBUIBackgroundV2, shape: GBUIShape, pressedColor: Int) {
        backgroundView.setBackground(background, shape, pressedColor)
    }

    fun initBorderByType(shape: GBUIShape, borderStyle: GBUIBorderStyleV2?) {
        borderView.setBorder(shape, borderStyle)
    }
}
