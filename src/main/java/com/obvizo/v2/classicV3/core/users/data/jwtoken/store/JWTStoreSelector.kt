package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import android.util.Base64
import com.obvizo.redux.BaseStoreSelector
import com.obvizo.v2.core.common.utils.GBLog
import org.json.JSONObject

class JWTStoreSelector(store: JWTStoreManagement) : BaseStoreSelector<JWTStoreManagement>(store) {

    val token: String?
        get() = store.getStateData()?.token

    val refreshToken: String?
        get() = store.getStateData()?.refreshToken

    /**
     * A token is valid while its "exp" claim (seconds) is more than a minute ahead; a token
     * without that claim stays valid until the server refuses it.
     */
    fun isCurrentTokenValid(): Boolean {
        val currentToken = token
        if (currentToken.isNullOrEmpty()) return false
        return try {
            val parts = currentToken.split(".")
            if (parts.size < 2) return true
            val payload = JSONObject(String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))
            !payload.has("exp") || payload.optLong("exp") * 1000 > System.currentTimeMillis() + EXPIRY_MARGIN_MS
        } catch (e: Exception) {
            GBLog.w("JWTStoreSelector", "JWT payload unreadable")
            false
        }
    }

    private companion object {
        const val EXPIRY_MARGIN_MS = 60_000L
    }
}
