package com.obvizo.v2.store

import com.obvizo.v2.store.data.models.LoadingState

/**
 * App-wide UI state held by AppStateStoreManagement: what is loading and how.
 */
data class AppState(val loadingState: LoadingState)
