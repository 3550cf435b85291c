/*
 * Extends the kit's material edit text with settings-driven fonts, a tap-to-click shortcut,
 * feedback when an error first appears, and margin and alignment helpers. Assigning settingsFont
 * sets the edit text colour, then gives the edit text and the hint the same resource text size and
 * the font's letter spacing. A quick touch release seen by onInterceptTouchEvent becomes
 * performClick on the whole view. setErrorEnabled plays field-warning feedback only when errors go
 * from disabled to enabled.
 */
package com.obvizo.v2.core.common.views.material.edittext

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ViewGroup
import com.obvizo.gbuikit.material.edittext.GBUIMatEditText
import com.obvizo.gbuikit.material.edittext.GBUIMatEditTextStyle
import com.obvizo.v2.R
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

open class GBMatEditText : GBUIMatEditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    var settingsFont: GBSettingsFont = GBSettingsFont()
        set(fontValue) {
            field = fontValue
            // A selectedColor of 0 means no selected colour, so a plain colour is used; otherwise
            // state specs and colours are paired by index, with checked and selected mapped to
            // selectedColor.
            if (fontValue.selectedColor != 0) {
                val stateList = arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_selected)
                )

                val colors = intArrayOf(
                    fontValue.color,
                    fontValue.color,
                    fontValue.color,
                    fontValue.selectedColor,
                    fontValue.selectedColor
                )
                val colorStateList = ColorStateList(stateList, colors)
                editText.setTextColor(colorStateList)
            } else {
                editText.setTextColor(fontValue.color)
            }
            // The size comes from a pixel dimension resource rather than from the font settings,
            // so the edit text and the hint always share it.
            editText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                editText.resources.getDimensionPixelSize(R.dimen.material_edittext_text_size)
                    .toFloat()
            )
            editText.letterSpacing = fontValue.letterSpacingEm
            hintView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                hintView.resources.getDimensionPixelSize(R.dimen.material_edittext_text_size)
                    .toFloat()
            )
            hintView.letterSpacing = fontValue.letterSpacingEm
        }

    private var shouldTriggerAutomaticImmersiveFeedback = true

    // A quick tap on the field is handled as a click on the whole view
    override fun onInterceptTouchEvent(motionEvent: MotionEvent?): Boolean {
        // Example: a press at 1000 ms released at 1150 ms lasts 150 ms, which is under 200, so
        // performClick runs and its result decides whether the release is taken from the children;
        // longer presses pass through untouched.
        return if (motionEvent?.action == MotionEvent.ACTION_UP
            && motionEvent.eventTime - motionEvent.downTime < 200
        ) {
            performClick()
        } else {
            false
        }
    }

    override fun setErrorEnabled(enabled: Boolean) {
        // errorEnabled is read before super updates it, so feedback fires only on a false-to-true
        // change; enabling again while already enabled stays silent.
        if (shouldTriggerAutomaticImmersiveFeedback && enabled && !errorEnabled) ImmersiveFeedbackManager.performFeedback(
            FeedbackConstants.FeedbackName.FIELDWARNING,
            view = this
        )
        super.setErrorEnabled(enabled)
    }

    fun setLeftMargin(left: Int) {
        // The cast fails if backgroundView's params are not margin params. The margin is changed
        // in place without a layout request, so it shows on the next layout pass.
        val lp = backgroundView.layoutParams as ViewGroup.MarginLayoutParams
        lp.leftMargin = left
    }

    fun setRightMargin(right: Int) {
        val lp = backgroundView.layoutParams as ViewGroup.MarginLayoutParams
        lp.rightMargin = right
    }

    /**
     * Right alignment alone is set for RTL and layoutDirection is left as it was; the
     * left-to-right case also forces the view's layout direction.
     */
    fun setRTL(isRTL: Boolean) {
        if (isRTL) {
            fieldAlignment = GBUIMatEditTextStyle.FieldAlignment.RIGHT
        } else {
            fieldAlignment = GBUIMatEditTextStyle.FieldAlignment.LEFT
            layoutDirection = LAYOUT_DIRECTION_LTR
        }
    }
}
