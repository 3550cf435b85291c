package com.obvizo.gbuikit.components.dropdown.v2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The popup of a [GBUIDropdown]: a transparent area over the field and the list of items below it
 * (or above it, when the list opens upwards). Touching the field area or outside the popup closes
 * it as a user dismissal.
 */
@SuppressLint("ClickableViewAccessibility")
class GBUIDropdownPopup(
        context: Context,
        dropdown: GBUIDropdown,
        autoFocusable: Boolean,
        val dropdownPopupDirection: DropdownPopupDirection,
        dropdownListHeight: Float,
        selectedTextPosition: Int,
        itemHeight: Int
) : PopupWindow(context) {

    enum class DropdownPopupDirection { DROPDOWN_TOP_TO_BOTTOM, DROPDOWN_BOTTOM_TO_TOP }

    var popupRecyclerView: RecyclerView? = null
        private set

    private var onUserDismissListener: (() -> Unit)? = null

    init {
        val fieldArea = View(context)
        fieldArea.setOnClickListener { dismissByUser() }
        val recyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            isVerticalScrollBarEnabled = true
        }
        popupRecyclerView = recyclerView
        val container = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val listParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dropdownListHeight.toInt())
        val fieldParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dropdown.fieldHeight)
        if (dropdownPopupDirection == DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM) {
            container.addView(fieldArea, fieldParams)
            container.addView(recyclerView, listParams)
        } else {
            container.addView(recyclerView, listParams)
            container.addView(fieldArea, fieldParams)
        }
        contentView = container
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        isFocusable = true
        setTouchInterceptor { _, event ->
            val outside = event.action == MotionEvent.ACTION_OUTSIDE ||
                    (event.action == MotionEvent.ACTION_DOWN && (event.x < 0 || event.y < 0 ||
                            event.x >= container.width || event.y >= container.height))
            if (outside) dismissByUser()
            outside
        }
        if (autoFocusable) {
            // Nothing picked yet: the list takes focus from its start.
            recyclerView.isFocusableInTouchMode = true
            recyclerView.requestFocus()
        } else if (selectedTextPosition >= 0) {
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(selectedTextPosition, itemHeight)
        }
    }

    /**
     * Sets what runs when the user closes the popup without picking an item.
     */
    fun setOnUserDismissListener(listener: () -> Unit) {
        onUserDismissListener = listener
    }

    private fun dismissByUser() {
        onUserDismissListener?.invoke()
        dismiss()
    }
}
