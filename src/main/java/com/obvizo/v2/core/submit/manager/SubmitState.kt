/*
 * Snapshot of one submission's phase, percentage and item kind, compared by value.
 */
package com.obvizo.v2.core.submit.manager

class SubmitState(
    var state: SubmitStateType = SubmitStateType.UNKNOWN,
    var progress: Int = 0,
    var itemType: SubmitItemType = SubmitItemType.UNKNOWN
) {


    /**
     * Two snapshots are equal only when all three fields match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubmitState) return false

        if (state != other.state) return false
        if (progress != other.progress) return false
        if (itemType != other.itemType) return false

        return true
    }

    /**
     * Combines the same three fields with the usual factor of 31, so that hashing agrees with
     * equals.
     */
    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + progress.hashCode()
        result = 31 * result + itemType.hashCode()
        return result
    }


    override fun toString(): String {
        return "SubmitState(state=$state, progress=$progress, itemType=$itemType)"
    }
}
