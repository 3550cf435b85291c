/*
 * Redux-style store for the JWT and the refresh token. reduce builds the new state for each
 * action. mapSideEffects pairs the refresh and anonymous-token actions with their network effects,
 * and pairs the set, clear and reset actions with SaveJWTokensEffect, which writes the state to
 * disk through saveTokens. The starting state, and the state after a sandbox change, are read from
 * a JSON file in a DiskCache under the sandbox directory.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.effects.GetAnonymousTokenEffect
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.effects.RefreshJWTokenEffect
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.effects.SaveJWTokensEffect
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.GBLog
import org.json.JSONObject

/**
 * Store of the ClassicV3 tokens. They are saved on disk at each change and read back at start.
 */
object JWTStoreManagement : BaseStoreManagement<JWTStoreState, JWTStoreSelector>() {

    private const val CACHE_PATH = "jwtoken"
    internal const val TOKENS_FILE = "jwTokens.json"
    private const val TOKEN = "token"
    private const val REFRESH_TOKEN = "refresh_token"

    /**
     * This is replaced when UpdateCachePathAction is reduced, so later saves and reads use the
     * directory for the prefix in effect at that time.
     */
    var mTokensCache = DiskCache(GBApplication.getSandboxDirPrefix() + CACHE_PATH)
        private set

    override fun getStoreId(): String = JWTStoreManagement::class.java.simpleName

    override fun initializeState(): JWTStoreState = readTokens()

    override fun factorySelectorStore(): JWTStoreSelector = JWTStoreSelector(this)

    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, JWTStoreState>? {
        return when (action) {
            is JWTActions.RefreshJWTokenAction -> RefreshJWTokenEffect()
            is JWTActions.GetAnonymousTokenAction -> GetAnonymousTokenEffect()
            is JWTActions.SetJWTokenAction, is JWTActions.SetRefreshTokenAction,
            is JWTActions.ClearJWTokenAction, is JWTActions.ResetJWTToken -> SaveJWTokensEffect()
            else -> null
        }
    }

    override fun reduce(state: JWTStoreState?, action: BaseActionStore): JWTStoreState? {
        // The copies need an existing state, so a null state stays null. Clear and reset both
        // return empty tokens, and any other action keeps the state unchanged.
        return when (action) {
            is JWTActions.SetJWTokenAction -> state?.copy(token = action.token)
            is JWTActions.SetRefreshTokenAction -> state?.copy(refreshToken = action.refreshToken)
            is JWTActions.ClearJWTokenAction, is JWTActions.ResetJWTToken -> JWTStoreState()
            // The sandbox changed: its own saved tokens apply.
            is JWTActions.UpdateCachePathAction -> {
                mTokensCache = DiskCache(GBApplication.getSandboxDirPrefix() + CACHE_PATH)
                readTokens()
            }
            else -> state
        }
    }

    /** Saves the current tokens. */
    internal fun saveTokens() {
        // With no state yet, empty tokens are saved. JSONObject.put removes a key whose value is
        // null, so a missing token is simply absent from the file.
        val state = getStateData() ?: JWTStoreState()
        val json = JSONObject()
        json.put(TOKEN, state.token)
        json.put(REFRESH_TOKEN, state.refreshToken)
        mTokensCache.saveText(json.toString(), TOKENS_FILE)
    }

    private fun readTokens(): JWTStoreState {
        return try {
            // A missing file gives empty tokens.
            val text: String = mTokensCache.getText(TOKENS_FILE, false) ?: return JWTStoreState()
            val json = JSONObject(text)
            // optString turns an absent key into an empty string, and takeIf turns that into null,
            // so a saved null reads back as null.
            JWTStoreState(json.optString(TOKEN, "").takeIf { it.isNotEmpty() }, json.optString(REFRESH_TOKEN, "").takeIf { it.isNotEmpty() })
        } catch (e: Exception) {
            // A corrupt file is logged and treated as having no tokens, so it does not make the
            // store's start-up fail.
            GBLog.e(storeId, "Saved tokens unreadable", e)
            JWTStoreState()
        }
    }
}
