/*
 * Shows a sleep-mode icon with a text caption, both drawn in one tint color. Each of the three
 * constructors inflates the same layout and looks up the caption and image views. initUI must be
 * called before the icon is shown, because setIconState tints with the stored color, which stays 0
 * until initUI sets it.
 */
package com.obvizo.v2.core.live.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.content.DataManager

class SleepModeIconView : RelativeLayout {

    private var mTvIconDescription: GBTextView
    private var mIconImage: GBImageView
    private var mTintColor: Int = 0

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.sleep_mode_icon_view, this, true)

        mTvIconDescription = this.findViewById(R.id.sleep_mode_icon_description)
        mIconImage = this.findViewById(R.id.sleep_mode_icon_image)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.sleep_mode_icon_view, this, true)

        mTvIconDescription = this.findViewById(R.id.sleep_mode_icon_description)
        mIconImage = this.findViewById(R.id.sleep_mode_icon_image)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(this.context).inflate(R.layout.sleep_mode_icon_view, this, true)

        mTvIconDescription = this.findViewById(R.id.sleep_mode_icon_description)
        mIconImage = this.findViewById(R.id.sleep_mode_icon_image)
    }

    /**
     * The caption is colored directly here, while the icon only gets the tint through
     * setIconState, which is why the off state is drawn right after the color is stored.
     */
    fun initUI(tintColor: Int) {
        mTintColor = tintColor
        mTvIconDescription.setTextColor(tintColor)
        setIconState(false)
    }

    /**
     * Every call builds a new drawable from the on or off vector resource and recolors it with
     * mTintColor, so a later initUI with another color only reaches the icon on the next call.
     */
    fun setIconState(isOnState: Boolean) {
        val image = UiUtils.createColoredDrawable(if (isOnState) {
            DataManager.getVectorDrawableFromResource(R.drawable.ic_gbicongeneric_sleep_mode_on)
        } else {
            DataManager.getVectorDrawableFromResource(R.drawable.ic_gbicongeneric_sleep_mode_off)
        }, mTintColor)

        mIconImage.setImageDrawable(image)
    }

    fun setText(text: String) {
        mTvIconDescription.text = text
    }
}
