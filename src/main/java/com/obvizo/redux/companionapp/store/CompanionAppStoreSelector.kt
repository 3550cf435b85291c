package com.obvizo.redux.companionapp.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map

import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.BaseStoreSelector
import com.obvizo.redux.companionapp.models.GlobalActionEntity

import java.util.ArrayList
import java.util.HashMap

class CompanionAppStoreSelector(store: CompanionAppStore) : BaseStoreSelector<CompanionAppStore>(store) {


    /*********************
     *  Data extraction *
     **********************/

    /*************
     * Get state *
     ************/

    /**
     * Observable to receive the actionList all along navigation
     */
    fun selectorActionList(): LiveData<ArrayList<GlobalActionEntity>> {
        // distinctUntilChanged only emits when the new list is not equal to the last one, so state
        // updates that leave the action list equal do not notify observers.
        return CompanionAppStore.stateLiveData.map(
                { state -> state.actionList }).distinctUntilChanged()
    }

    /**
     * Observable to receive the stores map all along navigation
     */
    fun selectorStoreMap(): LiveData<HashMap<String, BaseStoreManagement<*, *>>> {
        // Unlike the other selectors this one is not wrapped in distinctUntilChanged, so it emits
        // on every state change even when the store map is equal.
        return CompanionAppStore.stateLiveData.map(
                { state -> state.globalStores.mBaseStoresMap })
    }

    /**
     * Observable to receive the actions recorded for each store all along navigation
     */
    fun selectorStoreActionMap(): LiveData<HashMap<String, ArrayList<GlobalActionEntity>>> {
        // Emits only when the per-store action map changes by equality, filtering out state
        // updates that touch other fields.
        return CompanionAppStore.stateLiveData.map(
                { state -> state.globalStoreActions.mBaseStoreActionsMap }).distinctUntilChanged()
    }
}
