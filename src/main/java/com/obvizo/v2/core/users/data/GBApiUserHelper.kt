/*
 * Tells the rest of the app whether a user is logged in, which login or unauthorized screen a
 * section needs, and whether a section is permitted. Most answers first check isClassicV3. When it
 * is true, the ClassicV3 module's user manager answers. Otherwise the answer comes from
 * GBApiUserManager, GBAppUser and the per-section settings. The helper also keeps the last valid
 * login and the last user-refresh time in a private shared-preferences file.
 */
package com.obvizo.v2.core.users.data

import android.app.Activity
import androidx.lifecycle.LiveData
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager

object GBApiUserHelper {

    enum class UserEventType {
        LOGGEDIN,
        LOGGEDOUT,
        UNKNOWN
    }

    /**
     * This is true only when the configured login type is CLASSICV3 and the ClassicV3 module is
     * also activated.
     */
    val isClassicV3: Boolean
        get() {
            return Settings.getGbsettingsLoginType() == SettingsConstants.UserApiType.CLASSICV3 && GBClassicV3ModuleManager.isModuleActivated
        }

    val isLoggedIn: Boolean
        get() {
            if(isClassicV3) {
                return GBClassicV3ModuleManager.bridgeImplementation
                    .classicV3UserManager.isUserLoggedIn()
            }

            // Both the manager's logged-in flag and a user id that passes Utils.isStringValid are
            // required.
            return GBApiUserManager.instance().mIsLoggedIn && Utils.isStringValid(GBAppUser.instance().userId)
        }

    /**
     * The result is true at once when user groups are disabled, or when the section is not root
     * and is not restricted by path. Otherwise every id in the section's path must pass hasRights.
     * For example, path "a/b/c" is checked as a, b and c, and a failure on b returns false. With
     * no usable path, only the section itself is checked.
     */
    fun hasRightsWithsPath(sectionId: String?): Boolean {
        if (Settings.getGbsettingsUsergroupsdisabled()) {
            return true
        }

        if (Utils.isStringValid(sectionId)) {
            if (sectionId != null && !sectionId.contentEquals("root") && !Settings.getGbsettingsSectionsIsrestrictedWithPath(sectionId))
                return true
        }

        val path = NavigationAndDetailsFactory.instance().getPathToSection(sectionId)
        if (!Utils.isStringValid(path))
            return hasRights(sectionId)

        val sectionsIds = path!!.split("/".toRegex()).toTypedArray()
        for (sectionId2 in sectionsIds) {
            if (!hasRights(sectionId2))
                return false
        }

        return true
    }

    private fun hasRights(sectionId: String?): Boolean {
        // A valid classic user is judged by its own per-section authorization. Without such a
        // user, a section passes only if the settings mark it unrestricted.
        return if (GBAppUser.instance().isValidClassicUser) GBAppUser.instance().classicUser.hasAuthorizationForSection(sectionId)
        else !Settings.getGbsettingsSectionsIsrestricted(sectionId)
    }

    fun showRootLoginView(): Boolean {
        if(isClassicV3) {
            return GBClassicV3ModuleManager.bridgeImplementation
                .classicV3UserManager.showRootLoginView()
        }

        // The root login is shown only to a user who is neither logged in nor has skipped.
        return !isLoggedIn && !GBApiUserManager.instance().mHasSkipped
    }

    fun showLoginViewForSection(sectionId: String?): Boolean {
        if(isClassicV3) {
            return GBClassicV3ModuleManager.bridgeImplementation
                .classicV3UserManager.showLoginViewForSection(sectionId)
        }

        val type = Settings.getGbsettingsSectionsType(sectionId)
        return when {
            // Profile, chat, loyalty and commerce-profile sections ask for login whenever the user
            // is logged out, even after a skip. Any other section asks only if the user is logged
            // out and has not skipped.
            type == SettingsConstants.ModuleType.PROFILE || type == SettingsConstants.ModuleType.CHAT || type == SettingsConstants.ModuleType.LOYALTY || type == SettingsConstants.ModuleType.PROFILE_COMMERCE -> !isLoggedIn

            isLoggedIn || GBApiUserManager.instance().mHasSkipped -> false
            else -> true
        }
    }

    /** Under ClassicV3, the chat, loyalty, couponing and members sections are closed to its members. */
    fun isSectionAccessible(sectionId: String?): Boolean {
        if(isClassicV3) {
            return GBClassicV3ModuleManager.bridgeImplementation
                .classicV3UserManager.isSectionAccessible(sectionId)
        }

        return true
    }

