package com.obvizo.v2.core.common.music

import android.os.Handler
import android.os.Looper

/**
 * Entry point for actions on every player of the app at once.
 */
object GBPlayerManager {

    /**
     * Pauses what plays (the sound player pauses only while it is playing). Callers such as the
     * sleep timer's side effect run on a worker thread, while the player and its LiveData live on
     * the main thread, so the pause is handed to the main thread.
     */
    fun pauseAll() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            GBSoundPlayerManager.pause()
        } else {
            Handler(Looper.getMainLooper()).post { GBSoundPlayerManager.pause() }
        }
    }
}
