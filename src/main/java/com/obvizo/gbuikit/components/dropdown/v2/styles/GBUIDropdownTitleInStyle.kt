package com.obvizo.gbuikit.components.dropdown.v2.styles

import android.view.View
import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdown
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleInStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle

/**
 * Title-in field style for dropdowns: the title shows once an item is selected, the animated hint
 * before, and the placeholder hint never shows.
 */
class GBUIDropdownTitleInStyle(view: GBUITextField, fieldStyle: GBUIFieldStyle) :
    GBUITextFieldTitleInStyle(view, fieldStyle) {

    override fun initLayout() {
        super.initLayout()
        (view as? GBUIDropdown)?.let { it.updateTitleInVisibilities(it.hasItemSelected) }
    }

    override fun requestHintUpdate() {
        view.hintView.visibility = View.GONE
    }
}
