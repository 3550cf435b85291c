/*
 * A single toolbar button with an image and a numeric badge. Each constructor inflates the item
 * layout into itself, but the inherited image button and badge are bound only in initUI, so initUI
 * must run before the item is used. initUI builds a state-dependent icon from colored bitmaps,
 * gives the item an equal layout weight, and reports clicks to the listener with this item, so the
 * listener can read its type.
 */
package com.obvizo.v2.core.articles.list.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.NumericBadge
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem

class ArticleListToolbarItem : CommonToolbarItem {

constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    LayoutInflater.from(context).inflate(ID,this, true)
}

constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

constructor(context: Context) : this(context, null)

private val ID = R.layout.article_list_immersive_toolbar_item

fun initUI(
    iconType: String,
    type: CommonToolbarItem.ItemType,
    buttonColor: Int,
    pressedColor: Int,
    listener: AbstractToolbar.CommonToolbarListener
) {
    // These inherited fields are assigned here rather than in a constructor.
    mImageButton = findViewById<ImageButton>(R.id.toolbar_item)
    mNumBadge = findViewById(R.id.badge)
    mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, Color.WHITE)

    val drawable = BitmapDrawable(resources, UiUtils.generateSettingsColoredIconBitmap(iconType, buttonColor))
    val pressedDrawable = BitmapDrawable(resources, UiUtils.generateSettingsColoredIconBitmap(iconType, pressedColor))

    // StateListDrawable uses the first state set that matches, in the order added, so the empty
    // set must be added last as the fallback. Example: a selected, disabled item matches
    // state_selected first and shows drawable.
    val background = StateListDrawable()
    background.addState(intArrayOf(android.R.attr.state_selected), drawable)
    // A disabled item shows the icon in pressedColor.
    background.addState(intArrayOf(-android.R.attr.state_enabled), pressedDrawable)

    this.type = type

    when(type) {

        // For FAVORITE, the unselected icon is replaced by bookmark_add in pressedColor, so
        // selection switches between two different icons rather than two colors.
        CommonToolbarItem.ItemType.FAVORITE -> {
            background.addState(
                intArrayOf(), BitmapDrawable(
                    resources,
                    UiUtils.generateSettingsColoredIconBitmap("bookmark_add", pressedColor)
                )
            )
        }
        else -> background.addState(intArrayOf(), drawable)
    }
    mImageButton.setImageDrawable(background)
    // A weight of 1.0 makes items share the parent LinearLayout's space equally.
    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)

    mImageButton.setOnClickListener {
        listener.notifyToolbarButtonClicked(this)
    }
}
}
