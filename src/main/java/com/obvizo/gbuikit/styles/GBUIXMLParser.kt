package com.obvizo.gbuikit.styles

import android.util.AttributeSet

/**
 * Reads a view's XML attributes and applies them to the view.
 */
abstract class GBUIXMLParser<T>(protected val view: T) {
    abstract fun parseXML(attrs: AttributeSet?)
}
