/*
 * Keeps what the companion has recorded and rebuilds it on each update action: one action appends
 * an entry to the global list, one puts a store under its id, one appends an entry to a single
 * store's list, and ClearCache starts again from an empty state. ReceiveAction changes nothing in
 * reduce; it is mapped to ReceiveActionEffect, which runs as a side effect. Each reducer copies
 * only the collection it changes and passes the others through unchanged, so earlier states are
 * never modified.
 */
package com.obvizo.redux.companionapp.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.store.effects.ReceiveActionEffect
import java.util.ArrayList
import java.util.HashMap

/**
 * The companion app's own store: the actions recorded from every other store.
 */
object CompanionAppStore : BaseStoreManagement<CompanionAppState, CompanionAppStoreSelector>() {

    override fun getStoreId(): String = "CompanionAppStore"

    override fun initializeState(): CompanionAppState = CompanionAppState()

    override fun factorySelectorStore(): CompanionAppStoreSelector = CompanionAppStoreSelector(this)

    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, CompanionAppState>? = when (action) {
        is CompanionAppAction.ReceiveAction -> ReceiveActionEffect()
        else -> null
    }

    /**
     * A null state stays null for every action, ClearCache included, since the null check comes
     * before the when.
     */
    override fun reduce(state: CompanionAppState?, action: BaseActionStore): CompanionAppState? {
        if (state == null) return null
        // Any other action, ReceiveAction included, returns the same state object.
        return when (action) {
            is CompanionAppAction.UpdateActionList -> CompanionAppState(
                ArrayList(state.actionList).apply { add(action.actionEntity) },
                state.globalStores,
                state.globalStoreActions
            )
            is CompanionAppAction.UpdateStoreMap -> CompanionAppState(
                state.actionList,
                CompanionAppState.GlobalStores(HashMap(state.globalStores.mBaseStoresMap).apply { put(action.storeId, action.store) }),
                state.globalStoreActions
            )
            is CompanionAppAction.UpdateStoreActionMap -> {
                // Copying the map is shallow: lists of other stores are the same objects as in the
                // previous state, and only the list of action.storeId is replaced by a new one.
                val storeActionsMap = HashMap(state.globalStoreActions.mBaseStoreActionsMap)
                // A store seen for the first time starts from an empty list, so its first entry e1
                // gives [e1]; a store already holding [e1] gets a new list [e1, e2] and the old
                // list keeps [e1].
                storeActionsMap[action.storeId] = ArrayList(storeActionsMap[action.storeId] ?: emptyList()).apply { add(action.actionEntity) }
                CompanionAppState(state.actionList, state.globalStores, CompanionAppState.GlobalStoreActions(storeActionsMap))
            }
            is CompanionAppAction.ClearCache -> initializeState()
            else -> state
        }
    }
}
