package com.obvizo.redux.companionapp.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.models.GlobalActionEntity
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum

/**
 * Actions of the companion store. None is cached by the companion itself, so recording an action
 * never records the recording.
 */
class CompanionAppAction {

    /** An action dispatched on baseStore, reaching the companion at one moment of its life cycle. */
    class ReceiveAction(
        val receivedAction: BaseActionStore,
        val baseStore: BaseStoreManagement<*, *>,
        val lifecycleType: lifeCycleTypeEnum
    ) : BaseActionStore(
        hasSideEffect = true,
        isCompanionAppCacheable = false,
        forceCompanionCacheFullPayload = receivedAction.forceCompanionCacheFullPayload
    )

    class UpdateActionList(val actionEntity: GlobalActionEntity) :
        BaseActionStore(isCompanionAppCacheable = false)

    class UpdateStoreMap(val storeId: String, val store: BaseStoreManagement<*, *>) :
        BaseActionStore(isCompanionAppCacheable = false)

    class UpdateStoreActionMap(val storeId: String, val actionEntity: GlobalActionEntity) :
        BaseActionStore(isCompanionAppCacheable = false)

    class ClearCache : BaseActionStore(isCompanionAppCacheable = false)
}
