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

    private val decorations = listOf(backgroundView, innerShadow, borderView)

    init {
        // Added first, so the content declared in layouts is drawn above them. They take no part
        // in measuring: the content sets the size, and they are laid out over all of it.
        decorations.forEachIndexed { index, view -> addView(view, index, LayoutParams(0, 0)) }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        val heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        decorations.forEach {
            it.measure(widthSpec, heightSpec)
            it.layout(0, 0, width, height)
        }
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
