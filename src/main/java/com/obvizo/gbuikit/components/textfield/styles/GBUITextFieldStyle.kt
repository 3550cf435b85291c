package com.obvizo.gbuikit.components.textfield.styles

import android.view.Gravity
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension.FieldSize
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldStateStyle
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState.States
import com.obvizo.gbuikit.states.GBUIStateTransitionMap
import com.obvizo.gbuikit.states.GBUIStateV2
import com.obvizo.gbuikit.styles.GBUIBaseStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Look of a [GBUITextField], built from a [GBUIFieldStyle]: fonts, background, border, shadow and
 * icons for each field state, paddings for each field size, and the transitions between states.
 */
abstract class GBUITextFieldStyle(view: GBUITextField, val fieldStyle: GBUIFieldStyle) : GBUIBaseStyle<GBUITextField>(view) {

    private val normalStateStyle: GBUITextFieldStateStyle
        get() = GBUITextFieldStateStyle(fieldStyle.backgroundStyle, fieldStyle.borderStyle, fieldStyle.font,
                fieldStyle.titleFont, fieldStyle.helperFont, fieldStyle.shadow, fieldStyle.iconLeft, fieldStyle.iconRight)

    /**
     * The look of a field holding a value.
     */
    val completeStateStyle: GBUITextFieldStateStyle
        get() = fieldStyle.completeStyle ?: normalStateStyle

    val states: List<GBUIStateV2<GBUITextField>> by lazy {
        listOf(GBUITextFieldState(States.INACTIVE, normalStateStyle),
                GBUITextFieldState(States.ENABLED, normalStateStyle),
                GBUITextFieldState(States.FOCUS, fieldStyle.focusStyle ?: normalStateStyle),
                GBUITextFieldState(States.COMPLETE, completeStateStyle),
                GBUITextFieldState(States.DISABLED, fieldStyle.disableStyle ?: normalStateStyle))
    }

    @get:JvmName("getTransitionMap")
    val transitions: GBUIStateTransitionMap<GBUITextField> by lazy { getTransitions() }

    /**
     * Horizontal inner padding (dp) for each field size.
     */
    val innerHPaddings: HashMap<FieldSize, Int>
        get() = hashMapOf(FieldSize.SMALL to 12, FieldSize.MEDIUM to 16, FieldSize.LARGE to 16)

    /**
     * Vertical inner padding (dp) for each field size.
     */
    abstract fun getInnerVPaddings(): HashMap<FieldSize, Int>

    open fun getTransitions(): GBUIStateTransitionMap<GBUITextField> = GBUIStateTransitionMap()

    override fun initStyle() {
        val dimension = fieldStyle.fieldDimension
        dimension.innerHPadding = innerHPaddings[dimension.fieldSize] ?: 0
        dimension.innerVPadding = getInnerVPaddings()[dimension.fieldSize] ?: 0

        val gravity = if (fieldStyle.fieldAlignment == GBUIFieldStyle.FieldAlignment.RIGHT) Gravity.END else Gravity.START
        view.simpleEditText.gravity = gravity or Gravity.CENTER_VERTICAL
        listOf(view.titleOutView, view.titleInView, view.animatedHint, view.hintView, view.helperView).forEach { it.gravity = gravity }

        view.simpleEditText.font = fieldStyle.font
        // The hint is drawn like the typed text, in the helper colour.
        view.hintView.font = GBUIFont(fieldStyle.font).apply { color = fieldStyle.helperFont.color }
        view.helperView.font = fieldStyle.helperFont
        view.charCounterView.font = fieldStyle.helperFont
        updateTitleFont(fieldStyle.titleFont)
        view.borderBackgroundView.clipToOutline = true
        view.borderBackgroundView.outlineProvider = GBUiUtils.createShapeOutlineProvider(view.context, fieldStyle.fieldShape)
    }

    override fun initLayout() {
        onFieldDimensionUpdate()
        requestHintUpdate()
    }

    /**
     * Applies the look of one state; a part the state leaves null takes the normal look. A field in
     * error shows its title, helper and border in the error colour.
     */
    fun applyStateStyle(stateStyle: GBUITextFieldStateStyle) {
        val shape = fieldStyle.fieldShape
        val titleFont = GBUIFont(stateStyle.titleFontStyle ?: fieldStyle.titleFont)
        val helperFont = GBUIFont(stateStyle.helperFontStyle ?: fieldStyle.helperFont)
        var border = stateStyle.borderStyle ?: fieldStyle.borderStyle
        if (view.isError) {
            titleFont.color = fieldStyle.errorColor
            helperFont.color = fieldStyle.errorColor
            border = GBUIBorderStyleV2(border?.size ?: 1, fieldStyle.errorColor)
        }
        view.simpleEditText.font = stateStyle.fontStyle ?: fieldStyle.font
        updateTitleFont(titleFont)
        view.helperView.font = helperFont
        view.borderBackgroundView.setBackground(stateStyle.background ?: fieldStyle.backgroundStyle ?: GBUIBackgroundV2(), shape)
        view.borderBackgroundView.initBorderByType(shape, border)
        updateShadow(stateStyle.shadowStyle ?: fieldStyle.shadow, border)
        view.editText.setLeftIcon(stateStyle.leftIcon ?: fieldStyle.iconLeft)
        view.editText.setRightIcon(stateStyle.rightIcon ?: fieldStyle.iconRight)
    }

    private fun updateShadow(shadow: GBUIShadow?, border: GBUIBorderStyleV2?) {
        val shape = fieldStyle.fieldShape
        val borderSize = GBUiUtils.convertDpToPixel(border?.size ?: 0, view.context)
        if (shadow?.position == GBUIShadow.ShadowPosition.INTERNAL) {
            view.externalShadowView.setShadow(null, shape, borderSize)
            view.innerShadowView.setShadow(shadow, shape)
        } else {
            view.externalShadowView.setShadow(shadow, shape, borderSize)
            view.innerShadowView.setShadow(null, shape)
        }
        updateViewMargins()
    }

    /**
     * Shows the hint while the field is empty.
     */
    open fun requestHintUpdate() {
        view.hintView.visibility = if (view.text.isEmpty()) View.VISIBLE else View.INVISIBLE
    }

    abstract fun applyErrorAnimation()

    /**
     * Applies the title font and returns the font the title got.
     */
    open fun updateTitleFont(newFont: GBUIFont): GBUIFont {
        view.titleOutView.font = newFont
        return newFont
    }

    open fun updateViewMargins() {
        updateShadowMargins()
    }

    /**
     * The outer shadow is drawn inside the field's bounds, so the field's own margins shrink by the
     * shadow's extent to keep the visible box where the original margins put it.
     */
    fun updateShadowMargins() {
        val left = view.originalLeftMargin ?: return
        val params = view.layoutParams as? MarginLayoutParams ?: return
        val shadow = view.externalShadowView
        params.leftMargin = left - shadow.shadowMarginLeft
        params.topMargin = (view.originalTopMargin ?: 0) - shadow.shadowMarginTop
        params.rightMargin = (view.originalRightMargin ?: 0) - shadow.shadowMarginRight
        params.bottomMargin = (view.originalBottomMargin ?: 0) - shadow.shadowMarginBottom
        view.layoutParams = params
    }

    fun onFieldDimensionUpdate() {
        onFieldDimensionUpdate(fieldStyle.fieldDimension)
    }

    abstract fun onFieldDimensionUpdate(newFieldDimension: GBUITextFieldDimension)
}
