/*
 * Describes the current loading activity as a loading kind, a private message and a progress
 * number, with equality and hashing over all three.
 */
package com.obvizo.v2.store.data.models

class LoadingState(
    val mLoadingType: LoadingType = LoadingType.NOT_LOADING,
    private val mMessage: String = "",
    var progress: Int = 0
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoadingState) return false

        if (mLoadingType != other.mLoadingType) return false
        if (mMessage != other.mMessage) return false
        return progress == other.progress
    }

    /**
     * progress is mutable and feeds the hash, so changing it on an object held in a hash set or as
     * a map key leaves it filed under its old hash.
     */
    override fun hashCode(): Int {
        var result = mLoadingType.hashCode()
        result = 31 * result + mMessage.hashCode()
        result = 31 * result + progress.hashCode()
        return result
    }

    override fun toString(): String {
        return "LoadingState(mLoadingType=$mLoadingType, mMessage=$mMessage, progress=$progress)"
    }

}
