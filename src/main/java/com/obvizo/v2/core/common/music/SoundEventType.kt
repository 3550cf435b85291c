package com.obvizo.v2.core.common.music

/**
 * Events the player manager sends to the screens showing sounds.
 */
enum class SoundEventType {
    NOTHING_PLAYING,
    SOUND_CHANGED,
    SOUND_CHANGED_FROM_TRASNVERSAL_PLAYER,
    SOUND_FINISHED,
    SOUND_LOADING,
    SOUND_PLAYING,
    SOUND_PAUSED
}
