package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

/**
 * Tokens of the ClassicV3 user API: the JWT sent with authenticated requests (a user's or an
 * anonymous one) and the refresh token that renews a user's JWT.
 */
data class JWTStoreState(val token: String? = null, val refreshToken: String? = null)
