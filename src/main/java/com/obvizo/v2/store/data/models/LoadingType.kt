/*
 * Kinds of loading indicator a LoadingState can report, including none.
 */
package com.obvizo.v2.store.data.models

enum class LoadingType {
    PROGRESS_DIALOG,
    PULL_TO_REFRESH,
    LOAD_MORE,
    PROGRESS_BAR,
    NOT_LOADING
}
