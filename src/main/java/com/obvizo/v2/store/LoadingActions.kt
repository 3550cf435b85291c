package com.obvizo.v2.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.store.data.models.LoadingType

class LoadingActions {
    class DisplayLoadingAction(val loadingType: LoadingType, val message: String = "") : BaseActionStore(hasSideEffect = true)

    class DismissLoadingAction : BaseActionStore(hasSideEffect = true)

    /**
     * With a protected constructor and a private setter, progress stays 0 unless set from inside
     * this class.
     */
    class SetProgressAction protected constructor() : BaseActionStore() {
        var progress: Int = 0
            private set

        /**
         * Two instances with the same progress are equal, whatever their identity.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SetProgressAction) return false
            return progress == other.progress
        }

        override fun hashCode(): Int {
            return progress.hashCode()
        }

        override fun toString(): String {
            return "SetProgressAction(progress=$progress)"
        }
    }
}
