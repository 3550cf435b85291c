/*
 * Styles a GBUITextField so that its title sits inside the input box. The outside title is hidden,
 * and either the animated hint (when the text is empty) or the inner title (when it is not) is
 * shown. initStyle and initLayout set these starting visibilities, and requestHintUpdate then
 * derives the hint's visibility from the text and the inner title. onFieldDimensionUpdate sizes
 * the input container to fit the title plus the input lines, and updateTitleFont calls it after
 * every font change. On error, whichever label is visible shakes together with the helper view.
 */
package com.obvizo.gbuikit.components.textfield.styles

import android.animation.AnimatorSet
import android.view.Gravity
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.transitions.GBUITextFieldStateTransition
import com.obvizo.gbuikit.states.GBUIStateTransitionMap
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.utils.GBUILog
import com.obvizo.gbuikit.utils.GBUiUtils.convertDpToPixel
import com.obvizo.gbuikit.utils.GBUiUtils.convertPxToSp
import com.obvizo.gbuikit.utils.GBUiUtils.generateTextView
import com.obvizo.gbuikit.utils.GBUiUtils.getAppliedFont
import com.obvizo.gbuikit.utils.GBUiUtils.getTextDimensions
import com.obvizo.gbuikit.utils.GBUiUtils.getTextViewDimension
import com.obvizo.gbuikit.utils.GBUiUtils.setAllParentsClips

open class GBUITextFieldTitleInStyle(view: GBUITextField,
                                fieldStyle: GBUIFieldStyle) : GBUITextFieldStyle(view, fieldStyle) {


    companion object {
        private val TAG = GBUITextFieldTitleInStyle::class.java.simpleName
    }

    override fun initStyle() {
        super.initStyle()
        GBUILog.d(TAG, "Initializing title in style")
        view.titleOutView.visibility = GONE
        view.simpleEditText.setOnFocusDelay(0L)
        // Turns off clipping on every parent of the animated hint, so the hint is not cut off when
        // it is drawn outside its parents' bounds.
        setAllParentsClips(view.animatedHint, false)
    }

    override fun initLayout() {
        super.initLayout()
        // Exactly one of the animated hint and the inner title is visible after layout: the hint
        // when the text is empty, the title when it is not.
        if(view.text.isEmpty()) {
            view.animatedHint.visibility = VISIBLE
            view.titleInView.visibility = GONE
        } else {
            view.titleInView.visibility = VISIBLE
            view.animatedHint.visibility = GONE
        }
        // Bottom gravity keeps the typed text at the bottom of the container, below the space that
        // the title height adds to the minimum height.
        view.baseEditText.gravity = Gravity.BOTTOM
    }

    override fun requestHintUpdate() {
        // The hint shows only when the field is empty and the inner title is showing. In every
        // other case it is INVISIBLE rather than GONE, so it keeps its place in the layout.
        view.hintView.visibility = if(view.text.isEmpty() && view.titleInView.visibility == VISIBLE) {
            VISIBLE
        } else {
            INVISIBLE
        }
    }

    override fun applyErrorAnimation() {
        // Right-aligned fields get a negative offset, so the shake mirrors the alignment.
        val factor = if(fieldStyle.fieldAlignment == GBUIFieldStyle.FieldAlignment.RIGHT) {
            -1f
        } else {
            1f
        }
        // Shakes whichever label is in the box; the animated hint is used whenever the title is
        // GONE or INVISIBLE.
        val targetTextView = if(view.titleInView.visibility == VISIBLE) {
            view.titleInView
        } else {
            view.animatedHint
        }
        val targetViewAnimation = GBUIViewAnimator.init(targetTextView)
                .bounce(view.context.resources.getDimension(R.dimen.gb_tf_animation_error_offset) * factor, 0f)
                .duration(300)
                .build()
        val helperViewAnimation = GBUIViewAnimator.init(view.helperView)
                .bounce(view.context.resources.getDimension(R.dimen.gb_tf_animation_error_offset) * factor, 0f)
                .duration(300)
                .build()
        // Using with() starts the label and helper animations together, so both bounce for the
        // same 300 ms.
        val baseAnim = AnimatorSet()
        baseAnim.play(targetViewAnimation.animatorSet).with(helperViewAnimation.animatorSet)
        baseAnim.start()
    }

    /**
     * Copies the title font for the animated hint but gives the copy the input text's size,
     * converted from px to sp, so the hint matches the typed text while the inner title keeps the
     * title size. Dimensions are then recomputed because the text heights have changed.
     */
    override fun updateTitleFont(newFont: GBUIFont): GBUIFont {
        val fieldTitle = super.updateTitleFont(newFont)
        val inputTextFont = GBUIFont(fieldTitle)
        inputTextFont.size = convertPxToSp(view.context, view.simpleEditText.textSize.toInt())
        view.animatedHint.font = inputTextFont
        view.titleInView.font = fieldTitle
        onFieldDimensionUpdate()
        return fieldTitle
    }

    /**
     * Vertical inner padding in dp for each field size. Each value is 4 dp below the one the
     * title-out style uses for the same size.
     */
    override fun getInnerVPaddings(): HashMap<GBUITextFieldDimension.FieldSize, Int> {
        return hashMapOf(GBUITextFieldDimension.FieldSize.SMALL to 8,
                GBUITextFieldDimension.FieldSize.MEDIUM to 12,
                GBUITextFieldDimension.FieldSize.LARGE to 16)
    }

    override fun onFieldDimensionUpdate(newFieldDimension: GBUITextFieldDimension) {
        val titleTextView = view.titleInView
        val editTextView = view.simpleEditText
        val parentView = view.editText
        val targetTextDimension = getTextDimensions(view.context, view.titleInText, getAppliedFont(titleTextView), Int.MAX_VALUE)
        // The minimum height is the title text height, plus the height of a throwaway text view
        // built with the input font, current width and line count, plus the common vertical
        // margin. For example, 20 px + 60 px + 8 px gives 88 px.
        val minimumHeight = targetTextDimension.h + getTextViewDimension(generateTextView(view.context, getAppliedFont(editTextView), editTextView.width, view.lines)).h + view.context.resources.getDimensionPixelSize(R.dimen.gb_tf_common_vertical_margin)
        val targetHPadding = convertDpToPixel(fieldStyle.fieldDimension.innerHPadding, view.context)
        val targetVPadding = convertDpToPixel(fieldStyle.fieldDimension.innerVPadding, view.context)
        // Padding is added twice because it is applied at both top and bottom. With 12 px of
        // padding, 88 px becomes 112 px.
        parentView.minimumHeight = minimumHeight + targetVPadding * 2
        parentView.setPadding(targetHPadding, targetVPadding, targetHPadding, targetVPadding)
    }

    override fun getTransitions(): GBUIStateTransitionMap<GBUITextField> {
        // Keeps the base style's transitions and adds the four between the inactive state and the
        // focus and complete states.
        val transitionMap = super.getTransitions()
        transitionMap.add(GBUITextFieldStateTransition.InactiveToFocus(view))
        transitionMap.add(GBUITextFieldStateTransition.InactiveToComplete(view))
        transitionMap.add(GBUITextFieldStateTransition.FocusToInactive(view))
        transitionMap.add(GBUITextFieldStateTransition.CompleteToInactive(view))
        return transitionMap
    }
}
