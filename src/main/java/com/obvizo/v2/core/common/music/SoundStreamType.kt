package com.obvizo.v2.core.common.music

/** A sound with a length (podcast, SoundCloud) or a live stream. */
enum class SoundStreamType {
    SOUND, LIVE
}
