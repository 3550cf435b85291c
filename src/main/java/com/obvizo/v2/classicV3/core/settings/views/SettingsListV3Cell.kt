/*
 * A base settings row that inflates its own layout as children of this LinearLayout and centres
 * them vertically. After construction, initCellUI sets the padding from dimensions, a background
 * that darkens while pressed, the title text and font, the icon tinted with the font colour, and
 * the layout direction. Subclasses such as the distance unit cell rely on the inflated layout
 * existing once super returns, so they can look up views in their own constructors.
 */
package com.obvizo.v2.classicV3.core.settings.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.GBIconImage
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

open class SettingsListV3Cell : GBLinearLayout {
    val LAYOUT_ID = R.layout.settings_listv3_cell
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor (context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Passing true attaches the inflated views to this cell, which is what lets findViewById
        // find them later.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        gravity = Gravity.CENTER_VERTICAL
    }

    open fun initCellUI(iconImage: GBIconImage, name: String, settingsFont: GBSettingsFont, backgroundColor: Int, isRTL: Boolean) {
        val sidePadding = resources.getDimensionPixelSize(R.dimen.settings_list_cell_side_padding)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.settings_list_cell_top_bottom_padding)
        setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding)
        initBackground(backgroundColor)


        val title = findViewById<GBTextView>(R.id.settings_cell_title)
        title.text = name
        title.setGBSettingsFont(settingsFont)
        setIcon(iconImage, settingsFont.color)
        setIsRtl(isRTL)
    }

    fun initBackground(backgroundColor: Int) {
        val backgroundSelector = StateListDrawable()
        // StateListDrawable uses the first state that matches. Not pressed gives the base colour,
        // and the empty set catches everything else, which means pressed, with the darker shade.
        // Putting the empty set first would match every state.
        backgroundSelector.addState(intArrayOf(-android.R.attr.state_pressed), ColorDrawable(backgroundColor))
        backgroundSelector.addState(intArrayOf(), ColorDrawable(UiUtils.getDarkenColor(backgroundColor)))
        background = backgroundSelector
    }

    fun setIcon(iconImage: GBIconImage, color: Int) {
        // Tinting with the font colour keeps the icon the same colour as the title.
        val mutableIcon = UiUtils.generateSettingsImageBitmap(iconImage.getImage(), color)
        findViewById<GBImageView>(R.id.settings_cell_icon).setImageBitmap(mutableIcon)
    }
}
