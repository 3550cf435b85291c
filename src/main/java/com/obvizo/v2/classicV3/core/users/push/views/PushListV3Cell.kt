/*
 * A list row for one push notification, which inflates its layout into itself when constructed.
 * initUI must run before anything else: it finds the date and title views, sets the layout
 * direction for the section, and applies the fonts and separator color from
 * PushListV3CellUIParameters. The date and title text are written by other code through the public
 * view fields.
 */
package com.obvizo.v2.classicV3.core.users.push.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings

class PushListV3Cell : GBLinearLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    val LAYOUT_ID = R.layout.push_list_v3_cell

    /**
     * This is assigned only in initUI, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPushDate: GBTextView
    lateinit var mPushTitle: GBTextView

    init {
        // Attaching to this cell makes the layout's views its children, which lets the lookups in
        // initUI find them.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
    }

    fun initUI(uiParams: PushListV3CellUIParameters) {
        mPushDate = findViewById(R.id.tv_push_cell_date)
        mPushTitle = findViewById(R.id.tv_push_cell_title)

        // The direction is read from Settings for the section id, not carried as a field of the
        // parameters.
        isRtl = Settings.getGbsettingsSectionsIsrtl(uiParams.sectionId)
        mPushDate.gbSettingsFont = uiParams.textFont
        mPushTitle.gbSettingsFont = uiParams.titleFont
        (findViewById<GBSeparator>(R.id.view_separator)).color = uiParams.separatorColor
    }

    /**
     * The fonts and colour for every row of one section; as a data class, instances compare equal
     * by their four values.
     */
    data class PushListV3CellUIParameters(
            val sectionId: String?,
            val textFont: GBSettingsFont,
            val titleFont: GBSettingsFont,
            val separatorColor: Int
    ) : BaseUIParameters()
}
