package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3

/**
 * State of UserV3StoreManagement: the logged-in ClassicV3 user (null when logged out), the last
 * user event, whether the user skipped the login screen, and the ids of the user's subscriptions.
 */
data class UserInfoState(
    val user: GBClassicUserV3? = null,
    val userEventType: GBApiUserHelper.UserEventType = GBApiUserHelper.UserEventType.UNKNOWN,
    val hasSkippedLogin: Boolean = false,
    val subscriptions: ArrayList<String> = ArrayList()
)
