package com.obvizo.v2.core.common.views.shadow.v2

import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws under a list's cells the shadows of those that are [ShadowDecorator]s: each cell's own
 * shadow around its current bounds, then the shadows it shares with other cells.
 */
class ShadowItemDecoration(private val recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val cell = parent.getChildAt(i)
            val decorator = cell as? ShadowDecorator ?: continue
            decorator.globalVirtualShadow?.let { shadow ->
                val left = (cell.left + cell.translationX).toInt()
                val top = (cell.top + cell.translationY).toInt()
                shadow.setShadowPosition(left, left + cell.width, top, top + cell.height)
                shadow.onDraw(canvas)
            }
            decorator.globalShadowListInfo?.shadowInfos?.forEach {
                (it as AbsShadowDrawingInfo).drawShadow(canvas, recyclerView, cell)
            }
        }
    }
}
