/*
 * Fills an inflated row with the buttons SoundPodcastDetailToolbarButtons builds, and shows or
 * hides the comment and purchase buttons among them. initUI has to run first, because the show
 * methods look the buttons up in itemsList and only initUI fills it.
 */
package com.obvizo.v2.core.sounds.detail.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem

/** The sound pager's toolbar of the up template: a row of buttons the activity puts in its navbar. */
class SoundPodcastDetailToolbarUp @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AbstractToolbar(context, attrs, defStyle) {

    private val itemsContainer: ViewGroup

    init {
        // Attaches the layout to this view, so the container lookup on the next line can find it.
        LayoutInflater.from(context).inflate(R.layout.article_list_toolbar, this, true)
        itemsContainer = findViewById(R.id.toolbar_items_list)
    }

    fun initUI(activity: Activity, sectionId: String, listener: CommonToolbarListener) {
        // Both the views and itemsList are cleared, so a second initUI replaces the buttons
        // instead of adding a second set.
        itemsContainer.removeAllViews()
        itemsList.clear()
        SoundPodcastDetailToolbarButtons.build(activity, sectionId, listener).forEach {
            itemsList.add(it)
            itemsContainer.addView(it)
        }
    }

    /**
     * INVISIBLE keeps the hidden button's space, so the other buttons stay in place; the GONE
     * variant below lets them close up.
     */
    override fun showCommentButton(showButton: Boolean, numComments: Int) =
        SoundPodcastDetailToolbarButtons.showComment(itemsList, showButton, numComments, View.INVISIBLE)

    fun showCommentButtonUsingVisibilityGone(showButton: Boolean, numComments: Int) =
        SoundPodcastDetailToolbarButtons.showComment(itemsList, showButton, numComments, View.GONE)

    /** The purchase button shows only when the episode has a purchase link. */
    fun showPurchaseButtonUsingVisibilityGone(showButton: Boolean) =
        SoundPodcastDetailToolbarButtons.show(itemsList, CommonToolbarItem.ItemType.PURCHASE, showButton, View.GONE)
}
