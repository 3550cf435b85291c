package com.obvizo.v2.core.photos.detail.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.v2.R
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarButtons
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar

/**
 * The photo pager's toolbar, placed in its navbar: the section's detail toolbar buttons (favourite,
 * share, comments), without font size buttons, a photo having no text to size.
 */
class PhotoDetailToolbarUp @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AbstractToolbar(context, attrs, defStyle) {

    private val itemsContainer: ViewGroup

    init {
        LayoutInflater.from(context).inflate(R.layout.article_list_toolbar, this, true)
        itemsContainer = findViewById(R.id.toolbar_items_list)
    }

    fun initUI(activity: Activity, sectionId: String, listener: CommonToolbarListener) {
        itemsContainer.removeAllViews()
        itemsList.clear()
        ArticleDetailToolbarButtons.build(activity, sectionId, listener, withFontSize = false).forEach {
            itemsList.add(it)
            itemsContainer.addView(it)
        }
    }

    override fun showCommentButton(showButton: Boolean, numComments: Int) =
        ArticleDetailToolbarButtons.showCommentButton(itemsList, showButton, numComments, View.GONE)
}
