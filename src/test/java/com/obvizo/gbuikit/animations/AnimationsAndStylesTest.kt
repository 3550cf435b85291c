/*
 * Checks under Robolectric that GBUIViewAnimator splits one duration across sequential animators
 * and leaves the view at its end values, that a tint animation ends on its target colour, and that
 * shadow, font and border styles derive and copy their values. The animation test runs on the
 * paused main looper, so values change only when the looper is advanced.
 */
package com.obvizo.gbuikit.animations

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIOffset
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.v2.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference
import java.time.Duration

@RunWith(AppTestRunner::class)
class AnimationsAndStylesTest {

    @Test
    fun viewAnimatorSplitsTheDurationAndMovesTheView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = TextView(activity)
        activity.setContentView(view)
        // With playSequentially the 300 ms total is shared by the two property animators, 150 ms
        // each, as the next assertion expects.
        val animator = GBUIViewAnimator.init(view).translateY(0f, 12f).textSize(10f, 20f).duration(300).build(playSequentially = true)
        assertEquals(listOf(150L, 150L), animator.animatorSet!!.childAnimations.map { it.duration })

        animator.play()
        GBUIAnimationTint(GBUIColor(Color.RED), GBUIColor(Color.BLUE), 100).play(WeakReference(view))
        // Advancing the paused main looper 500 ms runs past both the 300 ms sequence and the 100
        // ms tint, so the view sits at its final values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(12f, view.translationY, 0.01f)
        // textSize(10f, 20f) counts in sp while TextView.textSize reports pixels, hence the
        // scaledDensity factor.
        assertEquals(20f * activity.resources.displayMetrics.scaledDensity, view.textSize, 0.01f)
        assertEquals(Color.BLUE, view.currentTextColor)
    }

    @Test
    fun stylesBuildTheirValues() {
        val level = GBUIShadow(true, GBUIShadow.ShadowLevels.LEVEL3, GBUIShadow.ShadowPosition.EXTERNAL, GBUIColor(Color.GRAY))
        // LEVEL3 is expected to give a vertical offset of 6 and a blur of 12.
        assertEquals(GBUIOffset(0, 6), level.offset)
        assertEquals(12, level.blur)
        val custom = GBUIShadow(true, GBUIShadow.ShadowPosition.INTERNAL, GBUIColor(Color.GRAY), GBUIOffset(1, 2), 4, 0.5f)
        assertNotEquals(level, custom)

        val font = GBUIFont(null, GBUIColor(Color.RED), 12f, -1f, 1.2f)
        // The expected 0.1 equals the fifth argument 1.2 divided by the size 12.
        assertEquals(0.1f, font.letterSpacingEm, 0.0001f)
        val copy = GBUIFont(font).apply { color = GBUIColor(Color.BLUE) }
        // Setting the copy's colour must not reach the original font.
        assertEquals(GBUIColor(Color.RED), font.color)
        assertNotEquals(font, copy)

        val border = GBUIBorderStyleV2(GBUIBorderStyleV2(2, GBUIColor(Color.GREEN)))
        assertEquals(2, border.size)
        assertEquals(Color.GREEN, border.color.toInt())
    }
}
