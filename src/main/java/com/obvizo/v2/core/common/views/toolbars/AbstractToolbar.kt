package com.obvizo.v2.core.common.views.toolbars

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Toolbar of a content screen: a row of [CommonToolbarItem]s, each telling its
 * [CommonToolbarListener] when pressed.
 */
abstract class AbstractToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    fun interface CommonToolbarListener {
        fun notifyToolbarButtonClicked(item: CommonToolbarItem)
    }

    protected val itemsList: MutableList<CommonToolbarItem> = ArrayList()

    /** Shows or hides the comments button, with the number of comments on its badge. */
    abstract fun showCommentButton(showButton: Boolean, numComments: Int)
}
