package com.obvizo.v2.core.articles.detail.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.data.Settings

/**
 * The "toolbar swipe" template's toolbar: a column of buttons shown in the side menu that slides in
 * from the right; its top padding follows the status bar and cutout (applyTopPadding).
 */
class ArticleDetailToolbarSwipe @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AbstractToolbar(context, attrs, defStyle) {

    private val itemsContainer: ViewGroup

    init {
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_swipe, this, true)
        itemsContainer = findViewById(R.id.toolbar_items_list)
    }

    fun initUI(activity: Activity, sectionId: String, listener: CommonToolbarListener) {
        itemsContainer.removeAllViews()
        itemsList.clear()
        setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(sectionId))
        val height = resources.getDimensionPixelSize(R.dimen.toolbar_height)
        ArticleDetailToolbarButtons.build(activity, sectionId, listener).forEach {
            itemsList.add(it)
            itemsContainer.addView(it)
            // One row per button in the column, instead of the weighted share of a row.
            it.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height)
        }
    }

    fun applyTopPadding(top: Int) {
        itemsContainer.setPadding(itemsContainer.paddingLeft, top, itemsContainer.paddingRight, itemsContainer.paddingBottom)
    }

    override fun showCommentButton(showButton: Boolean, numComments: Int) =
        ArticleDetailToolbarButtons.showCommentButton(itemsList, showButton, numComments, View.INVISIBLE)

    fun showCommentButtonUsingVisibilityGone(showButton: Boolean, numComments: Int) =
        ArticleDetailToolbarButtons.showCommentButton(itemsList, showButton, numComments, View.GONE)
}
