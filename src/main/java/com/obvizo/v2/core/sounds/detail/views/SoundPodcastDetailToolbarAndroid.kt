/*
 * Toolbar view for the sound detail pager, inflated from a shared layout and kept GONE until
 * shown. initUI clears both the container and the inherited itemsList, then adds the buttons built
 * for the section, so calling it again replaces rather than duplicates them. toggleToolbar flips
 * visibility with a show or hide animation; the comment and purchase helpers find buttons in
 * itemsList by type and set their visibility.
 */
package com.obvizo.v2.core.sounds.detail.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.data.Settings

/**
 * The sound pager's toolbar of the Android template: a bar under the navbar, hidden until the
 * navbar's overflow button toggles it; a page change or a scroll hides it again.
 */
class SoundPodcastDetailToolbarAndroid @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AbstractToolbar(context, attrs, defStyle) {

    private val itemsContainer: ViewGroup

    init {
        LayoutInflater.from(context).inflate(R.layout.article_list_toolbar, this, true)
        itemsContainer = findViewById(R.id.toolbar_items_list)
        // Starts hidden; showToolbar is private, so toggleToolbar is this class's way to show it.
        visibility = View.GONE
    }

    fun initUI(activity: Activity, sectionId: String, listener: CommonToolbarListener) {
        // Both cleared first so a repeated initUI leaves no old buttons in the view or in
        // itemsList.
        itemsContainer.removeAllViews()
        itemsList.clear()
        setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(sectionId))
        SoundPodcastDetailToolbarButtons.build(activity, sectionId, listener).forEach {
            // itemsList and the container hold the same buttons, so helpers that search itemsList
            // change the views on screen.
            itemsList.add(it)
            itemsContainer.addView(it)
        }
    }

    fun toggleToolbar(activity: Activity) {
        if (visibility == View.VISIBLE) hideToolbar(activity) else showToolbar(activity)
    }

    fun hideToolbar(activity: Activity) {
        // Returns when already hidden, so no hide animation plays on an invisible bar.
        if (visibility != View.VISIBLE) return
        startAnimation(AnimationUtils.loadAnimation(activity, R.anim.toolbar_android_hide))
        visibility = View.GONE
    }

    private fun showToolbar(activity: Activity) {
        // Made visible before the animation starts, since a GONE view is not drawn.
        visibility = View.VISIBLE
        startAnimation(AnimationUtils.loadAnimation(activity, R.anim.toolbar_android_show))
    }

    override fun showCommentButton(showButton: Boolean, numComments: Int) =
        SoundPodcastDetailToolbarButtons.showComment(itemsList, showButton, numComments, View.INVISIBLE)

    fun showCommentButtonUsingVisibilityGone(showButton: Boolean, numComments: Int) =
        SoundPodcastDetailToolbarButtons.showComment(itemsList, showButton, numComments, View.GONE)

    /** The purchase button shows only when the episode has a purchase link. */
    fun showPurchaseButtonUsingVisibilityGone(showButton: Boolean) =
        SoundPodcastDetailToolbarButtons.show(itemsList, CommonToolbarItem.ItemType.PURCHASE, showButton, View.GONE)
}
