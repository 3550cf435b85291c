/*
 * A filter row that inflates its own layout and exposes a search button and a text field, so the
 * owner reads the typed filter and reacts to the button. The three constructors do identical
 * inflation and lookups.
 */
package com.obvizo.redux.companionapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import com.obvizo.redux.R

class FilterCellView : LinearLayout {

    /**
     * Layout inflated into this view by every constructor; it must hold both ids looked up below.
     */
    val ID = R.layout.filter_cell
    private lateinit var mSearchButton: Button
    private lateinit var mFilterEditText: EditText

    val searchButton: Button get() = mSearchButton
    val filterText: EditText get() = mFilterEditText

    /**
     * After inflation the lookups run against this view's new children; a missing or mistyped view
     * makes the cast fail during construction.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(ID, this)
        mSearchButton = findViewById<View>(R.id.filter_search_button) as Button
        mFilterEditText = findViewById<View>(R.id.filter_text) as EditText
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(ID, this)
        mSearchButton = findViewById<View>(R.id.filter_search_button) as Button
        mFilterEditText = findViewById<View>(R.id.filter_text) as EditText
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(ID, this)
        mSearchButton = findViewById<View>(R.id.filter_search_button) as Button
        mFilterEditText = findViewById<View>(R.id.filter_text) as EditText
    }
}
