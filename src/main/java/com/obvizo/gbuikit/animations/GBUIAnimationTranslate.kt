/*
 * Base for translation animations that stores X and Y offsets and builds a vertical ObjectAnimator
 * with the inherited duration. The single-value constructors use one offset for both axes and
 * default to 200 ms.
 */
package com.obvizo.gbuikit.animations

import android.animation.ObjectAnimator
import android.view.View

abstract class GBUIAnimationTranslate(private val translateX: Float, private val translateY: Float, duration: Int) : GBUIBaseAnimation(duration) {
    constructor(translate: Float, duration: Int) : this(translate, translate, duration)
    constructor(translate: Float) : this(translate, 200)

    protected fun translateY(target: View): ObjectAnimator = ObjectAnimator.ofFloat(target, "translationY", this.translateY).apply {
        duration = this@GBUIAnimationTranslate.duration.toLong()
    }
}
