package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import com.obvizo.v2.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.data.Settings

/**
 * Shown in place of a feature the device can't offer now (no camera, camera refused): an icon, a
 * title and a subtitle on the section's background, in the section's fonts. Screens set the
 * icon and texts that tell their case.
 */
class CustomInactiveSectionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : GBLinearLayout(context, attrs, defStyleAttr) {

    val customInactiveSectionIcon: ImageView
    val customInactiveSectionTitle: GBTextView
    val customInactiveSectionSubTitle: GBTextView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.custom_inactive_section_view, this, true)
        customInactiveSectionIcon = findViewById(R.id.custom_inactive_section_icon)
        customInactiveSectionTitle = findViewById(R.id.custom_inactive_section_title)
        customInactiveSectionSubTitle = findViewById(R.id.custom_inactive_section_subtitle)
    }

    /** Styles the view for the section and puts back the default title. */
    fun refreshUI(sectionId: String?) {
        setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(sectionId))
        customInactiveSectionTitle.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(sectionId))
        customInactiveSectionSubTitle.setGBSettingsFont(Settings.getGbsettingsSectionsSubtitlefont(sectionId))
        customInactiveSectionTitle.setText(R.string.custom_inactive_section_title)
    }
}
