/*
 * Styles a GBUITextField with its title outside the input box, so titleOutView is the only label
 * and the animated hint and inner title are hidden at init. updateViewMargins lines up the outside
 * title and the bottom container with the box, offsetting them by the external shadow margins and,
 * for round shapes, by the inner horizontal padding. onFieldDimensionUpdate sets the input height
 * and padding. For one-line display it centres the text in a fixed height; otherwise it uses a
 * minimum height with fixed padding. On error, the outside title shakes with the helper view.
 */
package com.obvizo.gbuikit.components.textfield.styles

import android.animation.AnimatorSet
import android.view.View.GONE
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUILog
import com.obvizo.gbuikit.utils.GBUiUtils.convertDpToPixel
import com.obvizo.gbuikit.utils.GBUiUtils.getAppliedFont
import com.obvizo.gbuikit.utils.GBUiUtils.getTextDimensions

open class GBUITextFieldTitleOutStyle(view: GBUITextField,
                                 fieldStyle: GBUIFieldStyle) : GBUITextFieldStyle(view, fieldStyle) {

    companion object {
        private val TAG = GBUITextFieldTitleOutStyle::class.java.simpleName
    }

    override fun initStyle() {
        super.initStyle()
        GBUILog.d(TAG, "Initializing title out style")
        view.animatedHint.visibility = GONE
        view.titleInView.visibility = GONE
    }

    override fun initLayout() {
        super.initLayout()
    }

    override fun applyErrorAnimation() {
        val factor = if(fieldStyle.fieldAlignment == GBUIFieldStyle.FieldAlignment.RIGHT) {
            -1f
        } else {
            1f
        }
        // The outside title is always the shaken label here, mirrored for right alignment as the
        // offset factor shows.
        val targetViewAnimation = GBUIViewAnimator.init(view.titleOutView)
                .bounce(view.context.resources.getDimension(R.dimen.gb_tf_animation_error_offset) * factor, 0f)
                .duration(300)
                .build()
        val helperViewAnimation = GBUIViewAnimator.init(view.helperView)
                .bounce(view.context.resources.getDimension(R.dimen.gb_tf_animation_error_offset) * factor, 0f)
                .duration(300)
                .build()
        val baseAnim = AnimatorSet()
        baseAnim.play(targetViewAnimation.animatorSet).with(helperViewAnimation.animatorSet)
        baseAnim.start()
    }

    /**
     * Vertical inner padding in dp for each field size. Each value is 4 dp above the title-in
     * style's value for the same size.
     */
    override fun getInnerVPaddings(): HashMap<GBUITextFieldDimension.FieldSize, Int> {
        return hashMapOf(GBUITextFieldDimension.FieldSize.SMALL to 12,
                GBUITextFieldDimension.FieldSize.MEDIUM to 16,
                GBUITextFieldDimension.FieldSize.LARGE to 20)
    }

    override fun updateViewMargins() {
        // The lookup is null when the current size has no entry. In that case the margins stay as
        // they are, but the shadow margins are still updated below.
        val hPadding = innerHPaddings.get(fieldStyle.fieldDimension.fieldSize)
        val bottomMargins = view.bottomContainer.layoutParams as MarginLayoutParams
        val titleOutMargins = view.titleOutView.layoutParams as MarginLayoutParams
        if(hPadding != null) {
            // Only ROUND shapes are indented by the inner horizontal padding; other shapes use 0.
            // For example, 16 dp at density 2 gives 32 px plus the left shadow margin.
            val roundShapePadding = if(fieldStyle.fieldShape.shapeType != GBUIShape.ShapeType.ROUND) {
                0
            } else {
                convertDpToPixel(hPadding, view.context)
            }
            titleOutMargins.marginStart = roundShapePadding + view.externalShadowView.shadowMarginLeft
            titleOutMargins.marginEnd = roundShapePadding + view.externalShadowView.shadowMarginRight
            // The title moves down by the top shadow margin and the bottom container moves up by
            // the bottom one, each toward the box by the shadow's extent on its side.
            view.titleOutView.translationY = view.externalShadowView.shadowMarginTop.toFloat()
            bottomMargins.marginStart = roundShapePadding + view.externalShadowView.shadowMarginLeft
            bottomMargins.marginEnd = roundShapePadding + view.externalShadowView.shadowMarginRight
            view.bottomContainer.translationY = -view.externalShadowView.shadowMarginBottom.toFloat()
        }
        updateShadowMargins()
    }

    override fun onFieldDimensionUpdate(newFieldDimension: GBUITextFieldDimension) {
        val hintTextView = view.hintView
        val editTextView = view.simpleEditText
        val editTextLayout = view.editText
        val editTextParams = editTextView.layoutParams

        // Stays WRAP_CONTENT unless the field size defines a positive height.
        var targetHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        var targetVPadding = 0

        if (fieldStyle.fieldDimension.fieldSize.height > 0) {
            targetHeight = convertDpToPixel(fieldStyle.fieldDimension.fieldSize.height, view.context)
        }

        val hPadding = convertDpToPixel(fieldStyle.fieldDimension.innerHPadding, view.context)

        // In one-line display the height is fixed and the leftover space is split evenly. For
        // example, a 48 px height with 20 px of text gives 14 px of padding at top and bottom.
        if (view.hasOneLineDisplay()) {
            editTextView.minimumHeight = 0
            editTextParams.height = targetHeight
            val textHeight = getTextDimensions(view.context, view.text, getAppliedFont(editTextView)).h
            targetVPadding = (targetHeight - textHeight) / 2
        } else {
            // In multi-line display the target height becomes only a minimum, so the field can
            // grow with its content, and the padding is the style's inner vertical padding in px.
            editTextView.minimumHeight = targetHeight
            editTextParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            targetVPadding = convertDpToPixel(fieldStyle.fieldDimension.innerVPadding, view.context)
        }

        editTextView.setPadding(
                editTextView.paddingLeft,
                targetVPadding,
                editTextView.paddingRight,
                targetVPadding
        )

        // The hint gets the same vertical padding as the input, so it lines up with the typed
        // text.
        hintTextView.setPadding(
                hintTextView.paddingLeft,
                targetVPadding,
                hintTextView.paddingRight,
                targetVPadding
        )

        // Only the horizontal padding of the container changes; its existing top and bottom
        // padding are kept.
        editTextLayout.setPadding(
                hPadding,
                editTextLayout.paddingTop,
                hPadding,
                editTextLayout.paddingBottom
        )
    }

}
