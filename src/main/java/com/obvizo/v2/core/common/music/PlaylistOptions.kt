package com.obvizo.v2.core.common.music

/** autoplay: a finished sound starts the next one; loop: the last one goes back to the first. */
data class PlaylistOptions(val autoplay: Boolean = false, val loop: Boolean = false)
