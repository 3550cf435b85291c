package com.obvizo.v2.core.common.music

/**
 * What the player does with its current sound; mirrors the media session's playback state
 * (BUFFERING is LOADING).
 */
enum class PlayerStatus {
    STOPPED, LOADING, PLAYING, PAUSED
}
