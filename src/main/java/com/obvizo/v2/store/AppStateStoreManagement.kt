/*
 * Holds the app's loading state in a Redux-style store. Loading actions are reduced into a new
 * AppState whose LoadingState carries the loading type, message and progress. Display and dismiss
 * actions also map to side effects, and dismiss closes the progress dialog on the main thread.
 */
package com.obvizo.v2.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.store.data.models.LoadingState
import com.obvizo.v2.store.data.models.LoadingType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AppStateStoreManagement : BaseStoreManagement<AppState, AppStateStoreSelector>() {
    override fun getStoreId(): String = "AppStateStore"

    override fun factorySelectorStore(): AppStateStoreSelector {
        return AppStateStoreSelector(this)
    }

    override fun initializeState(): AppState {
        return AppState(LoadingState())
    }

    /**
     * Returns null for any action other than display or dismiss, so only those two run a side
     * effect.
     */
    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, AppState>? {
        return when (action) {
            is LoadingActions.DisplayLoadingAction -> DisplayLoadingSideEffect()
            is LoadingActions.DismissLoadingAction -> object : BaseSideEffect<LoadingActions.DismissLoadingAction, AppState>() {
                override suspend fun run(action: LoadingActions.DismissLoadingAction, storeState: AppState?): BaseActionStore {
                    // Only the progress dialog needs to be closed on the main thread
                    when (storeState?.loadingState?.mLoadingType) {
                        // The launched coroutine is not awaited; run returns the same dismiss
                        // action right away.
                        LoadingType.PROGRESS_DIALOG -> CoroutineScope(Dispatchers.Main).launch { LoadingBarManager.dismissProgressDialog() }
                        else -> {
                        }
                    }
                    return action
                }
            }
            else -> null
        }
    }

    /**
     * Every branch returns null when the incoming state is null; unknown actions leave the state
     * unchanged.
     */
    override fun reduce(state: AppState?, action: BaseActionStore): AppState? {
        return when (action) {
            is LoadingActions.DisplayLoadingAction -> {
                state?.copy(loadingState = LoadingState(
                        mLoadingType = action.loadingType,
                        mMessage = action.message
                ))
            }
            is LoadingActions.DismissLoadingAction -> {
                // The message and progress fall back to LoadingState's defaults here.
                state?.copy(loadingState = LoadingState(
                        mLoadingType = LoadingType.NOT_LOADING
                ))
            }
            is LoadingActions.SetProgressAction -> {
                // Progress is written into the current LoadingState object itself, and the copied
                // AppState reuses that same object, so a progress of 40 appears in both the old
                // and the new state.
                state?.loadingState?.progress = action.progress
                state?.copy(loadingState = state.loadingState)
            }
            else -> {
                state
            }
        }
    }
}
