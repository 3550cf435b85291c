/*
 * Builds the notifications-off screen on top of SimpleNavbarFragment. onCreateView inflates the
 * layout into contentView and configures the navbar. onViewCreated then styles the background,
 * icon, title and button from the section's push empty-screen settings. The button opens Android's
 * per-app notification settings. The navbar's own back button finishes the host activity.
 */
package com.obvizo.v2.classicV3.core.users.push.fragments

import android.content.Intent
import android.os.Bundle
import android.provider.Settings as AndroidSettings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/**
 * Shown by PushListV3Activity instead of the push history while the app's notifications are
 * turned off: it says so and opens the system's notification settings of the app.
 */
class PushDisabledV3Fragment : SimpleNavbarFragment() {

    /**
     * This layout is inflated into the base fragment's contentView.
     */
    private val LAYOUT_ID = R.layout.push_disabled_v3_fragment

    companion object {
        /**
         * These two language keys let the texts be overridden. Each lookup also passes a standard
         * language string as its second argument.
         */
        private const val PUSH_DISABLED_KEY = "profileV3PushDisabled"
        private const val PUSH_DISABLED_BUTTON_KEY = "profileV3PushDisabledButton"

        /**
         * Only the section id goes into the arguments. mSectionId, which the settings lookups use,
         * comes from those arguments.
         */
        fun newInstance(sectionId: String): PushDisabledV3Fragment {
            val fragment = PushDisabledV3Fragment()
            fragment.arguments = fragment.createBundle(sectionId, -1)
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        inflater.inflate(LAYOUT_ID, contentView, true)
        // The navbar is configured right after inflation, before the view is returned.
        setupNavbar()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.push_disabled_container).setBackgroundColor(
            Settings.getGbsettingsSectionsPushEmptyScreensListBackgroundColor(mSectionId)
        )
        // The settings icon provides both an image and a colour, which are combined into one
        // bitmap.
        val icon = Settings.getGbsettingsSectionsPushEmptyScreenNoPushIcon(mSectionId)
        view.findViewById<GBImageView>(R.id.push_disabled_icon).setImageBitmap(
            UiUtils.generateSettingsImageBitmap(icon.image, icon.color)
        )
        view.findViewById<GBTextView>(R.id.push_disabled_title).apply {
            setGBSettingsFont(Settings.getGbsettingsSectionsPushEmptyScreenTitlefont(mSectionId))
            text = Languages.getLanguageByKey(PUSH_DISABLED_KEY, Languages.getProfileV3PushHistoryEmpty())
        }
        view.findViewById<GBButtonIcon>(R.id.push_disabled_settings_button).apply {
            // The button is styled as level 1 using the section's edit-button settings.
            styleButtonWithLevel(1, Settings.getGbsettingsSectionsEditbutton(mSectionId))
            setText(Languages.getLanguageByKey(PUSH_DISABLED_BUTTON_KEY, Languages.getProfileV3LinksSettings()))
            setOnClickListener { openNotificationSettings() }
        }
    }

    /** The system page where the user turns the app's notifications back on. */
    private fun openNotificationSettings() {
        val context = requireContext()
        // EXTRA_APP_PACKAGE names this app's package, so the system opens this app's notification
        // page rather than a general list.
        val intent = Intent(AndroidSettings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(AndroidSettings.EXTRA_APP_PACKAGE, context.packageName)
        startActivity(intent)
    }

    private fun setupNavbar() {
        // The base back, menu and home buttons and any right buttons are removed. A single custom
        // back button then closes the whole activity, not just this fragment.
        showBackButton(false)
        showMenuButton(false)
        showHomeButton(false)
        mNavbar.removeRightButtons()
        mNavbar.setTitle(Languages.getProfileV3LinksPush(), true)
        mNavbar.addLeftButton(CommonNavbarButton.createBackButton(context, mSectionId)) { activity?.finish() }
    }

    /**
     * Dragging is turned off for this screen, and the navbar is reported as collapsed.
     */
    override fun isDragEnabled(): Boolean = false

    override fun isNavbarCollapsed(): Boolean = true
}
