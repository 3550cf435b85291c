/*
 * Defines the loading actions sent to the app state store: display and dismiss ask for a side
 * effect, while a progress update is only reduced.
 */
package com.obvizo.v2.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.store.data.models.LoadingType

class LoadingActions {
    /**
     * The message defaults to empty when omitted.
     */
    class DisplayLoadingAction(val loadingType: LoadingType, val message: String = "") : BaseActionStore(hasSideEffect = true)

    class DismissLoadingAction : BaseActionStore(hasSideEffect = true)

    /**
     * Progress is given at construction; with a private setter it cannot be changed afterwards.
     */
    class SetProgressAction protected constructor() : BaseActionStore() {
        var progress: Int = 0
            private set

        constructor(progress: Int) : this() {
            this.progress = progress
        }

        /**
         * Equality and hash use only progress, so two separate updates to 40 are equal.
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
