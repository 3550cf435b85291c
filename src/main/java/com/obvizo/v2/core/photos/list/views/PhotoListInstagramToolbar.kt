/*
 * The action row under an Instagram-style photo. initUI clears and rebuilds the buttons: comment,
 * then favourite only when the bookmark module is present, then share. Every button reports to one
 * fixed forwarding listener, which hands clicks to whatever refreshListener last set, so a
 * recycled cell is pointed at its new photo without rebuilding buttons. setCommentsNumber sets the
 * comment badge, and showCommentButton delegates to the shared toolbar helper.
 */
package com.obvizo.v2.core.photos.list.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.v2.R
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarButtons
import com.obvizo.v2.core.articles.list.views.ArticleListToolbarItem
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * The action row of an Instagram-style photo cell: comments (with their count), favourite and
 * share. A recycled cell serves another photo, so the listener is handed over on each refresh.
 */
class PhotoListInstagramToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AbstractToolbar(context, attrs, defStyle) {

    private val itemsContainer: ViewGroup

    init {
        LayoutInflater.from(context).inflate(R.layout.article_list_toolbar, this, true)
        itemsContainer = findViewById(R.id.toolbar_items_list)
    }

    fun initUI(sectionId: String, colorOn: Int, colorOff: Int) {
        // Both the views and itemsList are cleared so that calling initUI again does not duplicate
        // buttons.
        itemsContainer.removeAllViews()
        itemsList.clear()
        val forward = object : CommonToolbarListener {
            override fun notifyToolbarButtonClicked(item: CommonToolbarItem) {
                // The listener is read at click time, and a click before refreshListener has been
                // called is dropped.
                listener?.notifyToolbarButtonClicked(item)
            }
        }
        fun add(icon: String, type: CommonToolbarItem.ItemType, on: Int, off: Int) {
            val item = ArticleListToolbarItem(context).apply { initUI(icon, type, on, off, forward) }
            itemsList.add(item)
            itemsContainer.addView(item)
        }
        add("comment", CommonToolbarItem.ItemType.COMMENT, colorOn, colorOff)
        if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
            // The favourite button gets the two colours in reverse order compared with comment and
            // share.
            add("bookmark_remove", CommonToolbarItem.ItemType.FAVORITE, colorOff, colorOn)
        }
        add("share", CommonToolbarItem.ItemType.SHARE, colorOn, colorOff)
    }

    private var listener: CommonToolbarListener? = null

    fun refreshListener(listener: CommonToolbarListener) {
        this.listener = listener
    }

    fun setCommentsNumber(number: Int) {
        // This does nothing when no comment button is in the row.
        itemsList.filter { it.type == CommonToolbarItem.ItemType.COMMENT }.forEach { it.setBadgeNumber(number) }
    }

    /**
     * This passes View.INVISIBLE where PhotoDetailToolbarUp passes View.GONE for the same helper.
     */
    override fun showCommentButton(showButton: Boolean, numComments: Int) =
        ArticleDetailToolbarButtons.showCommentButton(itemsList, showButton, numComments, View.INVISIBLE)
}
