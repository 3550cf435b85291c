package com.obvizo.v2.core.common.viewgroups

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * LinearLayout whose children are laid out right to left when the section or widget settings
 * ask for it (isrtl).
 */
open class GBLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var isRtl: Boolean = false
        set(value) {
            field = value
            applyLayoutDirection(this, value)
        }

    fun setIsRtl(rtl: Boolean) {
        isRtl = rtl
    }
}

/** Lays out the view and its children right to left (texts too) or left to right. */
internal fun applyLayoutDirection(view: View, rtl: Boolean) {
    view.layoutDirection = if (rtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    view.textDirection = if (rtl) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
}
