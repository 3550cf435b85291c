/*
 * Inflates its layout into itself. initUI then fills the button row from
 * ArticleDetailToolbarButtons and colours the separate background view, which setBackgroundHeight
 * can size apart from the row. Comment buttons are shown or hidden through the shared helper, with
 * INVISIBLE or GONE as the hidden state.
 */
package com.obvizo.v2.core.articles.detail.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.data.Settings

/**
 * The classic template's toolbar: a bar of evenly spread buttons at the bottom of the detail, over
 * a background that also reaches under the system navigation bar (setBackgroundHeight).
 */
class ArticleDetailClassicToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AbstractToolbar(context, attrs, defStyle) {

    private val itemsContainer: ViewGroup
    private val background: View

    init {
        LayoutInflater.from(context).inflate(R.layout.article_detail_classic_toolbar, this, true)
        itemsContainer = findViewById(R.id.toolbar_items_list)
        background = findViewById(R.id.toolbar_background)
    }

    fun initUI(activity: Activity, sectionId: String, listener: CommonToolbarListener) {
        // Both the views and itemsList are cleared, so a repeated initUI does not leave duplicate
        // buttons.
        itemsContainer.removeAllViews()
        itemsList.clear()
        background.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(sectionId))
        ArticleDetailToolbarButtons.build(activity, sectionId, listener).forEach {
            itemsList.add(it)
            itemsContainer.addView(it)
        }
    }

    fun setBackgroundHeight(height: Int) {
        // Reassigning layoutParams, not just editing them, makes the view lay itself out again at
        // the new height.
        background.layoutParams = background.layoutParams.apply { this.height = height }
    }

    override fun showCommentButton(showButton: Boolean, numComments: Int) =
        ArticleDetailToolbarButtons.showCommentButton(itemsList, showButton, numComments, View.INVISIBLE)

    fun showCommentButtonUsingVisibilityGone(showButton: Boolean, numComments: Int) =
        ArticleDetailToolbarButtons.showCommentButton(itemsList, showButton, numComments, View.GONE)
}
