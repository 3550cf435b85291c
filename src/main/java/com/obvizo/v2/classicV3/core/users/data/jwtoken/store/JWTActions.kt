package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseActionStore

class JWTActions {

    /** Renews the JWT: the user's through its refresh token, or an anonymous one for a guest. */
    class RefreshJWTokenAction : BaseActionStore(hasSideEffect = true)

    /** Fetches an anonymous JWT for a guest; without forceRefresh a still valid token is kept. */
    class GetAnonymousTokenAction(val forceRefresh: Boolean) : BaseActionStore(hasSideEffect = true)

    class SetJWTokenAction(val token: String) : BaseActionStore(hasSideEffect = true)

    class SetRefreshTokenAction(val refreshToken: String) : BaseActionStore(hasSideEffect = true)

    class ClearJWTokenAction : BaseActionStore(hasSideEffect = true)

    class ResetJWTToken : BaseActionStore(hasSideEffect = true)

    class UpdateCachePathAction : BaseActionStore()
}
