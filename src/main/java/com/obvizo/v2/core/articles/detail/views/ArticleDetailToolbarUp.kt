/*
 * A plain row of buttons. initUI rebuilds it from the shared detail buttons without setting a
 * background colour, and comment buttons hide as INVISIBLE or, through the second method, as GONE.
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

/** The "toolbar up" template's toolbar: a row of buttons the activity places inside its navbar. */
class ArticleDetailToolbarUp @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AbstractToolbar(context, attrs, defStyle) {

    private val itemsContainer: ViewGroup

    init {
        // Uses the list toolbar's layout, whose toolbar_items_list receives the buttons.
        LayoutInflater.from(context).inflate(R.layout.article_list_toolbar, this, true)
        itemsContainer = findViewById(R.id.toolbar_items_list)
    }

    fun initUI(activity: Activity, sectionId: String, listener: CommonToolbarListener) {
        // Views and itemsList are both cleared, so calling initUI again replaces the buttons
        // rather than adding a second set.
        itemsContainer.removeAllViews()
        itemsList.clear()
        ArticleDetailToolbarButtons.build(activity, sectionId, listener).forEach {
            itemsList.add(it)
            itemsContainer.addView(it)
        }
    }

    override fun showCommentButton(showButton: Boolean, numComments: Int) =
        ArticleDetailToolbarButtons.showCommentButton(itemsList, showButton, numComments, View.INVISIBLE)

    fun showCommentButtonUsingVisibilityGone(showButton: Boolean, numComments: Int) =
        ArticleDetailToolbarButtons.showCommentButton(itemsList, showButton, numComments, View.GONE)
}
