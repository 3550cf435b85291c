package com.obvizo.v2.core.common.music

import com.obvizo.v2.core.common.music.ui.TransversalPlayerView

/**
 * Where a pooled mini player view stands: VISIBLE is the one attached to the screen in front,
 * STANDBY ones wait to be moved into the next screen's placeholder.
 */
enum class ViewState {
    VISIBLE, STANDBY
}

/** One mini player view of [GBTransversalPlayerManager]'s pool and its state. */
class TransversalPlayerViewState(
    var viewState: ViewState,
    val transversalPlayerView: TransversalPlayerView
)
