package com.obvizo.redux.companionapp.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.companionapp.core.utils.JsonParser
import com.obvizo.redux.companionapp.models.GlobalActionEntity
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum
import com.obvizo.redux.companionapp.store.CompanionAppAction
import com.obvizo.redux.companionapp.store.CompanionAppState
import com.obvizo.redux.companionapp.store.CompanionAppStore

import java.util.ArrayList
import java.util.Calendar

/**************
 *CATCH EFFECT
 ***************/

/**
 *Catch companionApp actions and save them into companionapp model
 *The goal is to know what action has been done and how the state changed over the action
 */
class ReceiveActionEffect : BaseSideEffect<CompanionAppAction.ReceiveAction, CompanionAppState>() {


    override suspend fun run(action: CompanionAppAction.ReceiveAction, storeState: CompanionAppState?): BaseActionStore {

        val receivedAction = GlobalActionEntity()
        val actionList = storeState?.actionList
        // The non-null assertion throws if storeState is null; the copy lets matching entries be
        // looked up without iterating the state's own list.
        val storeActionList = ArrayList<GlobalActionEntity>(actionList!!)


        /*****************
         *COMPANION STORE
         ******************/
        /**
         * If receivedActionStore is companionAppStore
         * the action is not recorded
         */
        if (action.baseStore is CompanionAppStore) {
            // Actions of the companion store itself are returned unrecorded, so recording them
            // would not feed back into further recording.
            return action
        }
        /*****************
         *FILL ACTION INFO
         ******************/
        if (action.lifecycleType == lifeCycleTypeEnum.REDUCE) {
            storeActionList.forEach {
                // Entries are matched by the action's hashCode string, so the REDUCE pass finds
                // the entry made when the same action object was created.
                if (it.mActionID == action.receivedAction.hashCode().toString()) {
                    it.mOnReduceTimestamp = Calendar.getInstance().timeInMillis
                    it.mReducedState = action.baseStore.getStateData().toString()
                    it.mReducedStateJSON = JsonParser.converToJSON(action.baseStore.getStateData())
                    // Returns after the first match; if no entry matches, the action is returned
                    // after the loop without updating the maps.
                    return action
                }
            }
            return action
        } else {
            receivedAction.mActionID = action.receivedAction.hashCode().toString()
            receivedAction.mStoreID = action.baseStore.storeId
            receivedAction.mActionName = action.receivedAction.actionName
            // Payload is truncated to 1000 characters unless the full payload is forced
            if (!action.forceCompanionCacheFullPayload && action.receivedAction.toString().length > 1000) {
                // A 1500 character payload keeps its first 1000 characters; substring is only
                // reached when the length exceeds 1000.
                val stringPayload = action.receivedAction.toString().substring(0, 1000)
                receivedAction.mPayload = stringPayload
            } else {
                receivedAction.mPayload = action.receivedAction.toString()
            }
            // The JSON form is always the full action, even when the string payload was truncated.
            receivedAction.mPayloadJSON = JsonParser.converToJSON(action.receivedAction)
            receivedAction.mOnCreationTimestamp = Calendar.getInstance().timeInMillis
            receivedAction.mPreviousState = action.baseStore.getStateData().toString()
            receivedAction.mPreviousStateJSON = JsonParser.converToJSON(action.baseStore.getStateData())


            /*****************
             *UPDATE STATE
             ******************/
            CompanionAppStore.dispatchSynchAction(CompanionAppAction.UpdateActionList(receivedAction))
        }
        // Runs only for non-REDUCE actions, once receivedAction has been filled.
        CompanionAppStore.dispatchSynchAction(CompanionAppAction.UpdateStoreMap(receivedAction.mStoreID, action.baseStore))
        CompanionAppStore.dispatchSynchAction(CompanionAppAction.UpdateStoreActionMap(receivedAction.mStoreID, receivedAction))

        return action
    }
}
