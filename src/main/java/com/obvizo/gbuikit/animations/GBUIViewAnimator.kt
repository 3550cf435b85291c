/*
 * Runs property animations on one view through a fluent API. The bounce, translateY and textSize
 * setters each record a start/target pair, and each replaces any earlier pair for that property.
 * build turns the pairs into ObjectAnimators inside a new AnimatorSet, and play starts that set,
 * so build must come first; without it play starts nothing. If the view isn't shown yet, starting
 * waits for a one-time pre-draw listener.
 */
package com.obvizo.gbuikit.animations

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.BounceInterpolator
import android.widget.TextView

class GBUIViewAnimator private constructor(private val view: View) {

    companion object {
        fun init(view: View): GBUIViewAnimator {
            return GBUIViewAnimator(view)
        }

        val ANIMATION_DURATION: Long = 150
    }

    private var mScaleX: GBUIAnimatedValue? = null
    private var mScaleY: GBUIAnimatedValue? = null
    private var mTranslateX: GBUIAnimatedValue? = null
    private var mTranslateY: GBUIAnimatedValue? = null
    private var mTextSize: GBUIAnimatedValue? = null
    private var mAnimatorSet: AnimatorSet? = null
    private var mBounce: GBUIAnimatedValue? = null
    private var mDurationMs: Long = ANIMATION_DURATION

    val animatorSet: AnimatorSet?
        get() = mAnimatorSet

    /**
     * Sets the total length. It only takes effect if called before build, which copies it onto the
     * animators.
     */
    fun duration(ms: Long): GBUIViewAnimator {
        mDurationMs = ms
        return this
    }

    fun bounce(start: Float, target: Float): GBUIViewAnimator {
        mBounce = GBUIAnimatedValue(view, PropertyType.BOUNCE_X, start, target)
        return this
    }

    fun play(delay: Long? = null) {
        // The delay applies to the set that exists now, so it is dropped if build hasn't run yet.
        delay?.let { mAnimatorSet?.startDelay = it }

        // isShown stays false until the view and all its ancestors are visible and attached. In
        // that case the set starts on the next pre-draw pass.
        if(!view.isShown) {
            val viewTreeObserver = view.viewTreeObserver
            viewTreeObserver.addOnPreDrawListener(PlayPreDrawListener(view, viewTreeObserver, this))
        } else mAnimatorSet?.start()
    }

    fun translateY(start: Float, target: Float): GBUIViewAnimator {
        mTranslateY = GBUIAnimatedValue(view, PropertyType.TRANSLATION_Y, start, target)
        return this
    }

    fun textSize(start: Float, target: Float): GBUIViewAnimator {
        mTextSize = GBUIAnimatedValue(view, PropertyType.TEXT_SIZE, start, target)
        return this
    }

    fun build(playSequentially: Boolean = false): GBUIViewAnimator {
        val animations = ArrayList<Animator>()
        // Properties with no recorded value add nothing. The order here fixes the sequence when
        // playing sequentially.
        mScaleX?.animator?.let { animations.add(it) }
        mScaleY?.animator?.let { animations.add(it) }
        mTranslateX?.animator?.let { animations.add(it) }
        mTranslateY?.animator?.let { animations.add(it) }
        mTextSize?.animator?.let { animations.add(it) }
        mBounce?.animator?.let { animations.add(it) }

        // In sequence the total is split evenly. For example, 300 ms with translateY and textSize
        // gives 150 ms each. Played together, each animator gets the full length. The emptiness
        // check avoids a Long division by zero.
        val duration = if (playSequentially && animations.isNotEmpty()) {
            mDurationMs / animations.size
        } else {
            mDurationMs
        }

        for (anim in animations) {
            anim.duration = duration
        }

        // Each build replaces the previous set, so animatorSet only reaches the latest one.
        mAnimatorSet = AnimatorSet()
        mAnimatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }

        })

        if (playSequentially)
            mAnimatorSet?.playSequentially(animations)
        else
            mAnimatorSet?.playTogether(animations)
        return this
    }

    enum class PropertyType(val type: String) {
        TRANSLATION_X("translationX"),
        TRANSLATION_Y("translationY"),
        ROTATION("rotation"),
        ROTATION_X("rotationX"),
        ROTATION_Y("rotationY"),
        SCALE_X("scaleX"),
        SCALE_Y("scaleY"),
        PIVOT_X("pivotX"),
        PIVOT_Y("pivotY"),
        X("x"),
        Y("y"),
        ALPHA("alpha"),
        /**
         * Uses the same translationX property as TRANSLATION_X. Only the BounceInterpolator added
         * below sets it apart.
         */
        BOUNCE_X("translationX"),
        TEXT_SIZE("textSize")
    }

    private data class GBUIAnimatedValue(
            private val view: View,
            private val propertyType: PropertyType,
            private val start: Float,
            private val target: Float) {

        /**
         * A new animator is created on every read. build's duration is therefore set on the
         * instances it collected, not on later reads.
         */
        val animator: Animator?
            get() {
                return when (propertyType) {
                    PropertyType.TRANSLATION_X,
                    PropertyType.TRANSLATION_Y,
                    PropertyType.ROTATION,
                    PropertyType.ROTATION_X,
                    PropertyType.ROTATION_Y,
                    PropertyType.SCALE_X,
                    PropertyType.SCALE_Y,
                    PropertyType.PIVOT_X,
                    PropertyType.PIVOT_Y,
                    PropertyType.X,
                    PropertyType.Y,
                    PropertyType.ALPHA -> ObjectAnimator.ofFloat(view, propertyType.type, start, target)
                    // Returns null for views that are not TextViews, and build skips that null.
                    // ObjectAnimator sets the value through setTextSize(float), which takes scaled
                    // pixels.
                    PropertyType.TEXT_SIZE -> (view as? TextView)?.let {
                        ObjectAnimator.ofFloat(it, PropertyType.TEXT_SIZE.type, start, target)
                    }
                    PropertyType.BOUNCE_X -> {
                        ObjectAnimator.ofFloat(view, propertyType.type, start, target).apply {
                            interpolator = BounceInterpolator()
                        }
                    }
                }
            }
    }

    interface AnimationListener
}

// Starts the animation once, right before the view is first drawn
private class PlayPreDrawListener(private val view: View,
                                  private val viewTreeObserver: ViewTreeObserver,
                                  private val animator: GBUIViewAnimator) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // The observer captured at registration can be replaced once the view attaches. When it is
        // no longer alive, the listener is removed from the view's current observer instead.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnPreDrawListener(this)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(this)
        }
        // animatorSet is read at draw time, so a build done after play but before the first draw
        // is still started.
        animator.animatorSet?.start()
        return true
    }
}
