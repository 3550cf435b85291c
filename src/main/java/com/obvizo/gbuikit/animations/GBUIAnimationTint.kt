/*
 * Animates a TextView's text color from the start color to the end color over the set duration.
 * Any other view, or a cleared weak reference, leaves the call doing nothing.
 */
package com.obvizo.gbuikit.animations

import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import com.obvizo.gbuikit.styles.GBUIColor
import java.lang.ref.WeakReference

open class GBUIAnimationTint(private val startColor: GBUIColor, private val endColor: GBUIColor, duration: Int = 200) : GBUIBaseAnimation(duration) {

    override fun play(target: WeakReference<View>) {
        val targetView = target.get()
        if (targetView is TextView) {
            ValueAnimator.ofObject(ArgbEvaluator(), startColor.toInt(), endColor.toInt()).apply {
                duration = this@GBUIAnimationTint.duration.toLong()
                addUpdateListener(object : AnimatorListenerAdapter(), ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        // The evaluator returns a boxed ARGB Int, and it is parsed back from its
                        // string form. For example, 0xFFFF0000 prints as -65536, which parseInt
                        // accepts.
                        targetView.setTextColor(Integer.parseInt(animation.animatedValue.toString()))
                    }
                })
                start()
            }
        }

    }
}
