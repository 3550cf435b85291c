package com.obvizo.v2.core.sounds.detail.views

import android.content.Context
import android.view.View
import com.obvizo.v2.core.articles.list.views.ArticleListToolbarItem
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * The buttons of a sound pager's toolbar, in the order the section's settings list them (detail →
 * toolbar → buttons, the enabled ones): font size gives a smaller-font and a larger-font button,
 * favourite needs the bookmark module, purchase opens the episode's purchase link. The three sound
 * toolbars lay them out their own way and update them through the helpers below.
 */
internal object SoundPodcastDetailToolbarButtons {

    fun build(context: Context, sectionId: String, listener: AbstractToolbar.CommonToolbarListener): List<CommonToolbarItem> {
        val colorOn = Settings.getGbsettingsSectionDetailToolbarIconcolor(sectionId)
        val colorOff = Settings.getGbsettingsSectionDetailToolbarIconselectedcolor(sectionId)
        val items = ArrayList<CommonToolbarItem>()
        fun add(icon: String, type: CommonToolbarItem.ItemType, on: Int = colorOn, off: Int = colorOff) {
            items.add(ArticleListToolbarItem(context).apply { initUI(icon, type, on, off, listener) })
        }
        for (index in Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId)) {
            when (Settings.getGbsettingsSectionDetailToolbarButtonsType(sectionId, index)) {
                SettingsConstants.ToolbarButtonType.FONTSIZE -> {
                    add("font_minus", CommonToolbarItem.ItemType.FONT_MINUS)
                    add("font_plus", CommonToolbarItem.ItemType.FONT_PLUS)
                }
                // The selected icon is the remove one, as in the article toolbars.
                SettingsConstants.ToolbarButtonType.FAVORITE -> if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                    add("bookmark_remove", CommonToolbarItem.ItemType.FAVORITE, colorOff, colorOn)
                }
                SettingsConstants.ToolbarButtonType.SHARE -> add("share", CommonToolbarItem.ItemType.SHARE)
                SettingsConstants.ToolbarButtonType.COMMENT -> add("comment", CommonToolbarItem.ItemType.COMMENT)
                SettingsConstants.ToolbarButtonType.PURCHASE -> add("purchase", CommonToolbarItem.ItemType.PURCHASE)
                else -> {}
            }
        }
        return items
    }

    /** Shows the buttons of [type], or hides them with [hiddenVisibility] (and disables them). */
    fun show(items: List<CommonToolbarItem>, type: CommonToolbarItem.ItemType, show: Boolean, hiddenVisibility: Int) {
        items.filter { it.type == type }.forEach {
            it.visibility = if (show) View.VISIBLE else hiddenVisibility
            it.isEnabled = show
        }
    }

    /** The comment buttons with [numComments] on their badge; a hidden one keeps no stale count. */
    fun showComment(items: List<CommonToolbarItem>, show: Boolean, numComments: Int, hiddenVisibility: Int) {
        show(items, CommonToolbarItem.ItemType.COMMENT, show, hiddenVisibility)
        items.filter { it.type == CommonToolbarItem.ItemType.COMMENT }.forEach { it.setBadgeNumber(if (show) numComments else 0) }
    }
}