    /** The app has members: its settings name a login (gbsettings → login → type). */
    val hasLogin: Boolean
        get() = Utils.isStringValid(Settings.getString<String?>(Settings.getObject(Settings.getGbsettings(), "login"), "type", null))

    fun showUnauthorizedScreen(sectionId: String?): Boolean {
        if(isClassicV3) {
            return GBClassicV3ModuleManager.bridgeImplementation
                .classicV3UserManager.showUnauthorizedScreen(sectionId)
        }

        // The screen is shown only to a logged-in user who has not skipped and lacks rights along
        // the section's path. It is never shown for profile sections.
        return Settings.getGbsettingsSectionsType(sectionId) != SettingsConstants.ModuleType.PROFILE &&
                Settings.getGbsettingsSectionsType(sectionId) != SettingsConstants.ModuleType.PROFILE_COMMERCE &&
                isLoggedIn && !GBApiUserManager.instance().mHasSkipped &&
                !hasRightsWithsPath(sectionId)
    }

    val lastValidLogin: String?
        get() {
            // This reads the same preferences file that setLastValidLogin writes, and returns null
            // until a login has been stored.
            return GBApplication.getAppContext()
                    .getSharedPreferences(GBApplication.getSandboxDirPrefix()
                            + CommonConstants.STAT_SHARED_PREFERENCES,
                            Activity.MODE_PRIVATE)
                    .getString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, null)
        }

    fun setLastValidLogin(login: String) {
        GBApplication.getAppContext()
                .getSharedPreferences(GBApplication.getSandboxDirPrefix()
                        + CommonConstants.STAT_SHARED_PREFERENCES,
                        Activity.MODE_PRIVATE)
                .edit().putString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, login).commit()
    }

    val lastRefreshUserTime: Long
        get() {
            // The value is 0 until setLastRefreshUserTimeToNow stores a System.currentTimeMillis
            // timestamp.
            return GBApplication.getAppContext()
                    .getSharedPreferences(GBApplication.getSandboxDirPrefix()
                            + CommonConstants.STAT_SHARED_PREFERENCES,
                            Activity.MODE_PRIVATE)
                    .getLong(CommonConstants.LOGIN_LAST_CONNECTION_TIMESTAMP, 0)
        }

    fun setLastRefreshUserTimeToNow() {
        GBApplication.getAppContext()
                .getSharedPreferences(GBApplication.getSandboxDirPrefix()
                        + CommonConstants.STAT_SHARED_PREFERENCES,
                        Activity.MODE_PRIVATE)
                .edit().putLong(CommonConstants.LOGIN_LAST_CONNECTION_TIMESTAMP, System.currentTimeMillis()).commit()
    }

    val userEventLiveData: LiveData<UserEventType>
        get() {
            if(isClassicV3) {
                return GBClassicV3ModuleManager.bridgeImplementation
                    .classicV3UserManager.userEventLiveData
            }

            return GBApiUserManager.instance().mUserEvent
        }


    val userEventType: UserEventType
        get() {
            if(isClassicV3) {
                return GBClassicV3ModuleManager.bridgeImplementation
                    .classicV3UserManager.userEventType
            }

            // A LiveData that holds no value yet is reported as UNKNOWN.
            return GBApiUserManager.instance().mUserEvent.value ?: UserEventType.UNKNOWN
        }

    /**
     * This is true only for a valid ClassicV3 app user while the network is available.
     */
    fun shouldGetUserV3(): Boolean {
        if (!GBAppUser.instance().isValidClassicUserV3) {
            return false
        } else if (!GBNetworkManager.isNetworkAvailable()) {
            return false
        } else {
            return true
        }
    }

    fun isAdsDisabledForUser() : Boolean {
        // Outside ClassicV3, ads are never disabled for the user.
        return if(isClassicV3) {
            isAdsDisabledForCachedUser()
        } else false
    }

    fun isAdsDisabledForCachedUser() : Boolean {
        // All three must hold: ClassicV3 is active, the cached user is subscribed, and the
        // selector store's IAP ads-disabled flag is set.
        return isClassicV3 &&
                GBClassicV3ModuleManager.bridgeImplementation.classicV3UserManager.isCachedUserSubscribed() &&
                ClassicAppInfoStoreManagement.getSelectorStore().getIAPAdsDisabled()
    }
}
