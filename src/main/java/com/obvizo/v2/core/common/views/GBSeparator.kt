package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** A thin line of the settings' separator colour, sized by its layout params. */
class GBSeparator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var color: Int = 0
        @JvmName("color")
        set(value) {
            field = value
            setBackgroundColor(value)
        }

    fun setColor(color: Int) {
        this.color = color
    }
}
