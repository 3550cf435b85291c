/*
 * Drives a GBUIDropdown through real taps: the dropdown is placed in an activity, its overlay is
 * clicked to open a GBUIDropdownPopup, and a click on the second row must update the selection,
 * call the listener and close the popup. Robolectric's shadow application supplies the latest
 * popup window, and the main looper is idled after layout and after the first click so posted work
 * runs.
 */
package com.obvizo.gbuikit.components.dropdown.v2

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleOutStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.v2.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class GBUIDropdownTest {

    @Test
    fun tappingAnItemOfThePopupSelectsItAndTellsTheListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dropdown = GBUIDropdown(activity)
        dropdown.viewStyle = GBUIDropdownTitleOutStyle(dropdown, GBUIFieldStyle())
        dropdown.dropdownItemList = arrayListOf("Red", "Green", "Blue")
        var picked: Pair<Int, String>? = null
        dropdown.onItemSelectionListener = object : GBUIDropdown.OnItemSelectionListener {
            override fun onItemSelected(position: Int, item: String, view: View?) {
                picked = position to item
            }

            override fun onNothingSelected() {}
        }
        // A fixed 300 px width with wrap_content height (-2) gives the dropdown a size before the
        // popup is opened.
        activity.setContentView(LinearLayout(activity).apply { addView(dropdown, LinearLayout.LayoutParams(300, -2)) })
        shadowOf(Looper.getMainLooper()).idle()

        dropdown.overlayView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The cast requires the window opened by the tap to be the dropdown's own popup class.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as GBUIDropdownPopup
        assertTrue(popup.isShowing)
        val list = popup.popupRecyclerView!!
        assertEquals(3, list.adapter!!.itemCount)

        // Adapter position 1 holds Green, the second of the three items.
        val holder = list.findViewHolderForAdapterPosition(1) as RecyclerView.ViewHolder
        holder.itemView.performClick()
        assertEquals("Green", dropdown.selectedItem)
        assertEquals(1, dropdown.selectedItemPosition)
        assertEquals(1 to "Green", picked)
        assertTrue(dropdown.hasItemSelected)
        // The popup must dismiss itself once an item is chosen.
        assertFalse(popup.isShowing)
    }
}
