/*
 * Wraps a view in an external shadow and adjusts the parent's margins to account for the shadow.
 * setViewLayoutParams records the wrapped view's original margins and turns a fixed or
 * wrap-content width into wrap-content, handing that width to the first child. setGBSettingsShadow
 * then applies the shadow and calls updateViewMargins, which writes the recorded margins to the
 * parent minus any shadow margins. The margins must be recorded first, otherwise the update
 * returns without changes.
 */
package com.obvizo.v2.core.common.views.shadow

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIExternalShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper

class GBExternalShadow : GBUIExternalShadow {

    /**
     * Margins captured in setViewLayoutParams; they stay null until that call, and
     * updateViewMargins does nothing while they are null.
     */
    private var originalLeftMargin: Int? = null
    private var originalTopMargin: Int? = null
    private var originalRightMargin: Int? = null
    private var originalBottomMargin: Int? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(
        context, attrs, 0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
    }

    fun setGBSettingsShadow(
        gbSettingsShadow: GBSettingsShadow,
        gbSettingsShape: GBSettingsShape,
    ) {
        // The border size is fixed at 0 here; the parent margins are recomputed right after
        // against the new shadow.
        setShadow(
            GBUISettingsHelper.buildGBUIShadow(gbSettingsShadow),
            GBUISettingsHelper.buildGBUIShape(gbSettingsShape),
            0
        )
        updateViewMargins()
    }

    fun setViewLayoutParams(params: ViewGroup.LayoutParams?) {
        // The cast throws for null or non-margin params, so callers must pass MarginLayoutParams.
        val paramsMargin = params as MarginLayoutParams
        originalLeftMargin = paramsMargin.leftMargin
        originalTopMargin = paramsMargin.topMargin
        originalRightMargin = paramsMargin.rightMargin
        originalBottomMargin = paramsMargin.bottomMargin

        // Keep the original width
        val originalWidth = paramsMargin.width
        // E.g. a width of 200 px becomes wrap-content and the 200 goes to a first child whose
        // width is match_parent or wrap_content; a match_parent width is left as it is.
        if (originalWidth > 0 || originalWidth == LayoutParams.WRAP_CONTENT) {
            paramsMargin .width = LayoutParams.WRAP_CONTENT
            layoutParams.width = LayoutParams.WRAP_CONTENT
            // Set the width of the child component
            if (childCount > 0 && (getChildAt(0).layoutParams.width) < 0) {
                getChildAt(0).layoutParams.width = originalWidth
            }
        }

    }

    /**
     * Reassigning the parent's layout params at the end makes Android lay the parent out again
     * with the new margins.
     */
    fun updateViewMargins() {
        // Return if previous steps unsuccessful
        if (originalLeftMargin == null || parent == null) {
            return
        }

        // Apply the original margins to the parent, reduced by the shadow margins if any
        val parentLayoutParams = (parent as ViewGroup).layoutParams
        val leftMargin = originalLeftMargin ?: 0
        val rightMargin = originalRightMargin ?: 0

        // hasMargins and the shadowMargin values come from the superclass; e.g. an original left
        // margin of 16 with a shadow margin of 6 leaves 10 on the parent.
        if (!hasMargins()) {
            (parentLayoutParams as MarginLayoutParams).leftMargin = leftMargin
            parentLayoutParams.rightMargin = rightMargin
            parentLayoutParams.bottomMargin = originalBottomMargin!!
            parentLayoutParams.topMargin = originalTopMargin!!
        } else {
            (parentLayoutParams as MarginLayoutParams).leftMargin =
                leftMargin - shadowMarginLeft
            parentLayoutParams.rightMargin = rightMargin - shadowMarginRight
            parentLayoutParams.topMargin =
                originalTopMargin!! - shadowMarginTop
            parentLayoutParams.bottomMargin =
                originalBottomMargin!! - shadowMarginBottom
        }
        (parent as ViewGroup).layoutParams = parentLayoutParams
    }
}
