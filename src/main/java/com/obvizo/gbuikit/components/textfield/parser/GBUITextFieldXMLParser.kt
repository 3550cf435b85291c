/*
 * Reads a text field's gbui attributes from a layout and sets them on the view. Attributes that
 * are absent leave the view's own values, except the char counter and required flags, which are
 * always set (false when missing).
 */
package com.obvizo.gbuikit.components.textfield.parser

import android.util.AttributeSet
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.styles.GBUIXMLParser

/**
 * Applies the gbui_* attributes of a [GBUITextField] declared in a layout.
 */
class GBUITextFieldXMLParser(view: GBUITextField) : GBUIXMLParser<GBUITextField>(view) {

    override fun parseXML(attrs: AttributeSet?) {
        if (attrs == null) return
        // The typed array is recycled in finally, so it is released even when a setter throws.
        val a = view.context.obtainStyledAttributes(attrs, R.styleable.GBUITextField)
        try {
            a.getString(R.styleable.GBUITextField_gbui_title)?.let { view.title = it }
            a.getString(R.styleable.GBUITextField_gbui_hint)?.let { view.hint = it }
            a.getString(R.styleable.GBUITextField_gbui_helperText)?.let { view.helperText = it }
            a.getString(R.styleable.GBUITextField_gbui_text)?.let { view.text = it }
            // hasValue guards these, so a missing attribute keeps the view's value instead of
            // forcing the fallback, e.g. an unbounded length.
            if (a.hasValue(R.styleable.GBUITextField_gbui_maxLength)) view.maxLength = a.getInt(R.styleable.GBUITextField_gbui_maxLength, Int.MAX_VALUE)
            if (a.hasValue(R.styleable.GBUITextField_gbui_maxLines)) view.maxLines = a.getInt(R.styleable.GBUITextField_gbui_maxLines, Int.MAX_VALUE)
            if (a.hasValue(R.styleable.GBUITextField_gbui_minLines)) view.minLines = a.getInt(R.styleable.GBUITextField_gbui_minLines, 1)
            if (a.hasValue(R.styleable.GBUITextField_gbui_singleLine)) view.setSingleLine(a.getBoolean(R.styleable.GBUITextField_gbui_singleLine, false))
            // No hasValue check here: a layout without the attribute turns the counter and
            // required mark off.
            view.setCharCounterEnabled(a.getBoolean(R.styleable.GBUITextField_gbui_charCounterEnabled, false))
            view.setRequired(a.getBoolean(R.styleable.GBUITextField_gbui_required, false))
            // after the single line setting, which would show a password in clear
            if (a.hasValue(R.styleable.GBUITextField_android_inputType)) view.simpleEditText.inputType = a.getInt(R.styleable.GBUITextField_android_inputType, 0)
        } finally {
            a.recycle()
        }
    }
}
