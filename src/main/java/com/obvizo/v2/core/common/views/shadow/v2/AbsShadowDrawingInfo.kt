package com.obvizo.v2.core.common.views.shadow.v2

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * One shadow a cell shares with other cells of its list, drawn under the list's cells.
 */
abstract class AbsShadowDrawingInfo {
    /** Draws the shadow for [cell], one of [parent]'s children, on the list's canvas. */
    abstract fun drawShadow(canvas: Canvas, parent: RecyclerView, cell: View)
}
