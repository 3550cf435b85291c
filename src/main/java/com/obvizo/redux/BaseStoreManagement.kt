package com.obvizo.redux

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.redux.companionapp.CompanionAppController
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum
import com.obvizo.redux.companionapp.store.CompanionAppAction
import com.obvizo.redux.companionapp.store.CompanionAppStore
import com.obvizo.v2.core.common.utils.GBLog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * A store: holds a state of type S as LiveData, reduces the actions dispatched to it into new
 * states, runs the side effects those actions ask for, and hands out its selector of type T.
 * While the companion app is enabled, every action it caches is recorded there before and after
 * its reduction.
 */
abstract class BaseStoreManagement<S, T : BaseStoreSelector<*>> {

    companion object {
        const val TAG = "BaseStoreManagement"
    }

    abstract fun getStoreId(): String

    @get:JvmName("storeId")
    val storeId: String
        get() = getStoreId()

    abstract fun initializeState(): S

    abstract fun factorySelectorStore(): T

    /** The side effect of an action that has one (hasSideEffect), or null. */
    abstract fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, S>?

    /** The state after the action; null leaves the state as it is. */
    abstract fun reduce(state: S?, action: BaseActionStore): S?

    private val mLock = Any()
    private val mStateLiveData: MutableLiveData<S> by lazy { MutableLiveData(initializeState()) }

    /** Set as soon as an action is reduced, before the LiveData delivers it from another thread. */
    @Volatile
    private var mCurrentState: S? = null

    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e ->
        GBLog.e(TAG, "Action failed in store $storeId", e)
    })

    /** Every action dispatched on this store, delivered one by one on the main thread once reduced. */
    private val mDispatchedActions = MutableLiveData<BaseActionStore>()
    private val mMainHandler by lazy { Handler(Looper.getMainLooper()) }

    @get:JvmName("stateLiveData")
    val stateLiveData: LiveData<S>
        get() = mStateLiveData

    fun getStateLiveData(): LiveData<S> = mStateLiveData

    @get:JvmName("selectorStore")
    val selectorStore: T by lazy { factorySelectorStore() }

    fun getSelectorStore(): T = selectorStore

    fun getStateData(): S? = mCurrentState ?: mStateLiveData.value

    @get:JvmName("stateData")
    val stateData: S?
        get() = getStateData()

    /** The actions dispatched on this store, for screens that react to one (e.g. an API answer). */
    fun onActionDispatched(): LiveData<BaseActionStore> = mDispatchedActions

    @Suppress("UNCHECKED_CAST")
    @JvmSynthetic
    fun <U> getSelectorStore(): U = selectorStore as U

    /**
     * Reduces the action, publishes the new state, then runs its side effect with the state the
     * action was dispatched on; an action the side effect returns in its place is dispatched in turn. Returns once all of it is done.
     */
    suspend fun dispatchSynchAction(action: BaseActionStore) {
        val isRecorded = action.isCompanionAppCacheable && CompanionAppController.isEnabled
        if (isRecorded) {
            CompanionAppStore.dispatchSynchAction(CompanionAppAction.ReceiveAction(action, this, lifeCycleTypeEnum.CREATE))
        }
        val previousState: S?
        val reducedState = synchronized(mLock) {
            previousState = getStateData()
            reduce(previousState, action)?.also { mCurrentState = it }
        }
        if (reducedState != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) mStateLiveData.value = reducedState
            else mStateLiveData.postValue(reducedState)
        }
        if (isRecorded) {
            CompanionAppStore.dispatchSynchAction(CompanionAppAction.ReceiveAction(action, this, lifeCycleTypeEnum.REDUCE))
        }
        mMainHandler.post { mDispatchedActions.value = action }
        if (action.hasSideEffect) {
            @Suppress("UNCHECKED_CAST")
            val sideEffect = mapSideEffects(action) as BaseSideEffect<BaseActionStore, S>? ?: return
            val nextAction = sideEffect.run(action, previousState)
            if (nextAction !== action) {
                dispatchSynchAction(nextAction)
            }
        }
    }

    /** Dispatches the action on a background coroutine and returns at once. */
    fun dispatchAsyncAction(action: BaseActionStore) {
        mScope.launch { dispatchSynchAction(action) }
    }

    fun dispatch(action: BaseActionStore) = dispatchAsyncAction(action)
}
