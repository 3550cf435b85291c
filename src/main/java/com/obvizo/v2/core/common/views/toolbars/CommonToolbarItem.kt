package com.obvizo.v2.core.common.views.toolbars

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageButton
import com.obvizo.v2.core.common.views.NumericBadge

/**
 * One button of a content toolbar: an icon button of a given [type] with a number badge
 * (comments count). Subclasses inflate their layout and set [mImageButton] and [mNumBadge].
 * Selected (a favourite) and disabled states reach the icon, whose state list draws them.
 */
open class CommonToolbarItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    enum class ItemType { COMMENT, FAVORITE, SHARE, FONT_PLUS, FONT_MINUS, PURCHASE }

    protected lateinit var mImageButton: ImageButton
    protected lateinit var mNumBadge: NumericBadge

    var type: ItemType = ItemType.SHARE

    fun setBadgeNumber(number: Int) {
        mNumBadge.setNumber(number)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (::mImageButton.isInitialized) mImageButton.isEnabled = enabled
    }
}
