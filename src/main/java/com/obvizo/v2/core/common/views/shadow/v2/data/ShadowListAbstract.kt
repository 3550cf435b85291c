package com.obvizo.v2.core.common.views.shadow.v2.data

import com.obvizo.v2.core.common.views.shadow.v2.AbsShadowDrawingInfo

/**
 * The shared shadows of a cell (see [AbsShadowDrawingInfo]), each drawn by the list under its cells.
 */
abstract class ShadowListAbstract<T : AbsShadowDrawingInfo> {
    val shadowInfos: MutableList<T> = ArrayList()
}
