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

    /** Share needs a page of the item: the share buttons are disabled without one. */
    fun setShareEnabled(enabled: Boolean) {
        itemsList.filter { it.type == CommonToolbarItem.ItemType.SHARE }.forEach { it.isEnabled = enabled }
    }

    /** The favourite buttons are selected while the item is a favourite. */
    fun setFavoriteSelected(selected: Boolean) {
        itemsList.filter { it.type == CommonToolbarItem.ItemType.FAVORITE }.forEach { it.isSelected = selected }
    }
}
