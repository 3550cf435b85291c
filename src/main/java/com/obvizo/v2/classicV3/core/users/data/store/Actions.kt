/*
 * Groups the user store's action classes into three regions: the user itself, requests to the user
 * API, and subscription ids. Each class carries only the data its handling needs, such as
 * credentials, a JSON body, a file to upload or a list of ids. OnAPIResponse then reports which
 * request ended and whether it succeeded.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import org.json.JSONObject

/**
 * Actions of UserV3StoreManagement. Those with a side effect (hasSideEffect) are mapped to it in
 * UserV3StoreManagement.mapSideEffects; the others are only reduced.
 */
class Actions {

    // region User
    class InitializeUser(val user: GBClassicUserV3?) : BaseActionStore(hasSideEffect = true)

    /**
     * ClearUser, LoadUserFromCache, ResetStore, ResetUserAccess and UpdateCachePathAction carry no
     * data, so the action type alone selects what happens.
     */
    class ClearUser : BaseActionStore(hasSideEffect = true)

    class LoadUserFromCache : BaseActionStore(hasSideEffect = true)

    class UpdateUserInfo(val userInfo: JSONObject) : BaseActionStore(hasSideEffect = true)

    class UpdateUserEventType(val userEventType: GBApiUserHelper.UserEventType) : BaseActionStore()

    class UpdateUserHasSkippedLogin(val hasSkippedLogin: Boolean) : BaseActionStore()

    /**
     * Its media may be null. Unlike UpdateUserInfo it declares no side effect, so only the reducer
     * handles it.
     */
    class doUpdateAvatar(val userAvatar: GBMedia?) : BaseActionStore()

    class ResetStore : BaseActionStore(hasSideEffect = true)

    class ResetUserAccess : BaseActionStore(hasSideEffect = true)

    class UpdateCachePathAction : BaseActionStore(hasSideEffect = true)
    // endregion

    // region User API requests
    class Login(val login: String, val password: String, val isOptionalLogin: Boolean) : BaseActionStore(hasSideEffect = true)

    class Logout : BaseActionStore(hasSideEffect = true)

    class Register(
        val name: String,
        val email: String,
        val password: String,
        val acceptedTerms: Boolean,
        val isOptionalLogin: Boolean
    ) : BaseActionStore(hasSideEffect = true)

    /**
     * Delete, Logout, GetUserDetails and DeletePhoto take no arguments, so anything they act on
     * has to come from outside the action.
     */
    class Delete : BaseActionStore(hasSideEffect = true)

    class GetUserDetails : BaseActionStore(hasSideEffect = true)

    class UpdateUserDetails(val userDetails: JSONObject) : BaseActionStore(hasSideEffect = true)

    class UpdateUserPhoto(val photoFile: GBFileToUpload) : BaseActionStore(hasSideEffect = true)

    class DeletePhoto : BaseActionStore(hasSideEffect = true)

    class StartResetPassword(val email: String) : BaseActionStore(hasSideEffect = true)

    /**
     * The jwt travels inside the action itself, separate from the token kept by
     * JWTStoreManagement.
     */
    class ResetPassword(val password: String, val userId: String, val jwt: String) : BaseActionStore(hasSideEffect = true)

    class ChangePassword(val oldPassword: String, val newPassword: String, val userId: String) : BaseActionStore(hasSideEffect = true)

    class UpdatePushToken(val pushToken: String) : BaseActionStore(hasSideEffect = true)

    class DeletePushToken(val pushToken: String) : BaseActionStore(hasSideEffect = true)

    /** The outcome of a user API request, dispatched by its effect once the answer is handled. */
    class OnAPIResponse(val apiRequestType: APIRequestType, val requestSuccess: Boolean) : BaseActionStore()
    // endregion

    // region Subscriptions
    class AddSubscription(val subscriptionId: String) : BaseActionStore(hasSideEffect = true)

    class AddSubscriptions(val subscriptionsIds: List<String>) : BaseActionStore(hasSideEffect = true)

    class SetSubscriptions(val subscriptionsIds: List<String>) : BaseActionStore(hasSideEffect = true)

    class LoadSubscriptionsCache : BaseActionStore(hasSideEffect = true)

    /**
     * Because of the default, ClearSubscriptions() called without arguments sets shouldClearCache
     * to true.
     */
    class ClearSubscriptions(val shouldClearCache: Boolean = true) : BaseActionStore(hasSideEffect = true)
    // endregion
}
