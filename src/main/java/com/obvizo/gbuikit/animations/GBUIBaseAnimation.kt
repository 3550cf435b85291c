/*
 * Common base that holds a duration in milliseconds, 200 by default, and requires play on a weakly
 * referenced view.
 */
package com.obvizo.gbuikit.animations

import android.view.View
import java.lang.ref.WeakReference

abstract class GBUIBaseAnimation(val duration: Int = ANIMATION_DURATION) {

    abstract fun play(target: WeakReference<View>)

    companion object {
        private const val ANIMATION_DURATION = 200
    }

}
