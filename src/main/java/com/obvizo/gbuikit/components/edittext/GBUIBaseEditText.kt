/*
 * Inflates gb_base_edittext into this RelativeLayout and pairs a hint label with a
 * GBUISimpleEditText, exposing both views plus text, hint and font passthroughs. The hint setter
 * and setRequired share the isRequired and isRequiredSuffixDisplayed flags, so a single "*" is
 * appended to the hint while the field is required, whichever of the two is called first.
 */
package com.obvizo.gbuikit.components.edittext

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RelativeLayout
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIFont

open class GBUIBaseEditText : RelativeLayout {

    private lateinit var mViewHint: GBUITextView
    private lateinit var mViewEditText: GBUISimpleEditText

    private val LAYOUT_ID = R.layout.gb_base_edittext
    private var isRequired = false
    /**
     * True only while the hint label ends with the appended "*"; setRequired checks it so the
     * suffix is never added twice or removed when absent.
     */
    private var isRequiredSuffixDisplayed = false

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(LAYOUT_ID, this, true)

        mViewHint = findViewById(R.id.viewHint)
        mViewEditText = findViewById(R.id.viewEditText)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    /**
     * Changes the label only when the required state flips and the hint is non-empty: for example,
     * hint "Email" with setRequired(true) gives "Email*", then setRequired(false) gives "Email".
     * With an empty hint only the flag is stored, and the hint setter adds the suffix later.
     */
    fun setRequired(isRequired: Boolean) {
        // Remove the suffix
        if (!hint.isNullOrEmpty() && this.isRequired && !isRequired && isRequiredSuffixDisplayed) {
            mViewHint.text = hint?.replace("*", "")
            isRequiredSuffixDisplayed = false
        }
        // Add suffix
        else if (!hint.isNullOrEmpty() && !this.isRequired && isRequired && !isRequiredSuffixDisplayed) {
            mViewHint.text = hint + "*"
            isRequiredSuffixDisplayed = true
        }
        this.isRequired = isRequired
    }

    var text: String?
        get() = mViewEditText.text.toString()
        set(newText) { mViewEditText.setText(newText) }

    var hint: String?
        get() = mViewHint.text.toString()
        set(newValue) {
            mViewHint.text = newValue
            isRequiredSuffixDisplayed = false
            if (isRequired) {
                mViewHint.text = hint + "*"
                isRequiredSuffixDisplayed = true
            }
        }

    val hintView: GBUITextView
        get() = mViewHint

    val editText: EditText
        get() = mViewEditText

    val simpleEditText: GBUISimpleEditText
        get() = mViewEditText

    fun setFont(font: GBUIFont) {
        mViewEditText.font = font
    }
}
