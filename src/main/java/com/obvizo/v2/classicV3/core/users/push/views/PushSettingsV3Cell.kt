/*
 * A settings row showing the title of a target section or subsection, with an optional tinted
 * switch. initUI must run first, because it binds the lateinit views. It then applies the
 * section's layout direction, indents for a subsection, sets the title, tints the switch, and
 * finally sets the switch state or hides it. isSwitchEnabled reads the switch directly, so calling
 * it before initUI throws. Every change of the switch triggers toggle feedback, and the chosen
 * state is only read back by the caller.
 */
package com.obvizo.v2.classicV3.core.users.push.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.core.graphics.drawable.DrawableCompat
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.Settings

class PushSettingsV3Cell : GBLinearLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    val LAYOUT_ID = R.layout.push_settings_v3_cell

    private lateinit var mTitle: GBTextView
    private lateinit var mSwitch: Switch
    private lateinit var mSeparator: GBSeparator
    /**
     * Resolved from sectionId in initUI and applied both to this row and to its inner info layout.
     */
    var mIsRtl: Boolean = false
    var mPushId: String? = null

    init {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
    }

    fun initUI(sectionId: String,
               pushId: String?,
               targetSectionId: String?,
               targetSubsectionIndex: Int,
               showSwitch: Boolean,
               switchEnabled: Boolean,
               fakeText: String?) {
        mTitle = findViewById(R.id.push_settings_v3_title)
        mSwitch = findViewById(R.id.push_settings_v3_switch)
        mSeparator = findViewById(R.id.push_settings_v3_separator)
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        mPushId = pushId

        isRtl = mIsRtl
        (findViewById<GBLinearLayout>(R.id.push_settings_v3_infos)).isRtl = mIsRtl

        // An index above -1 means the target is a subsection. The title's start padding then grows
        // by the extra dimension, and the separator's start margin is set to that new padding. For
        // example, a padding of 16 plus an extra 8 gives a margin of 24.
        if (targetSubsectionIndex > -1) {
            mTitle.setPaddingRelative(
                    mTitle.paddingStart + GBApplication.getAppResources().getDimensionPixelSize(R.dimen.push_settings_cell_additional_padding),
                    mTitle.paddingTop,
                    mTitle.paddingEnd,
                    mTitle.paddingBottom)
            // The layout params are reassigned after the change so that the new margin takes
            // effect.
            val layoutParams = mSeparator.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.marginStart = mTitle.paddingStart
            mSeparator.layoutParams = layoutParams
        }

        // The font comes from the hosting sectionId, while the text comes from targetSectionId,
        // and from the subsection index when there is one.
        mTitle.gbSettingsFont = Settings.getGbsettingsSectionsPushSettingsTitlefont(sectionId)
        if (targetSubsectionIndex > -1) {
            mTitle.text = Settings.getGbsettingsSectionsSubsectionsTitle(targetSectionId, targetSubsectionIndex)
        } else {
            mTitle.text = Settings.getGbsettingsSectionsTitle(targetSectionId)
        }

        // This must follow the view lookups because it uses mSwitch. Since it installs the
        // listener before isChecked is set below, an initial state that differs from the current
        // one also triggers the feedback.
        configureSwitch(sectionId)

        if (showSwitch) {
            mSwitch.isChecked = switchEnabled
        } else {
            // A hidden switch keeps the checked state it already had, and isSwitchEnabled still
            // reports that state.
            mSwitch.visibility = View.GONE
        }

        mSeparator.color = Settings.getGbsettingsSeparatorcolor()
    }

    fun configureSwitch(sectionId: String) {
        // A ColorStateList uses the first matching entry. The negated attribute matches every
        // unchecked state, and the second entry matches checked.
        val states = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))

        val selectedColor = Settings.getGbsettingsSectionsPushSettingsToggleSelectedColor(sectionId)

        val colorThumb = intArrayOf(Color.BLACK, selectedColor)

        // The track colours are the thumb colours at half opacity: black when off and the
        // section's selected colour when on.
        val colorTrack = intArrayOf(UiUtils.addOpacity(Color.BLACK, 0.5f), UiUtils.addOpacity(selectedColor, 0.5f))

        val thumbWrapper = DrawableCompat.wrap(mSwitch.thumbDrawable)
        DrawableCompat.setTintList(thumbWrapper, ColorStateList(states, colorThumb))

        val trackWrapper = DrawableCompat.wrap(mSwitch.trackDrawable)
        DrawableCompat.setTintList(trackWrapper, ColorStateList(states, colorTrack))

        // This runs on both user and programmatic changes, and it only plays feedback without
        // storing the new state.
        mSwitch.setOnCheckedChangeListener { _, _ ->
            ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.SELECTTOGGLE, mSwitch)
        }

    }

    fun isSwitchEnabled() = mSwitch.isChecked
}
