/*
 * Draws one profile list row made of a title and an icon inflated from its layout. The constructor
 * inflates the children and centres them vertically. initUI then binds the child views and applies
 * padding, a square styled background, the title font and the text direction. setTitleColor and
 * setIcon use the child fields that initUI assigns, so calling them before initUI throws on the
 * unset lateinit properties.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater

import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.GBIconImage
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.data.SettingsConstants

class ProfileListCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : GBLinearLayout(context, attrs, defStyleAttr) {




    /*****************************************************************************************
     * INNER VARS
     *****************************************************************************************/


    val LAYOUT_ID = R.layout.profile_list_cell


    /*****************************************************************************************
     * UI ELEMENTS
     *****************************************************************************************/


    private lateinit var mCellTitle: GBTextView

    private lateinit var mCellIcon: GBImageView




    /*****************************************************************************************
     * INITIALISATION
     *****************************************************************************************/


    init {
        // attachToRoot is true, so the layout's children become children of this row, and
        // findViewById in initUI can reach them.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        gravity = Gravity.CENTER_VERTICAL
    }


    /*****************************************************************************************
     * UI INITIALISATION
     *****************************************************************************************/


    fun initUI(title: String, titleFont: GBSettingsFont, backgroundColor: Int, backgroundGradient: GBSettingsGradient? = null,
               isRtl: Boolean) {
        mCellTitle = findViewById(R.id.profile_cell_title)
        mCellIcon = findViewById(R.id.profile_cell_icon)

        val horizontalPadding = GBApplication.getAppResources().getDimensionPixelSize(
            R.dimen.profile_advanced_links_horizontal_padding)
        val verticalPadding = GBApplication.getAppResources().getDimensionPixelSize(
            R.dimen.profile_advanced_links_vertical_padding)
        // One dimension is used for left and right, another for top and bottom; together they
        // override any padding set in XML.
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

        // Replaces any XML background. backgroundGradient is null unless the caller supplies one.
        background = UiUtils.createStyledBackground(context, backgroundColor, backgroundGradient, true,
            SettingsConstants.ButtonStyle.SQUARE_NORMAL)

        mCellTitle.text = title
        mCellTitle.setGBSettingsFont(titleFont)

        setIsRtl(isRtl)
    }


    fun setTitleColor(color: Int) {
        mCellTitle.setTextColor(color)
    }


    /**
     * The colour defaults to the icon's own colour, so callers pass one only to tint differently.
     * A new bitmap is generated on every call.
     */
    fun setIcon(icon: GBIconImage, color: Int = icon.color) {
        UiUtils.generateSettingsImageBitmap(icon.image, color).run {
            mCellIcon.setImageBitmap(this)
        }
    }

}
