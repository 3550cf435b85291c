/*
 * Shows a screen of push-notification switches for one section, loads them from the data layer and
 * saves them through PushV3Manager. onViewCreated binds and styles the views from Settings for
 * mSectionId, builds the navbar with a disabled save button, then displayPushSettings asks
 * DataManager to load settings with this fragment as the callback. onSettingsLoaded turns each
 * group of settings into PushSettingsV3Cell rows appended to mSettingsList, then reveals the list
 * and enables save. Tapping save splits the cells' push ids by switch state and sends them;
 * onSucess closes the activity, while onError hides the loader and shows a toast.
 */
package com.obvizo.v2.classicV3.core.users.push.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.push.data.PushV3Manager
import com.obvizo.v2.classicV3.core.users.push.views.PushSettingsV3Cell
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.utils.ui.applyNavbarHeightAsMarginTop
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.GBPushSetting
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * Acts as its own PushSettingsCallback, so load and save results come back through
 * onSettingsLoaded, onSucess and onError.
 */
class PushSettingsV3Fragment : SimpleNavbarFragment(), IDataManager.PushSettingsCallback  {

    private val LAYOUT_ID = R.layout.push_settings_v3_fragment

    private lateinit var mScrollView: ObservableScrollView
    private lateinit var mSettingsContainer: GBRelativeLayout
    private lateinit var mTitle: GBTextView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mSettingsList: LinearLayout

    /**
     * Cells grouped by push section key in insertion order, filled alongside mSettingsList; the
     * save handler reads the list's children rather than this map.
     */
    private val mSettingsCells = HashMap<String, ArrayList<PushSettingsV3Cell>>()

    /**
     * Created in setupNavbar and left disabled until a non-empty settings map arrives, so save
     * cannot run before any cells exist.
     */
    private var mSaveButton: CommonNavbarButton? = null

    init {
        recoverBundle(arguments)
    }

