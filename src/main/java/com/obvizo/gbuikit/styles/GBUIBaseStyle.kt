package com.obvizo.gbuikit.styles

import android.view.View

/**
 * The look of a view. [init] applies it: first the style values, then the layout.
 */
abstract class GBUIBaseStyle<T : View>(val view: T) {

    fun init() {
        initStyle()
        initLayout()
    }

    abstract fun initStyle()

    abstract fun initLayout()
}
