/*
 * Turns the text field into a single-choice picker: a tap on overlayView opens a popup listing
 * dropdownItemList, and the chosen string becomes the field text. On each open it first measures
 * the row height from the edit text height and border width, then the list height (at most three
 * rows), then whether the popup opens downward or upward, and each step reads the results of the
 * one before. It then builds the popup and adapter and shows the popup at the field's window Y,
 * which it stores in dropdownOnScreenY. Picking a row writes the text, position and flags,
 * notifies onItemSelectionListener and dismisses the popup. A global-layout listener closes the
 * popup whenever the field leaves the stored Y, and resetPopup forces that check.
 */
package com.obvizo.gbuikit.components.dropdown.v2

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.PopupWindow

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdownPopup.DropdownPopupDirection
import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleInStyle
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState
import com.obvizo.gbuikit.states.GBUIStateTransitionMap
import com.obvizo.gbuikit.utils.GBUILog
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * GBUIDropdown is a component that allows the user to choose one option among a list of predefined ones.
 * The chosen item will be displayed in the parent EditText of the GBUIDropdown component.
 */
open class GBUIDropdown @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GBUITextField(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Tag passed to GBUILog for the messages logged when the list opens and when it must be
         * re-positioned.
         */
        val TAG: String = GBUIDropdown::class.java.simpleName
    }
    /**
     * Pixel height of the list area, recomputed on every open; getDropdownPopupDirection may
     * overwrite it with the free space on one side when the list fits on neither side.
     */
    var dropdownListHeight = 0F
    private var dropdownItemHeight = 0
    /**
     * Row height plus one border width in pixels, set by calculateRecyclerItemHeight and added to
     * the list height for popup sizing and upward placement.
     */
    internal var fieldHeight = 0
    private var dropdownBorderSize = 0

    /**
     * Window Y of borderBackgroundView recorded when the popup is shown; -1 means no position is
     * recorded, which makes the layout listener treat the field as moved.
     */
    internal var dropdownOnScreenY = -1
    var onItemSelectionListener: OnItemSelectionListener? = null
    var onUserDismissListener: PopupWindow.OnDismissListener? = null

    var dropdownItemList: ArrayList<String> = arrayListOf()
    /**
     * Stays -1 until a value found in the list is assigned or a row is clicked.
     */
    var selectedItemPosition: Int = -1
        private set
    var hasItemSelected = false

    /**
     * The setter looks the text up in the list: with list [A, B], assigning "B" gives position 1
     * and hasItemSelected true, while assigning "C" keeps "C" as text but gives position -1 and
     * hasItemSelected false. With duplicate entries indexOf returns the first match.
     */
    var selectedItem: String
        get() = super.text
        set(value) {
            super.text = value
            selectedItemPosition = dropdownItemList.indexOf(value)
            hasItemSelected = selectedItemPosition != -1
            updateTitleInVisibilities(hasItemSelected)
        }

    /**
     * Only the title-in style is changed: a selection shows the title and hides the animated hint,
     * no selection does the reverse, and the plain hint stays hidden either way.
     */
    fun updateTitleInVisibilities(hasItemSelected: Boolean) {
        if (viewStyle is GBUIDropdownTitleInStyle) {
            titleInView.visibility = if (hasItemSelected) View.VISIBLE else View.GONE
            animatedHint.visibility = if (hasItemSelected) View.GONE else View.VISIBLE
            hintView.visibility = View.GONE
        }
    }

    init {
        disableSimpleEditText()
        // Opening goes through overlayView's click listener rather than through typing into the
        // field.
        overlayView.setOnClickListener {
            // With an empty list the tap does nothing, and the field state is not changed.
            if (dropdownItemList.size > 0) {
                stateController.setState(GBUITextFieldState.States.FOCUS.ordinal)
                // The order is required: the list height uses dropdownItemHeight, and the
                // direction check uses both the list height and fieldHeight.
                calculateRecyclerItemHeight()
                dropdownListHeight = calculateDropdownListHeight()
                val dropdownPopupDirection = getDropdownPopupDirection()
                GBUILog.d(TAG, "Dropdown opened " + dropdownPopupDirection.name)
                // Row whose text matches the field text, or -1 when the text is not in the list;
                // the popup receives it as the selected position.
                val textPosition = dropdownItemList.indexOf(text)

                val dropdownPopup = GBUIDropdownPopup(
                    context = context,
                    dropdown = this,
                    autoFocusable = !hasItemSelected,
                    dropdownPopupDirection = dropdownPopupDirection,
                    dropdownListHeight = dropdownListHeight,
                    selectedTextPosition = textPosition,
                    itemHeight = dropdownItemHeight,
                )

                dropdownPopup.width = ViewGroup.LayoutParams.MATCH_PARENT
                // The popup covers the list, the field and both shadow margins, e.g. list 156 +
                // field 56 + shadows 8 and 8 gives 228 px.
                dropdownPopup.height =
                    (dropdownListHeight + fieldHeight + externalShadowView.getShadowMarginTop() + externalShadowView.getShadowMarginBottom()).toInt()

                // A custom onUserDismissListener replaces the default handling completely, so with
                // one set the state is not returned to ENABLED and the hints are not restored
                // here.
                dropdownPopup.setOnUserDismissListener {
                    if (onUserDismissListener != null) {
                        onUserDismissListener!!.onDismiss()
                    } else {
                        stateController.setState(GBUITextFieldState.States.ENABLED.ordinal)
                        animatedHint.visibility = View.VISIBLE
                        updateTitleInVisibilities(hasItemSelected)
                    }
                }

                // Scrollbar width is the style's inner horizontal padding for the current field
                // size, converted from dp to pixels.
                val dropdownScrollbarWidth = GBUiUtils.convertDpToPixel(
                    viewStyle?.innerHPaddings?.get(viewStyle?.fieldStyle?.fieldDimension?.fieldSize)!!, context
                )

                val itemTextClickListener = object : DropdownAdapter.GetTextClickListener {
                    override fun getItemTextAtPosition(position: Int, text: String) {
                        // Writes the text directly instead of through selectedItem, so the
                        // position comes from the clicked row and not from indexOf, and with
                        // duplicate entries the clicked row is the one kept.
                        this@GBUIDropdown.text = text
                        selectedItemPosition = position
                        hasItemSelected = true
                        // The state controller keeps its own selection flag, which is set here as
                        // well.
                        stateController.hasItemSelected = true
                        onItemSelectionListener?.onItemSelected(position, text, editText)
                        // The popup closes only after the selection listener has run.
                        dropdownPopup.dismiss()
                    }
                }

                val itemAdapter = DropdownAdapter(
                    items = dropdownItemList,
                    fieldStyle = viewStyle?.fieldStyle,
                    itemHeight = dropdownItemHeight,
                    scrollBarWidth = dropdownScrollbarWidth,
                    dropdownPopupDirection = dropdownPopupDirection
                )
                itemAdapter.setGetTextClickListener(itemTextClickListener)
                dropdownPopup.popupRecyclerView?.adapter = itemAdapter

                displayDropdownPopup(dropdownPopup)

                if (context is Activity) {
                    GBUiUtils.hideSoftKeyboard(context)
                }

                // Focus is taken off the parent views so that no other field keeps focus while the
                // list is open.
                GBUiUtils.removeAllParentsFocus(this)

                // A new layout listener is added for each opening and is bound to that opening's
                // popup.
                borderBackgroundView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val viewPosition = IntArray(2)
                        this@GBUIDropdown.borderBackgroundView.getLocationInWindow(viewPosition)
                        // The popup was placed using the field's Y at open time; any layout pass
                        // where the field is no longer at that Y dismisses the popup. resetPopup
                        // sets dropdownOnScreenY to -1 and forces this check, so it also closes an
                        // open popup.
                        val changed = viewPosition[1] != dropdownOnScreenY
                        if (changed) {
                            GBUILog.d(TAG, "Dropdown needs re-positioning. Y : " + viewPosition[1])
                            dropdownPopup.dismiss()
                        }
                        // Once this opening's popup is gone, the listener is no longer needed.
                        if (!dropdownPopup.isShowing) {
                            this@GBUIDropdown.borderBackgroundView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    }
                })
            }
        }
        // Both the edit text and the title are limited to a single line.
        simpleEditText.maxLines = 1
        titleInView.maxLines = 1
    }

    /**
     * A new GBUIStateTransitionMap is built each time this property is read.
     */
    override val transitions: GBUIStateTransitionMap<GBUITextField> get() = GBUIStateTransitionMap()

    internal fun resetPopup() {
        dropdownOnScreenY = -1
        // Runs the global-layout listeners right away instead of waiting for the next layout pass,
        // so an open popup is checked and closed at once.
        borderBackgroundView.viewTreeObserver.dispatchOnGlobalLayout()
    }

    private fun displayDropdownPopup(dropdownPopup: GBUIDropdownPopup) {
        val viewPosition = IntArray(2)
        borderBackgroundView.getLocationInWindow(viewPosition)
        // The stored Y is used for the first placement and again by the pre-draw correction.
        dropdownOnScreenY = viewPosition[1]
        when (dropdownPopup.dropdownPopupDirection) {
            GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM -> {
                // Downward: the popup's top edge sits above the field by the top shadow margin, so
                // the list hangs below the field.
                dropdownPopup.showAtLocation(
                    borderBackgroundView,
                    Gravity.NO_GRAVITY,
                    0,
                    dropdownOnScreenY - externalShadowView.getShadowMarginTop()
                )
            }

            GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP -> {
                // Upward: the popup is raised by the list height plus the field height minus the
                // edit text height. For example Y 1500, shadow 8, list 156, field 56 and edit text
                // 60 give 1500 - 8 - 152 = 1340.
                dropdownPopup.showAtLocation(
                    borderBackgroundView,
                    Gravity.NO_GRAVITY,
                    0,
                    (
                        dropdownOnScreenY -
                            externalShadowView.getShadowMarginTop() - (
                            dropdownListHeight + fieldHeight -
                                this.editText.height
                            )
                        ).toInt()
                )
            }
        }
        // Runs after showing, because update() changes a popup that is already shown and the
        // correction needs the popup's content view to exist.
        adjustDropdownPopupOnScreen(dropdownPopup)
    }

    private fun adjustDropdownPopupOnScreen(dropdown: GBUIDropdownPopup) {
        // One-time pre-draw correction that aligns the popup's x and width with the edit text's
        // on-screen position, recomputes the same y and keeps the height.
        dropdown.contentView.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if (dropdown.isShowing) {
                        val pos = IntArray(2)
                        this@GBUIDropdown.editText.getLocationOnScreen(pos)
                        when (dropdown.dropdownPopupDirection) {
                            GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM -> {
                                dropdown.update(
                                    pos[0],
                                    dropdownOnScreenY - externalShadowView.getShadowMarginTop(),
                                    this@GBUIDropdown.editText.width,
                                    dropdown.height
                                )
                            }

                            GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP -> {
                                dropdown.update(
                                    pos[0],
                                    (
                                        dropdownOnScreenY - externalShadowView.getShadowMarginTop() -
                                            (dropdownListHeight + fieldHeight - editText.height)
                                        ).toInt(),
                                    this@GBUIDropdown.editText.width,
                                    dropdown.height
                                )
                            }
                        }
                    }
                    // The listener removes itself whether or not the popup is still showing, and
                    // returning true lets the frame draw.
                    val observer = dropdown.contentView.viewTreeObserver
                    if (observer.isAlive) {
                        observer.removeOnPreDrawListener(this)
                    }
                    return true
                }
            }
        )
    }

    /**
     * Rows are min(size, 3), each row height plus separator, plus the border in pixels: with a row
     * height of 50, separator 2 and 5 items this gives 3 * 52 = 156 plus the border.
     */
    private fun calculateDropdownListHeight(): Float {
        // in case of the items exceeds 3 elements, we set the height to display only the first 3elements.
        return if (dropdownItemList.size > 3) {
            ((dropdownItemHeight + this@GBUIDropdown.context.resources.getDimensionPixelSize(R.dimen.gb_ui_dropdown_item_separator)) * 3).toFloat() + GBUiUtils.convertDpToPixel(dropdownBorderSize, context)
        } else {
            // if the items elements are less or equal to 3, we adjust the dropdown view height based on items elements
            ((dropdownItemHeight + this@GBUIDropdown.context.resources.getDimensionPixelSize(R.dimen.gb_ui_dropdown_item_separator)) * dropdownItemList.size).toFloat() + GBUiUtils.convertDpToPixel(dropdownBorderSize, context)
        }
    }

    /**
     * Allows you to calculate the height of each item in the Dropdown List.
     */
    fun calculateRecyclerItemHeight() {
        // The focus border width is used first, then the normal border width; with neither set,
        // the previous value (initially 0) is kept.
        val focusBorderStyle = viewStyle?.fieldStyle?.focusStyle?.borderStyle
        if (focusBorderStyle != null) {
            this.dropdownBorderSize = focusBorderStyle.size
        } else {
            viewStyle?.fieldStyle?.borderStyle?.let { this.dropdownBorderSize = it.size }
        }
        // The View height was gotten using editText height instead of the main view.
        // The main view height can change accordingly to the editText's one. In GBUITextField
        // the main EditText is wrapped into a view we call the border background.
        dropdownItemHeight = if (GBUiUtils.convertDpToPixel(dropdownBorderSize, context) * 2 >= editText.height) {
            0
        } else {
            (editText.height - GBUiUtils.convertDpToPixel(dropdownBorderSize, context) * 2)
        }
        // For example 52 + 4 gives a fieldHeight of 56.
        fieldHeight = dropdownItemHeight + GBUiUtils.convertDpToPixel(dropdownBorderSize, context)
    }

    /**
     * Opens downward when the field bottom plus the list stays above screen height, and upward
     * when the list fits above the field's Y. Otherwise it picks the larger side and sizes the
     * list to that side's space.
     */
    private fun getDropdownPopupDirection(): GBUIDropdownPopup.DropdownPopupDirection {
        val screenHeight = GBUiUtils.getRealScreenHeight(context)
        val viewLocation = IntArray(2)
        borderBackgroundView.getLocationInWindow(viewLocation)
        val viewPositionY = viewLocation[1]

        val viewBottomYPosition = (viewPositionY + fieldHeight + dropdownListHeight)
        // check if there is enough space at the bottom to display the whole dropdown view center
        return if (viewBottomYPosition < screenHeight) {
            DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM
        } else {
            if ((viewPositionY - dropdownListHeight) > 0) {
                return DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP
            }
            // Example: screen 2000, Y 900, field 56, list 1200. Downward reaches 2156 and upward
            // reaches -300, so neither fits; below is 1044, above is 900 minus a status bar of 80,
            // which is 820, so the list opens downward at 1044.
            val heightFromViewTopPositionToBottom = screenHeight - (viewPositionY + fieldHeight)
            val heightFromViewTopPositionToTop = (viewPositionY - GBUiUtils.getStatusBarHeight(context))
            if (heightFromViewTopPositionToTop > heightFromViewTopPositionToBottom) {
                dropdownListHeight = (heightFromViewTopPositionToTop).toFloat()
                return DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP
            } else {
                dropdownListHeight = (heightFromViewTopPositionToBottom).toFloat()
                return DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM
            }
        }
    }

    /**
     * Positions outside the list are ignored, and nothing changes. Valid positions go through the
     * selectedItem setter, so with duplicate entries the stored position is the first match, not
     * necessarily the argument.
     */
    fun setSelectedItem(position: Int) {
        if (position in 0..<dropdownItemList.size) {
            val item = dropdownItemList[position]
            selectedItem = item
        }
    }

    /**
     * Interface definition for a callback to be invoked after a user
     * choses an item from the dropdownItemList.
     */
    interface OnItemSelectionListener {

        /**
         * Used when an item is selected by the user.
         */
        fun onItemSelected(position: Int, item: String, view: View?)

        fun onNothingSelected()
    }
}