    companion object {
        fun newInstance(sectionId: String): PushSettingsV3Fragment {
            val fragment = PushSettingsV3Fragment()
            val args = Bundle()
            // The section id travels in the arguments bundle under "sectionId"; mSectionId, used
            // below for colors, fonts, RTL and animation, is not declared in this class.
            args.putString("sectionId", sectionId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Inflates the screen into the base class's contentView with attach set to true, and
        // returns the base view so it stays the root.
        inflater.inflate(LAYOUT_ID, contentView, true)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mScrollView = view.findViewById(R.id.push_v3_settings_scrollview)
        mSettingsContainer = view.findViewById(R.id.push_v3_settings_container)
        mTitle = view.findViewById(R.id.push_v3_settings_title)
        mProgressBar = view.findViewById(R.id.push_v3_settings_loader)
        mSettingsList = view.findViewById(R.id.push_v3_settings_list)

        mSettingsContainer.isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId)

        // Offsets the container by the navbar height so the first row does not start under the
        // navbar.
        mSettingsContainer.applyNavbarHeightAsMarginTop(mNavbar)

        mScrollView.setBackgroundColor(Settings.getGbsettingsSectionsPushSettingsListbackgroundcolor(mSectionId))

        mTitle.setGBSettingsFont(Settings.getGbsettingsSectionsPushSettingsTextfont(mSectionId))
        mTitle.text = Languages.getProfileV3PushSettingsSubtitle()

        // The navbar, and with it mSaveButton, is built before loading starts, so onSettingsLoaded
        // has a button to enable.
        setupNavbar()
        attachNavbarToScroll(mScrollView)

        displayPushSettings()
    }

    override fun isCoverTransition(): Boolean {
        return Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER
    }

    override fun isDragEnabled(): Boolean = false

    override fun isNavbarCollapsed(): Boolean = true

    fun setupNavbar() {
        showMenuButton(false)
        showHomeButton(false)
        showBackButton(false)

        mNavbar.removeRightButtons()

        // A cover transition gets a back button that finishes with a swipe animation; any other
        // transition gets a close button that finishes the activity.
        val leftButton = if (isCoverTransition()) {
            CommonNavbarButton.createDetailsBackButton(context, mSectionId)
        } else {
            CommonNavbarButton.createCloseButton(context, mSectionId)
        }
        leftButton.contentDescription = Languages.getAccessibilityProfileV3PushSettingsClose()

        mNavbar.addLeftButton(leftButton) {
            if (isCoverTransition()) {
                finishWithSwipeAnimation()
            } else {
                requireActivity().finish()
            }
        }

        mNavbar.setTitle(Languages.getProfileV3PushSettingsNavbarTitle(), true)

        mSaveButton = CommonNavbarButton(activity)
        mSaveButton?.initUI(Languages.getProfileV3PushSettingsSave(), NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null)
        mSaveButton?.isEnabled = false
        mNavbar.addRightButton(mSaveButton) {
            val pushNotificationsToSend = ArrayList<String>()
            val pushNotificationsToRemove = ArrayList<String>()
            val childCount = mSettingsList.childCount
            // Walks the children in display order; cells built with a null pushId (switchless
            // headers) are skipped, and every other cell goes into exactly one list by its switch.
            // Example: header(null), A on, B off gives send [A] and remove [B].
            for (i in 0 until childCount) {
                val view = mSettingsList.getChildAt(i)
                val child = mSettingsList.getChildAt(i) as? PushSettingsV3Cell
                if (child != null && view is PushSettingsV3Cell) {
                    val pushId = view.mPushId
                    if (pushId != null) {
                        if (view.isSwitchEnabled())
                            pushNotificationsToSend.add(pushId)
                        else
                            pushNotificationsToRemove.add(pushId)
                    }
                }
            }
            // Both lists go out with this fragment as callback, so a successful save ends in
            // onSucess.
            PushV3Manager.sendPushSettings(this, pushNotificationsToSend, pushNotificationsToRemove)
        }
    }

    fun displayPushSettings() {
        // Without a network no request is made; onError hides the loader and toasts the generic
        // error title.
        if (GBNetworkManager.isNetworkAvailable()) {
            DataManager.instance().loadProfilePushSettings(this)
        } else {
            onError(Languages.getErrorTitle())
        }
    }

    override fun onSucess() {
        // A successful save closes the whole hosting activity, not just this fragment.
        requireActivity().finish()
    }

    override fun onSettingsLoaded(settings: Map<String, List<GBPushSetting>>) {
        // An empty map only hides the loader; the list stays hidden and save stays disabled.
        if (settings.isNotEmpty()) {
            // Cast to mutable ArrayLists because the multi-setting branch below removes the
            // top-level entry from its section before iterating the rest.
            @Suppress("UNCHECKED_CAST")
            val orderedPushSettings = GBProfileUtils.orderPushSettingsAlphabetically(settings) as MutableMap<String, ArrayList<GBPushSetting>>

            for (key in orderedPushSettings.keys) {
                val section = orderedPushSettings[key] as ArrayList<GBPushSetting>
                // The key's list must exist before any cell for it is generated, since
                // generatePushSettingsCell adds through a safe call.
                if (!mSettingsCells.containsKey(key)) mSettingsCells[key] = ArrayList()
                // With a single setting: if it belongs to a subsection (index above -1), a
                // switchless header row comes first and then the setting's row; with index -1 the
                // setting itself is the section's top row.
                if (section.size == 1) {
                    with(section[0]) {
                        if (subSectionIndex > -1) {
                            generatePushSettingsCell(null, key, -1, false, false, null)
                            generatePushSettingsCell(id, key, subSectionIndex, true, isEnabled, null)
                        } else {
                            generatePushSettingsCell(id, key, -1, true, isEnabled, null)
                        }
                    }
                } else {
                    // The first entry with subSectionIndex -1 becomes the top row and is removed
                    // so the loop does not repeat it; if none exists a switchless header stands
                    // in. Example: [top(-1), a(0), b(1)] gives rows top, a, b; [a(0), b(1)] gives
                    // header, a, b.
                    val index = section.indexOfFirst { it.subSectionIndex == -1 }
                    if (index != -1) {
                        with(section[index]) {
                            generatePushSettingsCell(id, key, -1, true, isEnabled, null)
                        }
                        section.removeAt(index)
                    } else {
                        generatePushSettingsCell(null, key, -1, false, false, null)
                    }
                    for (setting in section) {
                        with(setting) {
                            generatePushSettingsCell(id, key, subSectionIndex, true, isEnabled, null)
                        }
                    }
                }
            }

            // Rows are all built, so the list is shown and saving is allowed.
            mProgressBar.visibility = View.GONE
            mSettingsList.visibility = View.VISIBLE
            mSaveButton?.isEnabled = true
        } else {
            mProgressBar.visibility = View.GONE
        }
    }

    /**
     * Generate push settings cell and add it to the push settings list & cells list
     *
     * @param pushSectionId section ID of push settings section
     * @param pushSubsectionIndex subsection index of push settings section
     */
    private fun generatePushSettingsCell(pushId: String?,
                                         pushSectionId: String,
                                         pushSubsectionIndex: Int,
                                         showSwitch: Boolean,
                                         switchEnabled: Boolean,
                                         fakeText: String?) {
        val pushSettingsCell = PushSettingsV3Cell(requireContext())
        pushSettingsCell.initUI(mSectionId, pushId, pushSectionId, pushSubsectionIndex, showSwitch, switchEnabled, fakeText)
        // The list was created in onSettingsLoaded for this key; a key without one would skip the
        // map but still add the view.
        mSettingsCells[pushSectionId]?.add(pushSettingsCell)

        // The order of addView is both the display order and the order the save handler reads the
        // cells.
        mSettingsList.addView(pushSettingsCell)
    }

    /**
     * Shared by load failures, save failures and the no-network path; it leaves the list's
     * visibility and the save button as they were.
     */
    override fun onError(message: String?) {
        mProgressBar.visibility = View.GONE
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }
}
