package com.obvizo.redux

import androidx.annotation.Keep

/**
 * Class that allows to construct actions
 */

@Keep
abstract class BaseActionStore(
    actionName: String? = null,
    hasSideEffect: Boolean? = false,
    isAccessibleExternally: Boolean? = false,
    isCompanionAppCacheable: Boolean? = true,
    forceCompanionCacheFullPayload: Boolean? = false

) {
    /**
     * Each nullable constructor argument is resolved to a non-null value in init, so passing null
     * gives the same result as omitting it.
     */
    val actionName: String
    val hasSideEffect: Boolean
    val canListenExternally: Boolean
    val isCompanionAppCacheable: Boolean

    /**
     * Force the companion cache to cache the Action's entire payload - false by default.
     */
    val forceCompanionCacheFullPayload: Boolean

    init {
        // Without a name, the concrete subclass's simple class name is used.
        this.actionName = actionName ?: this::class.java.simpleName
        this.hasSideEffect = hasSideEffect ?: false
        this.canListenExternally = isAccessibleExternally ?: false
        this.isCompanionAppCacheable = isCompanionAppCacheable ?: true
        this.forceCompanionCacheFullPayload = forceCompanionCacheFullPayload ?: false
    }
}
