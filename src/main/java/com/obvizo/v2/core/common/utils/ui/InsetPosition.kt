package com.obvizo.v2.core.common.utils.ui

/** A side of a view that takes a system bar inset. */
enum class InsetPosition {
    TOP,
    BOTTOM
}
