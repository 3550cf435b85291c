package com.obvizo.v2.core.data.appinfo.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.core.data.models.GBClassicAppInfo

/** What the app info store holds: the app's information, null until read. */
data class ClassicAppInfoState(val appInfo: GBClassicAppInfo? = null)

class ClassicAppInfoActions {
    /** Fills the store from the disk copy, then from the users API. */
    class LoadAppInfo : BaseActionStore(hasSideEffect = true)

    class SetAppInfo(val appInfo: GBClassicAppInfo) : BaseActionStore()
}

/**
 * Store of the app's information. It loads itself when first used: the cached copy at once, then
 * the one the API returns.
 */
object ClassicAppInfoStoreManagement : BaseStoreManagement<ClassicAppInfoState, ClassicAppInfoStoreSelector>() {

    override fun getStoreId(): String = "ClassicAppInfoStore"

    init {
        dispatchAsyncAction(ClassicAppInfoActions.LoadAppInfo())
    }

    override fun initializeState(): ClassicAppInfoState = ClassicAppInfoState()

    override fun factorySelectorStore(): ClassicAppInfoStoreSelector = ClassicAppInfoStoreSelector(this)

    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, ClassicAppInfoState>? = when (action) {
        is ClassicAppInfoActions.LoadAppInfo -> object : BaseSideEffect<ClassicAppInfoActions.LoadAppInfo, ClassicAppInfoState>() {
            override suspend fun run(action: ClassicAppInfoActions.LoadAppInfo, storeState: ClassicAppInfoState?): BaseActionStore {
                ClassicAppInfoManager.loadCachedAppInfo()?.let { dispatchSynchAction(ClassicAppInfoActions.SetAppInfo(it)) }
                return ClassicAppInfoManager.downloadAppInfo()?.let { ClassicAppInfoActions.SetAppInfo(it) } ?: action
            }
        }
        else -> null
    }

    override fun reduce(state: ClassicAppInfoState?, action: BaseActionStore): ClassicAppInfoState? = when (action) {
        is ClassicAppInfoActions.SetAppInfo -> ClassicAppInfoState(action.appInfo)
        else -> state
    }
}
