/*
 * Supplies a RecyclerView with one single-line text row per string. Each row is styled once when
 * created, from the field style, item height, scroll bar width and popup direction. Binding only
 * sets the row's text and click handler, and a click passes the row's position and text to the
 * registered listener.
 */
package com.obvizo.gbuikit.components.dropdown.v2

import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * The items of a dropdown list, one text row each, drawn with the field's font and background.
 * Items are separated by a gap on the side away from the field.
 */
class DropdownAdapter(
        private val items: List<String>,
        private val fieldStyle: GBUIFieldStyle?,
        private val itemHeight: Int,
        private val scrollBarWidth: Int,
        private val dropdownPopupDirection: GBUIDropdownPopup.DropdownPopupDirection
) : RecyclerView.Adapter<DropdownAdapter.ItemViewHolder>() {

    interface GetTextClickListener {
        fun getItemTextAtPosition(position: Int, text: String)
    }

    private var getTextClickListener: GetTextClickListener? = null

    fun setGetTextClickListener(listener: GetTextClickListener) {
        getTextClickListener = listener
    }

    class ItemViewHolder(val textView: GBUITextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val textView = GBUITextView(parent.context)
        val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
        val separator = parent.context.resources.getDimensionPixelSize(R.dimen.gb_ui_dropdown_item_separator)
        /**
         * Every row gets the same pixel gap. Only its side follows the direction: above rows for a
         * downward list, below them for an upward one.
         */
        if (dropdownPopupDirection == GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM) {
            params.topMargin = separator
        } else {
            params.bottomMargin = separator
        }
        textView.layoutParams = params
        // The scroll bar width is kept clear on both sides, so text never runs under it.
        textView.setPadding(scrollBarWidth, 0, scrollBarWidth, 0)
        textView.setSingleLine(true)
        /**
         * Without a field style, the row keeps the text view's defaults for font, background and
         * gravity.
         */
        fieldStyle?.let { style ->
            textView.font = style.font
            style.backgroundStyle?.let { textView.setBackgroundColor(GBUiUtils.addOpacityOnColor(it.color, it.opacity).toInt()) }
            // RIGHT maps to END and any other alignment maps to START, vertically centred within
            // the fixed item height.
            textView.gravity = Gravity.CENTER_VERTICAL or
                    if (style.fieldAlignment == GBUIFieldStyle.FieldAlignment.RIGHT) Gravity.END else Gravity.START
        }
        return ItemViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val text = items[position]
        holder.textView.text = text
        // Set on every bind because rows are reused. The position is read at click time, while the
        // text is the one captured at binding.
        holder.textView.setOnClickListener {
            getTextClickListener?.getItemTextAtPosition(holder.bindingAdapterPosition, text)
        }
    }

    override fun getItemCount(): Int = items.size
}
