/*
 * A list row view holding a single title text view. Each constructor inflates the cell layout into
 * this RelativeLayout and looks up the title. The list's adapter sets the text through titleView.
 */
package com.obvizo.redux.companionapp.core.stores.list.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvizo.redux.R

class StoreListViewCell : RelativeLayout {

    /**
     * Assigned in every constructor, so titleView never reads an uninitialized lateinit.
     */
    private lateinit var mTitleView: TextView

    constructor(context: Context?) : super(context) {
        // attachToRoot true puts the cell's views inside this layout, which lets the findViewById
        // on the next line succeed.
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_list_view_cell, this, true)
        mTitleView = findViewById(R.id.tv_store_cell_title)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_list_view_cell, this, true)
        mTitleView = findViewById(R.id.tv_store_cell_title)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_list_view_cell, this, true)
        mTitleView = findViewById(R.id.tv_store_cell_title)
    }

    /**
     * Gives direct access to the TextView; the cell itself never sets its text.
     */
    val titleView: TextView
        get() = mTitleView
}
