/*
 * Rebuilds the user cache on the current sandbox directory prefix plus CACHE_PATH, then dispatches
 * the JWT store's own UpdateCachePathAction, so both stores follow a change of prefix.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.core.common.utils.DiskCache

class UpdateCachePathEffect : BaseSideEffect<Actions.UpdateCachePathAction,UserInfoState>() {

    override suspend fun run(
        action: Actions.UpdateCachePathAction,
        storeState: UserInfoState?
    ): BaseActionStore {

        //Update cache DiskCache
        UserV3StoreManagement.mUserInfoCache = DiskCache(GBApplication.getSandboxDirPrefix() + UserV3StoreManagement.CACHE_PATH)

        //Dispatch Cache Path Update for JWToken.
        JWTStoreManagement.dispatchSynchAction(JWTActions.UpdateCachePathAction())

        //Return the action
        return action
    }
}
