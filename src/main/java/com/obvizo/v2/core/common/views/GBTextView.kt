package com.obvizo.v2.core.common.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import kotlin.math.ceil

/**
 * The app's text view: styled from a settings font (typeface, size, colours, line height, letter
 * spacing) and a settings gradient, through the UI kit's text view.
 */
open class GBTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : GBUITextView(context, attrs, defStyleAttr) {

    private var disableLineHeightManagement = false
    private var widthToFit = false

    /** The settings font shown. A size of 0 (unset) keeps the current text size. */
    var gbSettingsFont: GBSettingsFont? = null
        set(value) {
            field = value
            value?.let { applySettingsFont(it) }
        }

    fun setGBSettingsFont(settingsFont: GBSettingsFont?) {
        gbSettingsFont = settingsFont
    }

    fun setGBSettingsGradient(gradient: GBSettingsGradient) {
        setGradient(GBUISettingsHelper.buildGBUIGradient(gradient))
    }

    /** Shows the text in the settings font's selected colour (e.g. the current menu entry). */
    fun setSelectedColor() {
        gbSettingsFont?.let { setTextColor(if (it.selectedColor != 0) it.selectedColor else it.color) }
    }

    /** Shows the text in the settings font's own colour. */
    fun setNormalColor() {
        gbSettingsFont?.let { setTextColor(it.color) }
    }

    /** When true, the font's line height is not applied: lines keep the typeface's own height. */
    fun setDisableLineHeightManagement(disable: Boolean) {
        disableLineHeightManagement = disable
        gbSettingsFont?.let { applySettingsFont(it) }
    }

    /** When true, a wrapped text is only as wide as its widest line, not as the space it got. */
    fun setWidthToFit(fit: Boolean) {
        widthToFit = fit
        requestLayout()
    }

    private fun applySettingsFont(settingsFont: GBSettingsFont) {
        val built = GBUISettingsHelper.buildGBUIFont(settingsFont)
        font = GBUIFont(
            built.typeface,
            built.color,
            if (settingsFont.size > 0) built.size else viewTextSize,
            if (disableLineHeightManagement) -1f else built.lineHeight,
            built.letterSpacing
        )
        val selected = settingsFont.selectedColor
        if (selected != 0 && selected != settingsFont.color) {
            // Selected or checked texts (tabs, bands) take the font's selected colour.
            setTextColor(ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(android.R.attr.state_checked), intArrayOf()),
                intArrayOf(selected, selected, settingsFont.color)))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val textLayout = layout
        if (!widthToFit || textLayout == null || textLayout.lineCount < 2
            || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) return
        val widest = (0 until textLayout.lineCount).maxOf { textLayout.getLineWidth(it) }
        val width = ceil(widest).toInt() + compoundPaddingLeft + compoundPaddingRight
        if (width < measuredWidth) setMeasuredDimension(width, measuredHeight)
    }
}
