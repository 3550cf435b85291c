/*
 * Declares the classic V3 user state seen by the core: the cached user, login and token checks,
 * section access, logout, and LiveData for details, avatar, login and skipped login.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import androidx.lifecycle.LiveData
import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3

/**
 * API available publically in [GBClassicV3UserManager]
 *
 */
interface IClassicV3UserManager {
    
    val classicUserV3: GBClassicUserV3

    /**
     * Event types come both as LiveData and as a plain current value, so callers can either
     * observe changes or read once.
     */
    val userEventLiveData: LiveData<GBApiUserHelper.UserEventType>

    val userEventType: GBApiUserHelper.UserEventType

    fun isCachedUserSubscribed(): Boolean

    fun getClassicUserV3Details()

    fun isSectionAccessible(sectionId: String?): Boolean

    fun isCurrentTokenValid(): Boolean

    fun showUnauthorizedScreen(sectionId: String?): Boolean

    fun showRootLoginView(): Boolean

    fun showLoginViewForSection(sectionId: String?): Boolean

    fun doLogout()

    fun isUserLoggedIn(): Boolean

    fun getUserDetailsResponse(): LiveData<Boolean>

    fun getUserAvatarLiveData(): LiveData<GBMedia>

    fun getUserLoggedInLiveData(): LiveData<Boolean>

    fun getUserSkippedLoginLiveData(): LiveData<Boolean>

}
