/*
 * Builds the settings list for one section and wires each entry to its action. The section id
 * comes from the fragment arguments in onCreate, and every colour, font, icon and visibility flag
 * in onCreateView is looked up with it. The distance unit and consent cells appear only when their
 * settings allow. The clear-cache and delete-cache cells are always added, and a credits block
 * appears only when the section has credits content. The distance unit choice is stored as a
 * boolean in shared preferences, and onResume reads it back each time so the cell matches what is
 * stored.
 */
package com.obvizo.v2.classicV3.core.settings.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.settings.activities.SettingsListV3Activity
import com.obvizo.v2.classicV3.core.settings.views.SettingsListDistanceUnitCell
import com.obvizo.v2.classicV3.core.settings.views.SettingsListV3Cell
import com.obvizo.v2.core.settings.activities.SettingsDetailClassicActivity
import com.obvizo.v2.core.settings.views.SettingsListClassicCell
import com.obvizo.v2.core.settings.views.SettingsListClassicCellContainer
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper
import com.obvizo.v2.core.common.utils.CustomWebViewClient
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoManager
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.searchv4.data.RecentSearchManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.ads.AdsModuleManager
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager

class SettingsListV3Fragment : Fragment() {
    companion object {
        /**
         * Stores the id under the key that onCreate reads. A fragment made without this factory
         * has no arguments, so its section id falls back to an empty string.
         */
        fun newInstance(sectionId: String): SettingsListV3Fragment {
            return SettingsListV3Fragment().apply {
                arguments = Bundle().apply {
                    putString("EXTRA_SECTION_ID", sectionId)
                }
            }
        }
    }

    /**
     * Key for every section-specific Settings lookup. onCreate sets it, and the Fragment lifecycle
     * runs onCreate before onCreateView uses it.
     */
    private var mSectionId = ""
    private val LAYOUT_ID = R.layout.settingsv3_fragment

