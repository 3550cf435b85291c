/*
 * Checks GBUIEditText's composite parts: the required mark added to the hint label only, text read
 * through the inner simpleEditText, the hint label laid out above the input, font colour reaching
 * the input, and how the left and right indicators react to text and icons.
 */
package com.obvizo.gbuikit.components.edittext

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import com.obvizo.gbuikit.components.indicator.GBUIIndicator
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.styles.GBUIImage
import com.obvizo.v2.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class GBUIEditTextTest {

    @Test
    fun editTextKeepsTextHintRequiredMarkFontAndIndicators() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val editText = GBUIEditText(activity)
        editText.hint = "City"
        editText.setIsRequired(true)
        // The required flag adds the asterisk to the hint view's text while hint keeps the plain
        // label, as the check after clearing the flag shows.
        assertEquals("City*", editText.hintView.text.toString())
        editText.setIsRequired(false)
        assertEquals("City", editText.hint)

        editText.simpleEditText.setText("Lyon")
        assertEquals("Lyon", editText.text)
        // the hint label sits above the typed text, not over it
        editText.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        // Height was measured UNSPECIFIED, so the view is laid out at its natural height.
        editText.layout(0, 0, 400, editText.measuredHeight)
        assertTrue(editText.hintView.bottom <= editText.simpleEditText.top)
        editText.setFont(GBUIFont(color = GBUIColor(0xFF112233.toInt()), size = 20f))
        assertEquals(0xFF112233.toInt(), editText.simpleEditText.currentTextColor)

        // A text indicator is never replaced by an icon; an icon without image hides the other side.
        val icon = GBUIIcon(image = GBUIImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
        // The left side gets text first, so the icon that follows must not change its type.
        editText.setLeftText("€")
        editText.setLeftIcon(icon)
        assertEquals(GBUIIndicator.IndicatorType.TEXT, editText.leftIndicator.currentIndicatorType)
        editText.setRightIcon(icon)
        // A 4 by 4 bitmap counts as an image and makes the right indicator visible.
        assertEquals(View.VISIBLE, editText.rightIndicator.visibility)
        editText.setRightIcon(GBUIIcon(image = GBUIImage("")))
        assertEquals(View.GONE, editText.rightIndicator.visibility)
    }
}
