/*
 * Lays GBUI views out at exact pixel sizes and checks what they draw and how they size themselves:
 * gradient text on a GBUITextView, an immediate text size change, pre-draw handling of a hidden
 * view, a thumbnail's clip outline, and the padding, height and pressed colour a button style
 * sets. The activity field is built anew for each test, since JUnit makes one instance per test
 * method.
 */
package com.obvizo.gbuikit.components

import android.app.Activity
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import com.obvizo.gbuikit.components.button.GBUIButton
import com.obvizo.gbuikit.components.button.data.ButtonSize
import com.obvizo.gbuikit.components.button.data.GBUIButtonDimension
import com.obvizo.gbuikit.components.button.style.GBUIButtonFieldStyle
import com.obvizo.gbuikit.components.button.utils.GBUIButtonV2Utils
import com.obvizo.gbuikit.components.button.viewstyle.GBUIButtonViewStyle
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.components.thumbnail.GBUIThumbnail
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.v2.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class StyledViewsTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Measures with EXACTLY specs and lays the view out at the origin, so its bounds are exactly
     * width by height even without a parent.
     */
    private fun layOut(view: View, width: Int, height: Int) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
    }

    @Test
    fun textViewDrawsGradientTextAndAnimatesItsSize() {
        val textView = GBUITextView(activity)
        textView.text = "Hello"
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textView.setGradient(GBUIGradient(true, intArrayOf(Color.RED, Color.BLUE), 0f, 0.5f, 1f, 0.5f, GBUIGradient.GradientType.TYPE_AXIAL))
        textView.layoutParams = android.view.ViewGroup.LayoutParams(200, 40)
        layOut(textView, 200, 40)
        // An axial gradient is expected to end up as a LinearGradient on the text paint once the
        // view is laid out.
        assertTrue(textView.paint.shader is LinearGradient)

        textView.animTextSize(28f)
        // No looper is advanced, so the new size must be in place as soon as animTextSize returns,
        // in pixels: 28 sp times scaledDensity.
        assertEquals(28f * activity.resources.displayMetrics.scaledDensity, textView.textSize, 0.01f)
        // viewTextSize is expected to keep the 14 sp set before the animation.
        assertEquals(14f, textView.viewTextSize, 0.01f)
    }

    @Test
    fun aHiddenTextViewFittingItsLinesLetsItsWindowDraw() {
        val textView = GBUITextView(activity)
        textView.visibility = View.GONE
        activity.setContentView(textView)
        textView.setTextWithMaxAvailableLines("Hello")
        // ViewTreeObserver.dispatchOnPreDraw returns true when a pre-draw listener cancels the
        // frame, so false means the GONE view left nothing that blocks drawing.
        assertFalse("the window's frame is cancelled", textView.viewTreeObserver.dispatchOnPreDraw())
    }

    @Test
    fun thumbnailClipsToItsShapeWithStraightSidesWhereAsked() {
        val thumbnail = GBUIThumbnail(activity)
        thumbnail.setShape(GBUIShape(GBUIShape.ShapeType.CUSTOM, 10), true, true, true, false)
        layOut(thumbnail, 100, 100)
        val outline = Outline()
        // The outline provider is queried directly; the radius is in dp, so 10 becomes 10 times
        // density in pixels.
        thumbnail.outlineProvider.getOutline(thumbnail, outline)
        val rect = Rect()
        outline.getRect(rect)
        val density = activity.resources.displayMetrics.density
        assertEquals(10 * density, outline.radius, 0.5f)
        // The bottom side stays straight: its round corners are pushed below the view.
        assertTrue(rect.bottom > 100)
        assertEquals(0, rect.top)
    }

    @Test
    fun buttonStyleSizesTheButtonAndDarkensThePressedColour() {
        val button = GBUIButton(activity)
        val style = GBUIButtonFieldStyle(
                size = GBUIButtonDimension(ButtonSize.MEDIUM),
                backgroundStyle = GBUIBackgroundV2(GBUIColor(Color.rgb(200, 100, 50))))
        GBUIButtonViewStyle(button, style).init()
        val density = activity.resources.displayMetrics.density
        // MEDIUM is expected to give 28 dp horizontal padding and a 40 dp height, truncated to
        // whole pixels by toInt.
        assertEquals((28 * density).toInt(), button.buttonItemsLayout.paddingLeft)
        assertEquals((40 * density).toInt(), button.buttonItemsLayout.layoutParams.height)
        // The expected pressed colour is each channel of rgb(200, 100, 50) times 0.8.
        assertEquals(Color.rgb(160, 80, 40), GBUIButtonV2Utils.createPressedStateColor(style))

        // Over a transparent background the pressed colour is the title colour at 20 % opacity.
        val transparent = GBUIButtonFieldStyle(backgroundStyle = GBUIBackgroundV2(GBUIColor(0)),
                titleFont = com.obvizo.gbuikit.styles.GBUIFont(GBUIColor(Color.BLACK)))
        // 0.2 of 255 is 51, the expected alpha over the black title colour.
        assertEquals(Color.argb(51, 0, 0, 0), GBUIButtonV2Utils.createPressedStateColor(transparent))
    }
}
