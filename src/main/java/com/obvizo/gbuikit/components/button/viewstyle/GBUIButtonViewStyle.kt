/*
 * Applies a GBUIButtonFieldStyle to the child views of a GBUIButton: the title font, the
 * shape-dependent background, border and external shadow, the icon, per-size paddings and the
 * alignment. initStyle runs these steps in a set order, after first writing the size's inner
 * padding back into the field style. Shape changes flow from updateButtonShape into the
 * background, border and shadow updates, and the shadow update then recomputes the view's margins.
 * The per-size tables hold dp values that are converted to pixels where they are used. The
 * disabled look swaps in disableState values.
 */
package com.obvizo.gbuikit.components.button.viewstyle

import android.view.View
import android.view.ViewGroup
import com.obvizo.gbuikit.components.button.GBUIButton
import com.obvizo.gbuikit.components.button.data.ButtonSize
import com.obvizo.gbuikit.components.button.data.GBUIButtonDimension
import com.obvizo.gbuikit.components.button.style.GBUIButtonFieldStyle
import com.obvizo.gbuikit.components.button.utils.GBUIButtonV2Utils
import com.obvizo.gbuikit.styles.GBUIBaseStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.gbuikit.utils.GBUiUtils

class GBUIButtonViewStyle(view: GBUIButton, private var fieldStyle: GBUIButtonFieldStyle): GBUIBaseStyle<GBUIButton>(view) {

    override fun initLayout() {
    }

    override fun initStyle() {
        // The padding is stored back into the shared fieldStyle.size, so anything reading
        // innerHPadding later sees it; a size missing from the table stores 0.
        fieldStyle.size.innerHPadding = innerHPaddings[fieldStyle.size.buttonSize] ?: 0

        updateFont()
        updateButtonShape()
        updateIcon(fieldStyle.icon)
        updateFieldDimension()
        updateFieldAlignment(fieldStyle.fieldAlignment)

        // Only the disabled case needs extra work, because the calls above have already applied
        // the enabled look.
        view.let {
            if (!it.isEnabled) {
                disabledStyle(it.isEnabled)
            }
        }
    }

    fun updateFieldDimension(newButtonDimension: GBUIButtonDimension? = fieldStyle.size) {
        // A null dimension falls back to a default GBUIButtonDimension, so a size is always
        // resolved.
        val buttondimension = newButtonDimension ?: GBUIButtonDimension()
        // For example MEDIUM gives 28 dp, converted to pixels and applied to the left and right
        // only, keeping the current top and bottom padding.
        innerHPaddings[buttondimension.buttonSize]?.also {

            val value = GBUiUtils.convertDpToPixel(it, view.context)
            view.buttonItemsLayout.setPadding(
                value,
                view.buttonItemsLayout.paddingTop,
                value,
                view.buttonItemsLayout.paddingBottom
            )
        }

        progressBarPaddings[buttondimension.buttonSize]?.also {
            val value = GBUiUtils.convertDpToPixel(it, view.context)
            view.progressBarView.setPadding(value, value, value, value)
        }

        // Both icons get the same square size, so the left and right icons stay matched.
        iconWidthHeight[buttondimension.buttonSize]?.also {
            val size = GBUiUtils.convertDpToPixel(it, view.context)

            view.leftIcon.layoutParams.height = size
            view.leftIcon.layoutParams.width = size

            view.rightIcon.layoutParams.height = size
            view.rightIcon.layoutParams.width = size
        }

        view.buttonItemsLayout.layoutParams.height =
            GBUiUtils.convertDpToPixel(buttondimension.buttonSize.height, view.context)
    }

    fun updateViewMargins() {
        // Runs only once originalLeftMargin is set; the other three original margins are then read
        // with !!, so they must be set too.
        view.originalLeftMargin?.also {

            val params = view.layoutParams
            var left = 0
            var right = 0
            // Right alignment mirrors the original horizontal margins
            if (fieldStyle.fieldAlignment == GBUIButtonFieldStyle.FieldAlignment.LEFT) {
                left = view.originalLeftMargin!!
                right = view.originalRightMargin!!
            } else {
                left = view.originalRightMargin!!
                right = view.originalLeftMargin!!
            }

            // For example, an original left margin of 16 and a shadowMarginLeft of 4 give a
            // leftMargin of 12, so the shadow fits without moving the button.
            if (view.buttonExternalShadow.hasMargins()) {
                // The shadow is drawn outside the button, so its space is taken from the margins
                (params as ViewGroup.MarginLayoutParams).apply {
                    leftMargin = left - view.buttonExternalShadow.shadowMarginLeft
                    rightMargin = right - view.buttonExternalShadow.shadowMarginRight
                    topMargin =
                        view.originalTopMargin!! - view.buttonExternalShadow.shadowMarginTop
                    bottomMargin =
                        view.originalBottomMargin!! - view.buttonExternalShadow.shadowMarginBottom
                }

            } else {
                (params as ViewGroup.MarginLayoutParams).apply {
                    leftMargin = left
                    rightMargin = right
                    bottomMargin = view.originalBottomMargin!!
                    topMargin = view.originalTopMargin!!
                }
            }

            // Assigning the params back is what applies the changed margins to the view.
            view.layoutParams = params
        }
    }

