package com.obvizo.gbuikit.styles

import android.view.View

/**
 * A view whose look is given by a style object.
 */
interface GBUIStylable<V : View, S : GBUIBaseStyle<V>> {
    var viewStyle: S?
}
