package com.obvizo.gbuikit.material.edittext

/**
 * Style values of a [GBUIMatEditText].
 */
class GBUIMatEditTextStyle {
    enum class FieldAlignment { LEFT, RIGHT }
}