    fun updateButtonShape(newShape: GBUIShape? = fieldStyle.shape,
                          newBackgroundStyle: GBUIBackgroundV2? = fieldStyle.backgroundStyle,
                          newBorderStyle: GBUIBorderStyleV2? = fieldStyle.borderStyle,
                          newShadow: GBUIShadow? = fieldStyle.shadow) {

        // When newShape is left at its default, this is fieldStyle.shape itself, so the
        // ROUND-to-CUSTOM change below persists in the field style.
        val shape = newShape ?: GBUIShape()
        // A round button uses a corner radius equal to its height
        if(shape.shapeType == GBUIShape.ShapeType.ROUND) {
            shape.shapeType = GBUIShape.ShapeType.CUSTOM
            // For example, a button height of 48 gives a corner radius of 48.
            shape.customRadius = fieldStyle.size.buttonSize.height
        }

        // The shadow goes last because it also recomputes margins from the shadow that it sets.
        updateBackgroundView(newBackgroundStyle, shape)
        updateBorderView(newBorderStyle, shape)
        updateExternalShadow(newShadow, shape, newBorderStyle)
    }

    fun updateBackgroundView(newBackground: GBUIBackgroundV2? = fieldStyle.backgroundStyle, fieldShape: GBUIShape? = fieldStyle.shape) {
        val background = newBackground ?: GBUIBackgroundV2(GBUIColor(0))
        val shape = fieldShape ?: GBUIShape()

        // With a valid image, the pressed effect is a separate drawable on the click-effect view;
        // otherwise a pressed colour is passed to the background view itself.
        if(background.image?.isValid() == true) {
            view.buttonBorderBackgroundView.setBackground(background, shape)
            view.buttonClickEffectView.setBackground(GBUIButtonV2Utils.createPressedStateDrawable(view.context, fieldStyle))
        } else {
            view.buttonBorderBackgroundView.setBackground(background, shape, GBUIButtonV2Utils.createPressedStateColor(fieldStyle))
        }
    }

    fun updateBorderView(borderStyle: GBUIBorderStyleV2? = fieldStyle.borderStyle, shape: GBUIShape? = fieldStyle.shape) {
        val borderShape = shape ?: GBUIShape()
        view.buttonBorderBackgroundView.initBorderByType(borderShape, borderStyle)
    }


    fun updateFont(newFont: GBUIFont? = fieldStyle.titleFont) {
        val font = newFont ?: GBUIFont()
        view.buttonTitleTextView.font = font
    }

    fun updateExternalShadow(newShadow: GBUIShadow?, newShape: GBUIShape, newBorderStyle: GBUIBorderStyleV2?) {

        // The border width, in pixels, is passed to the shadow; with no border style it is 0.
        val borderSize = if (newBorderStyle != null) {
            val borderSize = newBorderStyle.size
            GBUiUtils.convertDpToPixel(borderSize, view.context)
        } else 0

        view.buttonExternalShadow.setShadow(newShadow, newShape, borderSize)
        // Margins must follow setShadow, since they subtract the shadow margins that it sets.
        updateViewMargins()
    }


    fun updateIcon(newIcon: GBUIIcon?) {
        // The icon always goes to the left icon view; right alignment moves it by flipping the
        // layout direction.
        view.setLeftIcon(newIcon)
    }

    fun updateFieldAlignment(newFieldAlignment: GBUIButtonFieldStyle.FieldAlignment) {
        // Any other alignment value leaves the direction and text alignment as they were.
        when (newFieldAlignment) {
            GBUIButtonFieldStyle.FieldAlignment.LEFT -> {
                view.buttonItemsLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
                view.buttonTitleTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            }
            GBUIButtonFieldStyle.FieldAlignment.RIGHT -> {
                view.buttonItemsLayout.layoutDirection = View.LAYOUT_DIRECTION_RTL
                view.buttonTitleTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
            }
            else -> { }
        }
    }

    fun disabledStyle(enabled:Boolean) {

        if(!enabled){
            // The shape argument is left at its default, so fieldStyle.shape is used.
            updateBackgroundView(fieldStyle.disableState.background ?: fieldStyle.backgroundStyle)
            updateBorderView(fieldStyle.disableState.border ?: fieldStyle.borderStyle)
            // Unlike background and border, the font has no fallback to the normal font; a null
            // disabled font becomes a default GBUIFont in updateFont.
            updateFont(fieldStyle.disableState.titleFont)
        }else{
            updateBackgroundView(fieldStyle.backgroundStyle)
            updateBorderView(fieldStyle.borderStyle)
            updateFont(fieldStyle.titleFont)
        }
    }

    /**
     * Each access builds a new map; the values are dp, converted to pixels by callers.
     */
    private val innerHPaddings: HashMap<ButtonSize, Int>
        get() {

            return hashMapOf<ButtonSize, Int>().apply {
                put(ButtonSize.SMALL, 24)
                put(ButtonSize.MEDIUM, 28)
                put(ButtonSize.LARGE, 32)
            }
        }

    private val iconWidthHeight: HashMap<ButtonSize, Int>
        get() {

            return hashMapOf<ButtonSize, Int>().apply {
                put(ButtonSize.SMALL, 18)
                put(ButtonSize.MEDIUM, 22)
                put(ButtonSize.LARGE, 24)
            }
        }

    /**
     * These values are applied as equal padding on all four sides of the progress bar.
     */
    private val progressBarPaddings: HashMap<ButtonSize, Int>
        get() {

            return hashMapOf<ButtonSize, Int>().apply {
                put(ButtonSize.SMALL, 5)
                put(ButtonSize.MEDIUM, 7)
                put(ButtonSize.LARGE, 9)
            }
        }
}
