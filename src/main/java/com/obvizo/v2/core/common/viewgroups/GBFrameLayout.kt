package com.obvizo.v2.core.common.viewgroups

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** FrameLayout laid out right to left when the settings ask for it (see [GBLinearLayout]). */
open class GBFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var isRtl: Boolean = false
        set(value) {
            field = value
            applyLayoutDirection(this, value)
        }

    fun setIsRtl(rtl: Boolean) {
        isRtl = rtl
    }
}
