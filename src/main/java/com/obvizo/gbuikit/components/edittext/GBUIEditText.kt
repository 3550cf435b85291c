/*
 * Composes a GBUIBaseEditText between a left and a right GBUIIndicator inflated from gb_edittext,
 * forwarding text, hint, required state and font to the inner field and exposing each inner view.
 * The icon setters and text setters drive the indicators, and disableIndicatorsAutoVisibilitySet
 * decides whether the icon setters also toggle their visibility.
 */
package com.obvizo.gbuikit.components.edittext

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.indicator.GBUIIndicator
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIIcon
import android.widget.EditText

/**
 * GBUIEditText component
 *
 */
open class GBUIEditText : RelativeLayout {

    private lateinit var mViewBaseEditText: GBUIBaseEditText
    private lateinit var mViewLeftIndicator: GBUIIndicator
    private lateinit var mViewRightIndicator: GBUIIndicator

    private val LAYOUT_ID = R.layout.gb_edittext
    /**
     * When true, setLeftIcon and setRightIcon leave indicator visibility untouched; setLeftText
     * and setRightText still make their indicator visible.
     */
    var disableIndicatorsAutoVisibilitySet = false

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(LAYOUT_ID, this, true)

        mViewBaseEditText = findViewById(R.id.viewBaseEditText)
        mViewLeftIndicator = findViewById(R.id.viewLeftIndicator)
        mViewRightIndicator = findViewById(R.id.viewRightIndicator)
    }

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?) : this(context, null)

    /**
     * A null value is passed down as an empty string, here and for hint, so the inner field never
     * receives null.
     */
    var text: String?
        get() = mViewBaseEditText.text
        set(newText) { mViewBaseEditText.text = newText ?: "" }

    var hint: String?
        get() = mViewBaseEditText.hint
        set(newValue) { mViewBaseEditText.hint = newValue ?: "" }

    val hintView: GBUITextView
        get() = mViewBaseEditText.hintView

    val editText: EditText
        get() = mViewBaseEditText.editText

    val baseEditText: GBUIBaseEditText
        get() = mViewBaseEditText

    val simpleEditText: GBUISimpleEditText
        get() = mViewBaseEditText.simpleEditText

    val leftIndicator: GBUIIndicator
        get() = mViewLeftIndicator

    val rightIndicator: GBUIIndicator
        get() = mViewRightIndicator

    fun setIsRequired(isRequired: Boolean) {
        mViewBaseEditText.setRequired(isRequired)
    }

    fun setFont(font: GBUIFont) {
        mViewBaseEditText.setFont(font)
    }

    /**
     * Does nothing while the indicator shows text. Otherwise, with auto visibility on, the
     * indicator is shown only for a non-null icon whose image is valid: setLeftIcon(null) hides it
     * as GONE and keeps the previous icon, while an icon with an invalid image is still applied
     * but stays hidden.
     */
    fun setLeftIcon(icon: GBUIIcon?) {
        if (leftIndicator.currentIndicatorType == GBUIIndicator.IndicatorType.TEXT) return
        if (!disableIndicatorsAutoVisibilitySet) leftIndicator.visibility = if (icon != null && icon.image.isValid()) View.VISIBLE else View.GONE
        if (icon != null) leftIndicator.setIcon(icon)
    }

    /**
     * Same rules as setLeftIcon, applied to the right indicator.
     */
    fun setRightIcon(icon: GBUIIcon?) {
        if (rightIndicator.currentIndicatorType == GBUIIndicator.IndicatorType.TEXT) return
        if (!disableIndicatorsAutoVisibilitySet) rightIndicator.visibility = if (icon != null && icon.image.isValid()) View.VISIBLE else View.GONE
        if (icon != null) rightIndicator.setIcon(icon)
    }

    /**
     * Always forces the indicator visible, even when disableIndicatorsAutoVisibilitySet is true.
     */
    fun setLeftText(text: String) {
        leftIndicator.text = text
        leftIndicator.visibility = View.VISIBLE
    }

    fun setRightText(text: String) {
        rightIndicator.text = text
        rightIndicator.visibility = View.VISIBLE
    }
}
