package com.obvizo.v2.core.sounds.detail.views

import android.content.Context
import android.view.View
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarButtons
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem

/**
 * The buttons of a sound pager's toolbar: the detail toolbars' buttons with the purchase one. The
 * three sound toolbars lay them out their own way and update them through the helpers below.
 */
internal object SoundPodcastDetailToolbarButtons {

    fun build(context: Context, sectionId: String, listener: AbstractToolbar.CommonToolbarListener): List<CommonToolbarItem> =
        ArticleDetailToolbarButtons.build(context, sectionId, listener, withPurchase = true)

    /** Shows the buttons of [type], or hides them with [hiddenVisibility] (and disables them). */
    fun show(items: List<CommonToolbarItem>, type: CommonToolbarItem.ItemType, show: Boolean, hiddenVisibility: Int) {
        items.filter { it.type == type }.forEach {
            it.visibility = if (show) View.VISIBLE else hiddenVisibility
            it.isEnabled = show
        }
    }

    /** The comment buttons with [numComments] on their badge; a hidden one keeps no stale count. */
    fun showComment(items: List<CommonToolbarItem>, show: Boolean, numComments: Int, hiddenVisibility: Int) =
        ArticleDetailToolbarButtons.showCommentButton(items, show, numComments, hiddenVisibility)
}
