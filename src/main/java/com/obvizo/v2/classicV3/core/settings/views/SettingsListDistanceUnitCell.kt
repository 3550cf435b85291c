/*
 * A settings row that adds an end-aligned distance unit label to its parent row and cycles that
 * label between kilometres and miles. The constructor puts the label into a container from the
 * layout the parent constructor already inflated, so it only works after super has run.
 * initDistanceUnit colours the label and makes the whole row clickable. setDistanceUnit keeps the
 * stored unit and the shown text in step, so the label stays empty until it or nextUnitValue is
 * first called.
 */
package com.obvizo.v2.classicV3.core.settings.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages

class SettingsListDistanceUnitCell : SettingsListV3Cell{
    private var distanceUnit: DistanceUnit = DistanceUnit.KILOMETERS
    val distanceUnitTextView = GBTextView(context)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        distanceUnitTextView.textAlignment = TEXT_ALIGNMENT_VIEW_END
        // The container is in the layout inflated by SettingsListV3Cell's constructor, which runs
        // before this body.
        val container = findViewById<LinearLayout>(R.id.settings_cell_additional_container)
        container.addView(distanceUnitTextView, layoutParams)
    }

    fun initDistanceUnit(selectedUnitColor: Int, clickListener: OnClickListener) {
        distanceUnitTextView.setTextColor(selectedUnitColor)
        setOnClickListener(clickListener)
    }

    // Cycles to the next unit, wrapping back to the first one
    fun nextUnitValue(): DistanceUnit {
        // Example: from MILES (index 1) this gives 2, which equals the size of 2, so the next line
        // picks index 0, KILOMETERS.
        val newPosition = DistanceUnit.values().indexOf(distanceUnit) + 1
        val unit = DistanceUnit.values()[if(newPosition >= DistanceUnit.values().size) 0 else newPosition]
        setDistanceUnit(unit)
        return unit
    }

    fun getDistanceUnit(): DistanceUnit {
        return distanceUnit
    }

    fun setDistanceUnit(unit: DistanceUnit) {
        this.distanceUnit = unit
        distanceUnitTextView.text = unit.languageString
    }

    /**
     * Each label string is read once, when the enum class is first initialised, and stays fixed
     * after that.
     */
    enum class DistanceUnit(val languageString: String) {
        KILOMETERS(Languages.getProfileV3SettingsDistanceKm()),
        MILES(Languages.getProfileV3SettingsDistanceMiles())
    }
}
