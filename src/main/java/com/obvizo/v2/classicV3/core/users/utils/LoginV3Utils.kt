/*
 * Builds the login screen's checkbox drawable and its terms text. createCheckboxDrawable combines
 * a scaled bitmap for the checked state and a white rounded square for the unchecked one. They sit
 * in a state list whose color filter follows the checked state. getLoginSpannableTerms passes
 * three localized strings to a shared span builder.
 */
package com.obvizo.v2.classicV3.core.users.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.SpannableStringBuilder

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.languages.Languages

object LoginV3Utils {

    /**
     * A state list that tints itself with mOnColor in SRC_ATOP mode when state_checked is
     * reported, and clears the tint for other states. Returning true from isStateful makes the
     * view push its state changes to this drawable.
     */
    private class CheckBoxStateDrawable(private val mOnColor: Int) : StateListDrawable() {
        override fun onStateChange(stateSet: IntArray): Boolean {
            for (state in stateSet) {
                if (state == android.R.attr.state_checked) {
                    super.setColorFilter(mOnColor, PorterDuff.Mode.SRC_ATOP)
                } else {
                    super.clearColorFilter()
                }
            }
            return super.onStateChange(stateSet)
        }

        override fun isStateful(): Boolean {
            return true
        }
    }

    fun createCheckboxDrawable(
        c: Context,
        onColor: Int, offColor: Int, size: Int
    ): StateListDrawable {
        // The checked entry must be added before the empty-set entry, because a state list uses
        // the first entry whose states match, and an empty set matches every state.
        val drawable = CheckBoxStateDrawable(onColor)

        // Checked state
        drawable.addState(
            intArrayOf(android.R.attr.state_checked),
            createFieldCheckboxOnStateDrawable(c, size)
        )

        // Default (unchecked) state
        drawable.addState(
            intArrayOf(),
            createFieldCheckboxOffStateDrawable(c, offColor, size)
        )

        return drawable
    }

    private fun createFieldCheckboxOnStateDrawable(c: Context, size: Int): Drawable {
        // The resource must be a bitmap drawable; any other drawable type fails the cast below
        // with a ClassCastException.
        val d = c.resources.getDrawable(R.drawable.form_checkbox_on)
        val scaledBitmap =
            Bitmap.createScaledBitmap((d as BitmapDrawable).bitmap, size, size, true)
        // Density 0 marks the bitmap as having no density, so it is drawn at exactly size by size
        // pixels instead of being rescaled for the screen.
        scaledBitmap.density = 0
        return BitmapDrawable(c.resources, scaledBitmap)
    }

    private fun createFieldCheckboxOffStateDrawable(
        c: Context,
        offColor: Int,
        size: Int
    ): GradientDrawable {
        val d = GradientDrawable()
        d.shape = GradientDrawable.RECTANGLE
        d.cornerRadius = UiUtils.convertDpToPixel(2f, c).toFloat()
        d.setStroke(UiUtils.convertDpToPixel(1f, c), offColor)
        d.setColor(Color.WHITE)
        d.setSize(size, size)
        return d
    }


    fun getLoginSpannableTerms(): SpannableStringBuilder? {
        return Utils.getSpannableTerms(
            Languages.getLoginV3Terms(),
            Languages.getLoginV3TOS(),
            Languages.getLoginV3Privacy()
        );


    }
}
