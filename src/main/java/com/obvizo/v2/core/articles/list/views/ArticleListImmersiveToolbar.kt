/*
 * Builds the article-list toolbar from up to three buttons (comment, favorite, share), each
 * included only if the section's settings enable it. Each constructor inflates the toolbar layout
 * into this view and finds the items container, but no buttons exist until initUI is called.
 * initUI adds each item both to the inherited itemsList and to the container, so the two stay in
 * step. showCommentButton later searches itemsList for the comment item to change it.
 */
package com.obvizo.v2.core.articles.list.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class ArticleListImmersiveToolbar : AbstractToolbar {

constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
) : super(context, attrs, defStyle) {
    // attachToRoot is true, so the layout's children become children of this toolbar, and the
    // findViewById on the next line depends on that.
    LayoutInflater.from(context).inflate(ID,this, true)
    itemsContainer = findViewById(R.id.toolbar_items_list)
}

constructor(
    context: Context,
    attrs: AttributeSet?
) : this(context, attrs, 0)

constructor(context: Context) : this(context, null)

private var itemsContainer: ViewGroup
private val ID = R.layout.article_list_toolbar
private val TAG = ArticleListImmersiveToolbar::class.java.simpleName

fun initUI(
    sectionId: String, colorOn: Int, colorOff: Int, listener: AbstractToolbar.CommonToolbarListener
) {
    // Both collections are emptied first, so calling initUI again rebuilds the buttons instead of
    // adding duplicates.
    itemsContainer.removeAllViews()
    itemsList.clear()

    if (Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(
            sectionId,
            "iconComments"
        )
    ) {
        val item = ArticleListToolbarItem(context).apply {
            initUI("comment", CommonToolbarItem.ItemType.COMMENT, colorOn, colorOff, listener)
        }
        itemsList.add(item)
        itemsContainer.addView(item)
    }

    // The favorite button needs both the bookmark module and the section setting.
    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) && Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(
            sectionId,
            "iconFavoris"
        )
    ) {
        val item = ArticleListToolbarItem(context).apply {
            // Unlike the other two buttons, the colors are swapped here. With the item's FAVORITE
            // handling, the default state shows bookmark_add in colorOn, and the selected state
            // shows bookmark_remove in colorOff.
            initUI("bookmark_remove", CommonToolbarItem.ItemType.FAVORITE, colorOff, colorOn, listener)
        }
        itemsList.add(item)
        itemsContainer.addView(item)
    }

    if (Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(
            sectionId,
            "iconShare"
        )
    ) {
        val item = ArticleListToolbarItem(context).apply {
            initUI("share", CommonToolbarItem.ItemType.SHARE, colorOn, colorOff, listener)
        }
        itemsList.add(item)
        itemsContainer.addView(item)
    }
}

/**
 * Only items whose type is COMMENT are affected. When hidden, the button is also disabled and its
 * badge is reset to 0, so a stale count is not kept.
 */
override fun showCommentButton(showButton: Boolean, numComments: Int) {
    //update comments button
    itemsList.forEach { item ->
        if(item.type == CommonToolbarItem.ItemType.COMMENT){
            item.apply {
                visibility = if(showButton) View.VISIBLE else View.GONE
                setBadgeNumber(if(showButton) numComments else 0)
                isEnabled = showButton
            }
        }
    }
}
}
