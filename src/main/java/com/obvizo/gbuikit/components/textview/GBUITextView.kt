package com.obvizo.gbuikit.components.textview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.obvizo.gbuikit.components.textview.style.GBUILineHeightSpan
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils

import kotlin.math.min

/**
 * GBUITextView is Generic TextView
 */
open class GBUITextView : AppCompatTextView {

    var mGradient: GBUIGradient? = null
    var mGravity = 0
    private val mLineHeightSpan: GBUILineHeightSpan = GBUILineHeightSpan(-1f)

    // Size
    var viewWidth = 0
        private set
    var viewHeight = 0
        private set
    var viewX = 0
        private set
    var viewY = 0
        private set
    var mTextWidth = 0
    var mTextHeight = 0

    /**
     * Setting the font reapplies typeface, size in sp, line height, letter spacing and color
     * together, so a partly configured font is never left on the view.
     */
    var font = GBUIFont()
        set(value) {
            field = value
            typeface = value.typeface
            setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size)
            setGBLineHeight(font.lineHeight)
            letterSpacing = font.letterSpacingEm
            // A nonzero selectedColor switches to a state list. States are matched in order, so
            // the checked and selected entries come first and take precedence over the enabled
            // and disabled entries.
            if (font.selectedColor != 0) {
                val colorStates = arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_checked)
                )
                val colors = intArrayOf(
                    font.selectedColor,
                    font.selectedColor,
                    font.color.toInt(),
                    font.color.toInt(),
                    font.color.toInt()
                )
                setTextColor(ColorStateList(colorStates, colors))
            } else {
                setTextColor(font.color.toInt())
            }
        }

    var viewTextSize = 0f

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Records the inflated size in sp so viewTextSize agrees with sizes later set through
        // setTextSize.
        viewTextSize = GBUiUtils.convertPxToSp(context, textSize.toInt())
    }

    private fun setGBLineHeight(multiplier: Float) {
        mLineHeightSpan.multiplier = multiplier
        // A negative multiplier leaves font padding as it is; any multiplier of zero or more turns
        // it off so the span alone sets line spacing.
        if (multiplier >= 0) {
            includeFontPadding = false
        }
        // Reapplying the current text passes it through setText again after the multiplier
        // changes.
        setText(text)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Cached after layout, so these stay zero until the first layout pass.
        viewWidth = width
        viewHeight = height
        viewX = left
        viewY = top
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        calculateTextSize().also {
            // Clamped to the view width, because bounds of long unwrapped text can exceed it.
            mTextWidth = min(it.width(), w)
            mTextHeight = it.height()
        }

        // The shader spans the horizontal text area from the padding offsets and the full view
        // height, so it is rebuilt on each size change.
        if (mGradient != null) {
            val startX = getTextPaddingX(true)
            val endX = w - getTextPaddingX(false)
            mGradient?.let { gb ->
                when (gb.gradientType) {
                    GBUIGradient.GradientType.TYPE_RADIAL -> {
                        val radialGradient = gb.getRadialGradientForCoordinates(startX.toFloat(), 0f, endX.toFloat(), h.toFloat())
                        paint.shader = radialGradient
                    }
                    else -> {
                        val linearGradient = gb.getLinearGradientForCoordinates(startX.toFloat(), 0f, endX.toFloat(), h.toFloat())
                        paint.shader = linearGradient
                    }
                }
            }
        }
    }

    /**
     * Set text to TV, or "" when null
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType) {
        // Null becomes an empty string, so later text.length calls never see null.
        val txt = text ?: ""
        // The span is still null while the base constructor sets the first text, and a negative
        // multiplier changes nothing: the text is then passed on as given.
        @Suppress("SENSELESS_COMPARISON")
        if (mLineHeightSpan == null || mLineHeightSpan.multiplier < 0) {
            super.setText(txt, type)
            return
        }
        val newText = SpannableStringBuilder(txt).apply {
            setSpan(mLineHeightSpan, 0, this.length, 0)
        }
        super.setText(newText, type)
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        when(unit) {
            // Other units leave viewTextSize unchanged.
            TypedValue.COMPLEX_UNIT_PX -> viewTextSize = GBUiUtils.convertPxToSp(context, size.toInt())
            TypedValue.COMPLEX_UNIT_SP -> viewTextSize = size
        }
    }

    /**
     * Override setGravity method
     */
    override fun setGravity(gravity: Int) {
        super.setGravity(gravity)
        // Kept because getTextPaddingX compares the exact gravity value; combined flags such as
        // CENTER_HORIZONTAL or TOP match none of its cases.
        mGravity = gravity
    }

    /**
     * Animate text size
     * @param size
     */
    fun animTextSize(size: Float) {
        // Calls the base setter directly, so viewTextSize keeps its value during the animation.
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    /**
     * Set gradient fill to TextView
     * @param gradient
     */
    fun setGradient(gradient: GBUIGradient) {
        mGradient = gradient
    }

    /**
     * Return the padding of the text of the TextView
     * @param isStart define if the function should use the start padding or end padding
     */
    fun getTextPaddingX(isStart: Boolean): Int = if (layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
        when {
            mGravity == Gravity.CENTER || mGravity == Gravity.CENTER_HORIZONTAL || textAlignment == TEXT_ALIGNMENT_CENTER ->
                measuredWidth / 2 - mTextWidth / 2
            mGravity == Gravity.RIGHT || textAlignment == TEXT_ALIGNMENT_VIEW_END || textAlignment == TEXT_ALIGNMENT_TEXT_END ->
                if (isStart) measuredWidth - mTextWidth else 0
            else -> if (isStart) 0 else measuredWidth - mTextWidth
        }
    } else 0

    /**
     * Set text and set max lines according with space available
     * this performs only in case if text is valid
     */
    fun setTextWithMaxAvailableLines(txt: CharSequence?) {
        text = txt
        // Max lines are adjusted only for valid text; null or invalid text is still assigned.
        if (txt != null && Utils.isStringValid(txt.toString())) {
            setMaxLinesAvailable()
        }
    }

    /**
     * Set text and set max lines according with space available
     * this performs only in case if text is valid
     */
    fun setTextWithMaxAvailableLines(txt: String?) {
        text = txt
        if (Utils.isStringValid(txt)) {
            setMaxLinesAvailable()
        }
    }

    /**
     * Set max lines according with space available
     */
    fun setMaxLinesAvailable() {
        // Waits for a pre-draw pass, when measuredHeight and layout exist. The listener stays
        // registered until a positive height is seen, or until the view leaves its window.
        val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (this@GBUITextView.measuredHeight > 0) {
                    if (this@GBUITextView.lineHeight * this@GBUITextView.layout.lineCount > this@GBUITextView.measuredHeight) {
                        // Integer division: a 100 px height with 30 px lines gives 3 lines; a
                        // height below one line gives 0, which is raised to 1.
                        var maxLine = this@GBUITextView.measuredHeight / this@GBUITextView.lineHeight
                        if (maxLine == 0) maxLine = 1
                        // Only lowers maxLines and never raises a smaller limit already set.
                        if (this@GBUITextView.maxLines > maxLine) {
                            this@GBUITextView.maxLines = maxLine
                        }
                    }
                    this@GBUITextView.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return this@GBUITextView.measuredHeight <= 0
            }
        }
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
        // Once detached, the view answers with an observer of its own, so the window's observer
        // would keep a listener that runs on every frame: it is removed while the view still has it.
        addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
                v.removeOnAttachStateChangeListener(this)
            }
        })
    }

    /**
     * Return the bounds of the text
     */
    fun calculateTextSize(): Rect = Rect().also {
        // Bounds of the whole text on a single line, ignoring wrapping.
        paint.getTextBounds(text.toString(), 0, text.length, it)
    }
}
