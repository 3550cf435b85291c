/*
 * Answers user-session questions for classic V3 by reading the shared user store
 * (UserV3StoreManagement.selectorStore) and exposing its LiveData selectors, and forwards logout
 * and user-detail requests to ClassicUserAuthenticationManager. Nullable store flags are turned
 * into defaults here, so callers get plain booleans and non-null values. It also decides which
 * sections need login and which are blocked for V3 users.
 */
package com.obvizo.v2.classicV3.module.implementations

import androidx.lifecycle.LiveData

import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserManager

class GBClassicV3UserManager : IClassicV3UserManager {

    /**
     * Section types blocked by isSectionAccessible when classic V3 is active.
     */
    private val mRestrictedModuleTypes = arrayOf(
            SettingsConstants.ModuleType.CHAT,
            SettingsConstants.ModuleType.LOYALTY,
            SettingsConstants.ModuleType.CHAT,
            SettingsConstants.ModuleType.COUPONING,
            SettingsConstants.ModuleType.USERLIST
    )

    /**
     * Always false here, as is showUnauthorizedScreen.
     */
    override fun showRootLoginView(): Boolean {
        return false
    }

    override fun getUserLoggedInLiveData(): LiveData<Boolean> {
        // The cast assumes the store is a UserV3AppStoreSelector; any other store type throws
        // ClassCastException, and the same holds for every selector cast below.
        return (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).selectorIsLoggedIn()
    }

    override val userEventLiveData: LiveData<GBApiUserHelper.UserEventType>
        get() = (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).selectorUserEventType()

    override val userEventType: GBApiUserHelper.UserEventType
        get() = UserV3StoreManagement.selectorStore.userEventType ?: GBApiUserHelper.UserEventType.UNKNOWN

    override fun getUserSkippedLoginLiveData(): LiveData<Boolean> {
        return (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).selectorHasSkippedLogin()
    }

    override fun isUserLoggedIn(): Boolean {
        return if (UserV3StoreManagement.selectorStore.isLoggedIn != null) UserV3StoreManagement.selectorStore.isLoggedIn!! else false
    }

    override fun showLoginViewForSection(sectionId: String?): Boolean {
        // Example: a PROFILE_ADVANCED section returns false; any other section returns true unless
        // the user has skipped login, and a null skip flag counts as not skipped.
        return when (Settings.getGbsettingsSectionsType(sectionId) != SettingsConstants.ModuleType.PROFILE_ADVANCED) {
            true -> !(UserV3StoreManagement.selectorStore.hasSkippedLogin ?: false)
            else -> false
        }
    }

    override fun showUnauthorizedScreen(sectionId: String?): Boolean {
        return false
    }

    override fun doLogout() {
        ClassicUserAuthenticationManager.doLogout()
    }

    override val classicUserV3: GBClassicUserV3
        get() = UserV3StoreManagement.selectorStore.user ?: GBClassicUserV3()

    override fun getClassicUserV3Details() {
        ClassicUserAuthenticationManager.getUserDetails()
    }

    override fun isSectionAccessible(sectionId: String?): Boolean {
        // Outside classic V3 every section is accessible. Inside it, for example, a COUPONING
        // section returns false and a PROFILE_ADVANCED section returns true.
        if (GBApiUserHelper.isClassicV3) {
            val sectionType = Settings.getGbsettingsSectionsType(sectionId)
            return !mRestrictedModuleTypes.any { it == sectionType }
        }
        return true
    }

    override fun isCurrentTokenValid(): Boolean {
        return JWTStoreManagement.selectorStore.isCurrentTokenValid()
    }

    override fun getUserAvatarLiveData(): LiveData<GBMedia> {
        return (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).selectorUserAvatar()
    }

    override fun isCachedUserSubscribed(): Boolean {
        return UserV3StoreManagement.selectorStore.isCachedUserSubscribed()
    }

    override fun getUserDetailsResponse(): LiveData<Boolean> {
        return (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).onGetUserDetailsResponseDispatched()
    }
}
