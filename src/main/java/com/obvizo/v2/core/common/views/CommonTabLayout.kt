package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

/**
 * Tab bar whose tabs show their titles in the section's font (selected colour on the selected
 * tab), with a set width, and whose tabs can each get a background colour (block template).
 */
class CommonTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {

    /** Takes off the tabs' own padding, so the width [setupTabs] gives is the tab's width. */
    fun init() {
        forEachTabView { tabView, _ -> tabView.setPaddingRelative(0, 0, 0, 0) }
    }

    /** Shows each tab's title in font; tabWidth (pixels, 0 for the tab's own width) is each tab's width. */
    fun setupTabs(font: GBSettingsFont, tabWidth: Int) {
        for (i in 0 until tabCount) {
            val tab = getTabAt(i) ?: continue
            val title = GBTextView(context).apply {
                text = tab.text
                gravity = Gravity.CENTER
                setGBSettingsFont(font)
            }
            tab.customView = title
        }
        if (tabWidth > 0) {
            forEachTabView { tabView, _ ->
                tabView.minimumWidth = tabWidth
                tabView.layoutParams = tabView.layoutParams.apply { width = tabWidth }
            }
        }
    }

    fun setTabBackgroundColor(position: Int, color: Int) {
        forEachTabView { tabView, index -> if (index == position) tabView.setBackgroundColor(color) }
    }

    private fun forEachTabView(action: (ViewGroup, Int) -> Unit) {
        val strip = getChildAt(0) as? ViewGroup ?: return
        for (i in 0 until strip.childCount) {
            (strip.getChildAt(i) as? ViewGroup)?.let { action(it, i) }
        }
    }
}
