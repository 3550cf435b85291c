/*
 * Opens the progress dialog for a display-loading action, then passes the action on unchanged.
 */
package com.obvizo.v2.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.store.data.models.LoadingType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shows the progress dialog, on the main thread, when the action asks for one.
 */
class DisplayLoadingSideEffect : BaseSideEffect<LoadingActions.DisplayLoadingAction, AppState>() {

    override suspend fun run(action: LoadingActions.DisplayLoadingAction, storeState: AppState?): BaseActionStore {
        if (action.loadingType == LoadingType.PROGRESS_DIALOG) {
            // A new Main-dispatcher scope opens the dialog on the UI thread, and run returns
            // without waiting for it.
            CoroutineScope(Dispatchers.Main).launch { LoadingBarManager.displayProgressDialog(action.message) }
        }
        return action
    }
}
