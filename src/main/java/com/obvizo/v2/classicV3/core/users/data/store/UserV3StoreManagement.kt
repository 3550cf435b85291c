/*
 * Runs the user store as a singleton. Its reducer keeps the user, event type, skipped-login flag
 * and subscription ids in UserInfoState, and it maps each action type to a side effect. Those
 * effects call back into it through dispatchSynchAction and share its DiskCache. The reducer and
 * the subscription effects build the same lists, so state and cache hold matching ids. On first
 * use it registers two observers on the main thread and, for classic V3 users, starts loading the
 * cached user.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.data.content.SubscriptionCacheManager
import com.obvizo.v2.classicV3.core.users.data.store.effects.ChangePasswordEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.DeleteEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.DeletePushTokenEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.DeleteUserPhotoEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.GetUserDetailsEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.LoginEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.LogoutEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.RegisterEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.ResetPasswordEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.StartResetPasswordEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.UpdatePushTokenEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.UpdateUserDetailsEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.UpdateUserPhotoEffect
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object UserV3StoreManagement : BaseStoreManagement<UserInfoState, UserV3AppStoreSelector>() {

    override fun getStoreId(): String {
        return UserV3StoreManagement::class.java.simpleName
    }

    /**
     * Every effect in this package reads and writes through this shared cache;
     * UpdateCachePathEffect replaces it, so it must be read fresh at each use. CACHE_PATH is a
     * compile-time constant, so using it before its declaration still works.
     */
    var mUserInfoCache = DiskCache(GBApplication.getSandboxDirPrefix() + CACHE_PATH)

    internal const val USERV3_INFO = "userv3Info.json"
    internal const val CACHE_PATH = "userv3"
    /**
     * Cache key under which every subscription effect stores the id list.
     */
    val USER_SUBS_INFO = "userSubs"

    init {
        // Posted to the main looper because LiveData.observeForever must be called on the main
        // thread; the posted block also runs only after this object's initialisation has
        // completed.
        Handler(Looper.getMainLooper()).post {
            //Observe userEventType
            selectorStore.selectorUserEventType().observeForever(getUserEventObserver())
            selectorStore.selectorGetUserSubscriptions().observeForever(getUserSubscriptionObserver())
            //Init the store with user from cache if any.
            if (GBApiUserHelper.isClassicV3) {
                // Only classic V3 users load from cache; for everyone else the store keeps the
                // empty state from initializeState.
                dispatchAsyncAction(Actions.LoadUserFromCache())
            }
        }
    }

    override fun initializeState(): UserInfoState {
        return UserInfoState()
    }

    override fun factorySelectorStore(): UserV3AppStoreSelector {
        return UserV3AppStoreSelector(this)
    }

    /**
     * Returns a new effect instance for each action; null means the action only passes through
     * reduce. UpdateUserEventType, UpdateUserHasSkippedLogin and doUpdateAvatar have reducer
     * branches but no effect.
     */
    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, UserInfoState>? {
        return when (action) {

            is Actions.InitializeUser -> InitializeUserEffect()
            is Actions.ClearUser -> ClearUserEffect()
            is Actions.Login -> LoginEffect()
            is Actions.Logout -> LogoutEffect()
            is Actions.Register -> RegisterEffect()
            is Actions.Delete -> DeleteEffect()
            is Actions.UpdateUserInfo -> UpdateUserInfoEffect()
            is Actions.UpdateUserPhoto -> UpdateUserPhotoEffect()
            is Actions.DeletePhoto -> DeleteUserPhotoEffect()
            is Actions.StartResetPassword -> StartResetPasswordEffect()
            is Actions.ResetPassword -> ResetPasswordEffect()
            is Actions.UpdatePushToken -> UpdatePushTokenEffect()
            is Actions.DeletePushToken -> DeletePushTokenEffect()
            is Actions.LoadUserFromCache -> LoadUserFromCacheEffect()
            is Actions.GetUserDetails -> GetUserDetailsEffect()
            is Actions.ResetStore -> ResetStoreEffect()
            is Actions.ResetUserAccess -> ResetUserAccessEffect()
            is Actions.UpdateCachePathAction -> UpdateCachePathEffect()
            is Actions.UpdateUserDetails -> UpdateUserDetailsEffect()
            is Actions.ChangePassword -> ChangePasswordEffect()
            is Actions.AddSubscription -> AddSubscriptionEffect()
            is Actions.AddSubscriptions -> AddSubscriptionsEffect()
            is Actions.SetSubscriptions -> SetSubscriptionsEffect()
            is Actions.LoadSubscriptionsCache -> LoadSubscriptionsCacheEffect()
            is Actions.ClearSubscriptions -> ClearSubscriptionsEffect()

            else -> null
        }
    }

    /**
     * Each branch returns a copy of the state. A null state stays null in most branches, but
     * ResetStore and ResetUserAccess build a fresh state, and the two Add branches throw on a null
     * state. Unknown actions return the state unchanged.
     */
    override fun reduce(state: UserInfoState?, action: BaseActionStore): UserInfoState? {
        when (action) {
            //Initialize the user.
            is Actions.InitializeUser -> return state?.copy(user = action.user)
            //Reset the user: User is null.
            is Actions.ClearUser -> return state?.copy(user = null)
            //Update only the event type (No need to update the user itself).
            is Actions.UpdateUserEventType -> return state?.copy(userEventType = action.userEventType)
            //Update user skipped login.
            is Actions.UpdateUserHasSkippedLogin -> return state?.copy(hasSkippedLogin = action.hasSkippedLogin)
            //Reset Store data.
            is Actions.ResetStore -> return UserInfoState()
            is Actions.ResetUserAccess -> return UserInfoState()
            //Update the Avatar
            is Actions.doUpdateAvatar -> {
                // The picture is set on the existing user object, so the previous state sees the
                // change too; the copy only gives a new state wrapper around the same user.
                val tempuser = state?.user
                tempuser?.picture = action.userAvatar
                return state?.copy(user = tempuser)
            }
            is Actions.UpdateUserInfo -> {
                // Replaces the user with one built only from action.userInfo rather than merging
                // into the current user.
                val user = GBClassicUserV3(action.userInfo)
                return state?.copy(user = user)
            }
            is Actions.AddSubscription -> {
                val tempSubs = state?.subscriptions
                // Copy before appending so the previous state's list is not mutated; for example,
                // [a] with id b gives a new [a, b] while the old state still holds [a].
                val subsList = ArrayList(tempSubs!!)
                subsList.add(action.subscriptionId)
                return state!!.copy(
                    subscriptions = subsList
                )
            }
            is Actions.AddSubscriptions -> {
                val tempSubs = state?.subscriptions
                val subsList = ArrayList(tempSubs!!)
                subsList.addAll(action.subscriptionsIds)
                return state!!.copy(
                    subscriptions = subsList
                )
            }
            is Actions.SetSubscriptions -> {
                // Copies the action's list, so later changes to that list do not reach state.
                return state?.copy(
                    subscriptions = ArrayList(action.subscriptionsIds)
                )
            }
            is Actions.ClearSubscriptions -> {
                return state?.copy(
                    subscriptions = ArrayList<String>()
                )
            }
            else -> return state
        }
    }


    private fun getUserEventObserver(): Observer<GBApiUserHelper.UserEventType> {
        // Only LOGGEDOUT reacts: it runs UserLoggedOutCoroutine as the body of a new IO-dispatcher
        // scope that is not tied to any lifecycle; other event types are ignored.
        return Observer { userEventType ->
            if (userEventType == GBApiUserHelper.UserEventType.LOGGEDOUT) {
                val userLoggedOutCoroutine: suspend CoroutineScope.() -> Unit =
                    UserLoggedOutCoroutine()
                CoroutineScope(Dispatchers.IO).launch(block = userLoggedOutCoroutine)
            }
        }
    }

    private fun getUserSubscriptionObserver(): Observer<ArrayList<String>> {
        // Every emitted subscription list goes to SubscriptionCacheManager, so adds, sets and
        // clears all reach it.
        return Observer { userSubs ->
            SubscriptionCacheManager.setSubscriptions(userSubs)
        }
    }
}
