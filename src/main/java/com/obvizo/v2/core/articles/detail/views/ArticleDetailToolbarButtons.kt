package com.obvizo.v2.core.articles.detail.views

import android.content.Context
import android.view.View
import com.obvizo.v2.core.articles.list.views.ArticleListToolbarItem
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * The buttons of a detail toolbar, in the order the section's settings list them (detail → toolbar
 * → buttons, the enabled ones): a font size button gives a smaller-font and a larger-font button,
 * the favourite button needs the bookmark module, a purchase button (sound pages) opens the item's
 * purchase link. Each toolbar template lays them out its own way.
 */
internal object ArticleDetailToolbarButtons {

    fun build(context: Context, sectionId: String, listener: AbstractToolbar.CommonToolbarListener,
              withFontSize: Boolean = true, withPurchase: Boolean = false): List<ArticleListToolbarItem> {
        val colorOn = Settings.getGbsettingsSectionDetailToolbarIconcolor(sectionId)
        val colorOff = Settings.getGbsettingsSectionDetailToolbarIconselectedcolor(sectionId)
        val items = ArrayList<ArticleListToolbarItem>()
        fun add(icon: String, type: CommonToolbarItem.ItemType, on: Int = colorOn, off: Int = colorOff) {
            items.add(ArticleListToolbarItem(context).apply { initUI(icon, type, on, off, listener) })
        }
        for (index in Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId)) {
            when (Settings.getGbsettingsSectionDetailToolbarButtonsType(sectionId, index)) {
                SettingsConstants.ToolbarButtonType.FONTSIZE -> if (withFontSize) {
                    add("font_minus", CommonToolbarItem.ItemType.FONT_MINUS)
                    add("font_plus", CommonToolbarItem.ItemType.FONT_PLUS)
                }
                // Same colours as the list toolbar's favourite: the selected icon is the remove one.
                SettingsConstants.ToolbarButtonType.FAVORITE -> if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                    add("bookmark_remove", CommonToolbarItem.ItemType.FAVORITE, colorOff, colorOn)
                }
                SettingsConstants.ToolbarButtonType.SHARE -> add("share", CommonToolbarItem.ItemType.SHARE)
                SettingsConstants.ToolbarButtonType.COMMENT -> add("comment", CommonToolbarItem.ItemType.COMMENT)
                SettingsConstants.ToolbarButtonType.PURCHASE -> if (withPurchase) add("purchase", CommonToolbarItem.ItemType.PURCHASE)
                else -> {}
            }
        }
        return items
    }

    /**
     * Shows the comment buttons of [items] with [numComments] on their badge, or hides them with
     * [hiddenVisibility] (INVISIBLE keeps their place in the row, GONE gives it to the others); a
     * hidden button is disabled and its badge reset, so it keeps no stale count.
     */
    fun showCommentButton(items: List<CommonToolbarItem>, showButton: Boolean, numComments: Int, hiddenVisibility: Int) {
        items.filter { it.type == CommonToolbarItem.ItemType.COMMENT }.forEach {
            it.visibility = if (showButton) View.VISIBLE else hiddenVisibility
            it.setBadgeNumber(if (showButton) numComments else 0)
            it.isEnabled = showButton
        }
    }
}
