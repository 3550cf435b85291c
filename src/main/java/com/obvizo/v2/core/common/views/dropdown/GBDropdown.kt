/*
 * Turns a settings field description into a styled dropdown. It forces arrow icons for the field's
 * default, focus and complete states, builds a field style, and picks a title-in or title-out view
 * style. Bottom padding depends on the chosen style and on whether helper text is present. It is
 * recomputed when spacingEnabled is set or the helper text changes: updateFieldSpacing stores the
 * value in fieldSpacing and applyFieldSpacing writes it. The shorter setGBSettingsField overloads
 * pass false for the flags they omit, and selecting an item triggers immersive feedback.
 */
package com.obvizo.v2.core.common.views.dropdown

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdown
import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleInStyle
import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleOutStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper

class GBDropdown : GBUIDropdown {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Bottom padding in pixels, chosen by updateFieldSpacing; it reaches the view only while
     * spacingEnabled is true, otherwise the bottom padding is 0.
     */
    private var fieldSpacing = 0

    var spacingEnabled: Boolean = false
        set(value) {
            // The value is stored before the recalculation because applyFieldSpacing reads
            // spacingEnabled; turning the flag off at once resets the bottom padding to 0.
            field = value
            updateFieldSpacing()
        }

    fun setGBSettingsField(gbSettingsField: GBSettingsField) {
        setGBSettingsField(gbSettingsField, settingsIsRTL = false)
    }

    fun setGBSettingsField(gbSettingsField: GBSettingsField, settingsIsRTL: Boolean) =
        setGBSettingsField(gbSettingsField, settingsIsRTL, forceTitleOutStyle = false)

    fun setGBSettingsField(
        gbSettingsField: GBSettingsField,
        settingsIsRTL: Boolean,
        forceTitleOutStyle: Boolean
    ) {
        // The icon keys are overwritten before buildGBFieldStyle reads the field, so the style
        // gets the down arrow for the normal and complete states and the up arrow while focused.
        gbSettingsField.setIconsKey("", "arrow_drop_down")
        gbSettingsField.focus.setIconsKey("", "arrow_drop_up")
        gbSettingsField.complete.setIconsKey("", "arrow_drop_down")

        val gbFieldStyle = GBSettingsHelper.buildGBFieldStyle(gbSettingsField, isRtl = settingsIsRTL)

        // The view is pinned to left-to-right whatever settingsIsRTL says; that flag only affects
        // the built field style.
        layoutDirection = LAYOUT_DIRECTION_LTR
        // forceTitleOutStyle overrides the field's layout string; otherwise setLayout chooses, and
        // an unrecognised layout leaves the current viewStyle in place.
        when {
            forceTitleOutStyle -> viewStyle = GBUIDropdownTitleOutStyle(this, gbFieldStyle)
            else -> setLayout(gbSettingsField.layout, gbFieldStyle)
        }

        // Every call registers one more watcher on helperView, so after repeated calls the spacing
        // is recomputed once per registration.
        helperView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Nothing
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Nothing
            }

            override fun afterTextChanged(p0: Editable?) {
                updateFieldSpacing()
            }
        })


        // Replaces any earlier selection listener; only an actual selection plays the dropdown
        // feedback.
        onItemSelectionListener = object : GBUIDropdown.OnItemSelectionListener {
            override fun onItemSelected(position: Int, item: String, view: View?) {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.SELECTDROPDOWN, this@GBDropdown)
            }

            override fun onNothingSelected() {
                //Nothing selected.
            }
        }
    }

    private fun updateFieldSpacing() {
        // The else branch also covers a null or other style. Examples: title-in without helper
        // text gives 10.getPx() and with helper text 18.getPx(); any other style gives 4.getPx()
        // or 24.getPx().
        fieldSpacing = when (viewStyle) {
            is GBUIDropdownTitleInStyle -> if (helperText.isEmpty()) 10.getPx() else 18.getPx()
            else -> if (helperText.isEmpty()) 4.getPx() else 24.getPx()
        }
        applyFieldSpacing()
    }

    private fun applyFieldSpacing() {
        // Only the bottom edge changes; left, top and right keep their current padding.
        if (spacingEnabled) setPadding(paddingLeft, paddingTop, paddingRight, fieldSpacing)
        else setPadding(paddingLeft, paddingTop, paddingRight, 0)
    }

    /**
     * Only FIELDS_TITLEIN and FIELDS_TITLEUP change viewStyle. Spacing is not recomputed here, so
     * it follows the new style on the next helper text change or spacingEnabled assignment.
     */
    fun setLayout(layout: String, fieldStyle: GBUIFieldStyle) {
        when (layout) {
            GBSettingsField.FIELDS_TITLEIN -> viewStyle = GBUIDropdownTitleInStyle(this, fieldStyle)
            GBSettingsField.FIELDS_TITLEUP -> viewStyle = GBUIDropdownTitleOutStyle(this, fieldStyle)
        }
    }
}
