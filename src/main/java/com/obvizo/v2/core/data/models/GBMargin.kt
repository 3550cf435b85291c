package com.obvizo.v2.core.data.models

/**
 * Four margins in pixels; subclasses (GBSettingsMargin) fill them from the settings.
 */
open class GBMargin {
    var marginLeft: Int = 0
    var marginTop: Int = 0
    var marginRight: Int = 0
    var marginBottom: Int = 0

    fun hasTopMargin(): Boolean = marginTop > 0

    fun hasHorizontalMargins(): Boolean = marginLeft > 0 || marginRight > 0
}
