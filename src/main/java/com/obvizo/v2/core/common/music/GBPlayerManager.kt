package com.obvizo.v2.core.common.music

/**
 * Entry point for actions on every player of the app at once.
 */
object GBPlayerManager {

    /** Pauses what plays (the sound player pauses only while it is playing). */
    fun pauseAll() {
        GBSoundPlayerManager.pause()
    }
}
