/*
 * Builds the account block of the profile edition as a vertical LinearLayout. The block inflates
 * its own layout on construction, but its buttons exist only once initUI has run. initUI looks up
 * the two buttons and styles them with the section's title font. It wires one button to open the
 * password activity and the other to a confirmation dialog, whose Yes button calls
 * ClassicUserAuthenticationManager.doDelete.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.views

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.profile.edit.activity.ChangePasswordAdvancedActivity
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/**
 * The account part of the profile edition: change the password, delete the account (after a
 * confirmation).
 */
class EditProfileAccountSettingsContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These are lateinit, so touching them before initUI throws.
     */
    private lateinit var mChangePasswordButton: GBButton
    private lateinit var mDeleteAccountButton: GBButton

    init {
        orientation = VERTICAL
        // Inflating with attachToRoot true places the layout's views directly inside this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.edit_profile_account_settings_container, this, true)
    }

    fun initUI(sectionId: String?) {
        mChangePasswordButton = findViewById(R.id.edit_profile_change_password_btn)
        mDeleteAccountButton = findViewById(R.id.edit_profile_delete_account_btn)
        // The separator takes the global separator colour, not a section-specific one.
        findViewById<FrameLayout>(R.id.view_separator).setBackgroundColor(Settings.getGbsettingsSeparatorcolor())

        // The same section title font is applied to both buttons. Their backgrounds are cleared so
        // they render as text links.
        val font = Settings.getGbsettingsSectionsTitlefont(sectionId)
        mChangePasswordButton.setGBSettingsFont(font)
        mChangePasswordButton.background = null
        mChangePasswordButton.text = Languages.getProfileV3EditPasswordTitle()
        mChangePasswordButton.setOnClickListener { ChangePasswordAdvancedActivity().startActivity(context, sectionId) }

        mDeleteAccountButton.setGBSettingsFont(font)
        mDeleteAccountButton.background = null
        mDeleteAccountButton.text = Languages.getDeleteAccount()
        mDeleteAccountButton.setOnClickListener { confirmDelete() }
    }

    /**
     * Both buttons dismiss the dialog. Only Yes triggers the deletion, which runs before the
     * dismiss.
     */
    private fun confirmDelete() {
        AlertDialog.Builder(context)
            .setMessage(Languages.getAccountWillBeDeleted())
            .setPositiveButton(Languages.getYes()) { dialog, _ ->
                ClassicUserAuthenticationManager.doDelete()
                dialog.dismiss()
            }
            .setNegativeButton(Languages.getNo()) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
