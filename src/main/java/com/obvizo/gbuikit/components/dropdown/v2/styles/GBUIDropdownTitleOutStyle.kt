package com.obvizo.gbuikit.components.dropdown.v2.styles

import android.view.ViewGroup
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleOutStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Title-out field style for dropdowns: it sizes the inner edit text and hint to the configured
 * field height rather than to their content.
 */
class GBUIDropdownTitleOutStyle(view: GBUITextField, fieldStyle: GBUIFieldStyle) :
    GBUITextFieldTitleOutStyle(view, fieldStyle) {

    override fun onFieldDimensionUpdate(newFieldDimension: GBUITextFieldDimension) {
        val hintView = view.hintView
        val editText = view.simpleEditText
        val editTextContainer = view.editText
        val editTextLayoutParams = editText.layoutParams
        // A height of 0 or less falls back to WRAP_CONTENT, which is -2, so no vertical padding
        // is computed below in that case.
        val newHeight = if (fieldStyle.fieldDimension.fieldSize.height > 0) GBUiUtils.convertDpToPixel(fieldStyle.fieldDimension.fieldSize.height, view.context) else ViewGroup.LayoutParams.WRAP_CONTENT

        // Vertical padding that centers the text within the field height
        val paddingTop = if (newHeight > 0) (newHeight - GBUiUtils.getTextDimensions(view.context, view.text, GBUiUtils.getAppliedFont(editText)).h) / 2 else 0
        // Reset the minHeight as it is overriding the layoutParams
        editText.minimumHeight = 0

        // The height is changed on the existing LayoutParams object without calling
        // setLayoutParams, so it takes effect on the next layout pass.
        editTextLayoutParams.height = newHeight

        editText.setPadding(editText.paddingLeft, paddingTop, editText.paddingRight, paddingTop)
        // The hint gets the same vertical padding so it lines up with the typed text.
        hintView.setPadding(hintView.paddingLeft, paddingTop, hintView.paddingRight, paddingTop)
        // Horizontal inner padding is applied on the container
        val hPadding = GBUiUtils.convertDpToPixel(fieldStyle.fieldDimension.innerHPadding, view.context)
        editTextContainer.setPadding(hPadding, editTextContainer.paddingTop, hPadding, editTextContainer.paddingBottom)
    }
}
