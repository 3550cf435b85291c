/*
 * Applies new JSON to the logged-in user held in state, saves that user's full JSON as the cached
 * user file, and refreshes the shared GBAppUser from it.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.core.users.data.GBAppUser

class UpdateUserInfoEffect : BaseSideEffect<Actions.UpdateUserInfo, UserInfoState>() {
    override suspend fun run(
        action: Actions.UpdateUserInfo,
        storeState: UserInfoState?
    ): BaseActionStore {

        // Only refresh a user that exists and is logged in.
        if (storeState?.user == null || UserV3StoreManagement.getSelectorStore().getIsLoggedIn() != true) {
            return action
        }

        //Refresh the User with new data.
        storeState?.user?.refreshUserFromJson(action.userInfo)
        // Written under USERV3_INFO, the same file ClearUserEffect blanks.
        UserV3StoreManagement.mUserInfoCache.saveText(
            storeState?.user?.jsonObject.toString(),
            UserV3StoreManagement.USERV3_INFO
        )

        GBAppUser.instance().refreshAppUserFromClassicUserV3(storeState?.user)

        return action
    }
}