    /**
     * Stays null unless the section shows the distance unit. Both onResume and the click listener
     * then do nothing.
     */
    private var distanceUnitCell: SettingsListDistanceUnitCell? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSectionId = arguments?.getString("EXTRA_SECTION_ID") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LAYOUT_ID, container, false)
        val scrollContainer = view.findViewById<LinearLayout>(R.id.settings_list_main_container)

        val activity = activity
        // The navbar reacts to scrolling only when the host is SettingsListV3Activity. Under any
        // other host the list scrolls without touching a navbar.
        if (activity is SettingsListV3Activity) {
            val mNavbar = activity.mNavbar
            val scrollView = view.findViewById<ObservableScrollView>(R.id.settings_v3_scroll_view)

            NavbarScrollHelper.Builder(mNavbar)
                .setScrollView(scrollView)
                .setAnimThreshold(0)
                .build()
        }

        // This one colour paints the root view and is also passed to every cell, so all rows share
        // the section's list background.
        val backgroundColor = Settings.getGbsettingsSectionsAppsettingsListbackgroundcolor(mSectionId)
        view.setBackgroundColor(backgroundColor)

        val isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId)
        val separatorColor = Settings.getGbsettingsSeparatorcolor()
        val font = Settings.getGbsettingsSectionsAppsettingsTitlefont(mSectionId)
        val mainContainerParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)

        val showDistanceUnit = Settings.getGbsettingsSectionsShowDistance(mSectionId)
        if (showDistanceUnit) {
            val uiColor = Settings.getGbsettingsSectionsAppsettingsOptionselectedcolor(mSectionId)
            // requireContext throws if the fragment is detached. During onCreateView it is
            // attached, so every cell here can use it.
            distanceUnitCell = SettingsListDistanceUnitCell(requireContext()).apply {
                initCellUI(
                    Settings.getGbsettingsSectionsAppsettingsDistanceicon(mSectionId),
                    Languages.getProfileV3SettingsDistanceUnits(),
                    font,
                    backgroundColor,
                    isRtl)
                // The listener reads the distanceUnitCell field only when clicked. By then the
                // assignment around this apply block has finished, so the field is set.
                initDistanceUnit(uiColor, distanceUnitListener())
            }

            // The safe call skips adding when the layout has no view with that container id. The
            // cell is still built and kept in distanceUnitCell.
            scrollContainer?.addView(distanceUnitCell, mainContainerParams)
        }

        // Both conditions are needed: the feature flag must be on and a consent app id must be
        // present.
        val hasConsentFormFeatureValid = Settings.getGbsettingsTcFormEnabled() && Utils.isStringValid(Settings.getGbsettingsConsentAppId())
        if (hasConsentFormFeatureValid) {
            SettingsListV3Cell(requireContext()).apply {
                initCellUI(
                    Settings.getGbsettingsSectionsAppsettingsConsenticon(mSectionId),
                    Languages.getProfileV3SettingsConsent(),
                    font,
                    backgroundColor,
                    isRtl)

                setOnClickListener(consentListener())

                scrollContainer?.addView(this, mainContainerParams)
            }
        }

        // The separator divides the optional entries from the cache entries and is added only when
        // at least one optional entry exists. For example, with no distance cell and a valid
        // consent form, the order is consent, separator, clear cache, delete cache. With neither,
        // the list starts directly with clear cache.
        if (showDistanceUnit || hasConsentFormFeatureValid)
            addSeparator(scrollContainer, separatorColor)

        // The clear-cache and delete-cache cells are added unconditionally, in this order, after
        // any optional cells and separator.
        SettingsListV3Cell(requireContext()).apply {
            initCellUI(
                Settings.getGbsettingsSectionsAppsettingsClearcacheicon(mSectionId),
                Languages.getProfileV3SettingsCacheClear(),
                font,
                backgroundColor,
                isRtl
            )

            setOnClickListener(clearCacheListener())
            scrollContainer?.addView(this, mainContainerParams)
        }

        SettingsListV3Cell(requireContext()).apply {
            initCellUI(
                    Settings.getGbsettingsSectionsAppsettingsDeletecacheicon(mSectionId),
                    Languages.getProfileV3SettingsCacheDelete(),
                    font,
                    backgroundColor,
                    isRtl
            )

            setOnClickListener(deleteCacheListener())
            scrollContainer?.addView(this, mainContainerParams)
        }

        // The section's credits (the classic settings' infos block) open on their own page.
        if (Utils.isStringValid(Settings.getGbsettingsSectionsCreditscontent(mSectionId))) {
            // The container takes its background, title and title font from the section's classic
            // settings values. The cell inside uses the section text font and the app-settings
            // background colour.
            val infos = SettingsListClassicCellContainer(requireContext())
            infos.initContainer(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsTitle(mSectionId),
                Settings.getGbsettingsSectionsTitlefont(mSectionId), isRtl)
            SettingsListClassicCell(requireContext(), requireActivity()).apply {
                initUIWithoutCheckBox(Languages.getLanguageByKey("credits", "Credits"), Settings.getGbsettingsSectionsTextfont(mSectionId), backgroundColor, isRtl)
                // The click passes the same section id to the detail activity, so it shows this
                // section's credits.
                setOnClickListener { SettingsDetailClassicActivity.startActivity(requireActivity(), mSectionId) }
                infos.addView(this)
            }
            scrollContainer?.addView(infos, mainContainerParams)
        }

        return view
    }

    override fun onResume() {
        super.onResume()

        // The preference is re-read on every resume, not only at creation. The cell therefore
        // reflects the stored unit after the screen returns to the foreground. When the key was
        // never written, Utils.useMilesByDefault decides.
        distanceUnitCell?.let { cell ->
            val sharedPreferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
            if (sharedPreferences.getBoolean("favorite_distance_unit_is_miles", Utils.useMilesByDefault())) {
                cell.setDistanceUnit(SettingsListDistanceUnitCell.DistanceUnit.MILES)
            } else {
                cell.setDistanceUnit(SettingsListDistanceUnitCell.DistanceUnit.KILOMETERS)
            }
        }
    }

    /**
     * Lays out a full-width line with the dimen height, and a margin of the same dimen above and
     * below it. With onlyBottomMargin left false, as in the only call here, the space it takes is
     * its height plus twice that margin.
     */
    private fun addSeparator(container: ViewGroup?, color: Int, onlyBottomMargin: Boolean = false) {
        val separatorHeight = resources.getDimensionPixelSize(R.dimen.settings_list_separator_height)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, separatorHeight)
        val topAndBottomMargin = resources.getDimensionPixelSize(R.dimen.settings_list_separator_top_bottom_margin)

        if (!onlyBottomMargin) {
            params.topMargin = topAndBottomMargin
        }
        params.bottomMargin = topAndBottomMargin

        GBSeparator(requireContext()).apply {
            setColor(color)
        }.also {
            container?.addView(it, params)
        }
    }

    /**
     * nextUnitValue is called on the cell itself. When the cell is null, the safe call yields null
     * and the null branch leaves the preference unchanged.
     */
    private fun distanceUnitListener() = View.OnClickListener {
        // The cell switches to the next unit and returns it; persist that choice
        val currentDistanceUnit = distanceUnitCell?.nextUnitValue()

        when (currentDistanceUnit) {
            SettingsListDistanceUnitCell.DistanceUnit.KILOMETERS -> setKilometersAsPreference()
            SettingsListDistanceUnitCell.DistanceUnit.MILES -> setMilesAsPreference()
            null -> {}
        }
    }

    private fun consentListener() = View.OnClickListener {
        // The popup opens only when the ads module is activated and the fragment still has an
        // activity. Otherwise the click has no effect.
        if (AdsModuleManager.getInstance().isModuleActivated()) {

            activity?.let { activity ->
                AdsModuleManager.getInstance().getBridgeImplementation()
                    .tcfv2PopupManager
                    .initTcfv2Popup(activity, true)
            }
        }
    }

    /**
     * Each cache is cleared in turn: recent searches, data items and plugins, images, web view,
     * and app info. The commerce cache is cleared only when that module is activated, and a
     * confirmation toast follows.
     */
    private fun clearCacheListener() = View.OnClickListener {
        RecentSearchManager.getInstance().cleanCache()

        DataManager.instance().clearItemsCache()
        DataManager.instance().clearPluginCache()
        ImageCacheManager.cleanImageCache()
        CustomWebViewClient.clearCache()
        ClassicAppInfoManager.clearCache()

        if (GBCommerceModuleManager.getInstance().isModuleActivated())
            GBCommerceModuleManager.getInstance().bridgeImplementation.clearCache()

        Toast.makeText(activity,
            Languages.getCacheFilesHaveBeenRemoved(),
            Toast.LENGTH_SHORT)
            .show()
    }

    private fun deleteCacheListener() = View.OnClickListener {
        // Only the stored settings timestamp is reset to zero; no cache is cleared here. The toast
        // tells the user the app will update.
        DataManager.instance().settingsTimestamp = 0

        Toast.makeText(activity,
                Languages.getYourAppWillUpdate(),
                Toast.LENGTH_SHORT)
                .show()
    }

    /**
     * Uses the same preference file and key that onResume reads. commit writes synchronously, so
     * the value is stored when this returns.
     */
    private fun setMilesAsPreference() {
        val editor =
                GBApplication.getAppContext().getSharedPreferences(
                        GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                        Context.MODE_PRIVATE).edit()

        editor.putBoolean(
                "favorite_distance_unit_is_miles",
                true
        )

        editor.commit()
    }

    /**
     * Mirrors setMilesAsPreference but writes false. That is the value onResume maps to
     * kilometres.
     */
    private fun setKilometersAsPreference() {
        val editor =
                GBApplication.getAppContext().getSharedPreferences(
                        GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                        Context.MODE_PRIVATE).edit()

        editor.putBoolean(
                "favorite_distance_unit_is_miles",
                false
        )

        editor.commit()
    }

}
