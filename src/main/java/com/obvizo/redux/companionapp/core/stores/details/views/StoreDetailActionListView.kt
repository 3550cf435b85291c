/*
 * A compound view that inflates its own layout into itself and hands out the title text view and
 * the indicator recycler view inside it, so the code that owns it fills both from outside. No data
 * is bound here; the view only finds the two children once, at construction, and returns them
 * through read-only properties.
 */
package com.obvizo.redux.companionapp.core.stores.details.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.redux.R

class StoreDetailActionListView : RelativeLayout {

    /**
     * Assigned in every constructor right after inflation, so the getters below never meet an
     * uninitialized lateinit.
     */
    private lateinit var mTitleView: TextView
    private lateinit var mRecyclerView: GBRecyclerView

    constructor(context: Context?) : super(context) {
        // Inflating with attachToRoot true adds the layout's views under this RelativeLayout,
        // which is why findViewById on this view can find them on the next lines.
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_details_action_list_view, this, true)
        mTitleView = findViewById(R.id.tv_action_list_title)
        mRecyclerView = findViewById(R.id.action_list_recyclerview)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_details_action_list_view, this, true)
        mTitleView = findViewById(R.id.tv_action_list_title)
        mRecyclerView = findViewById(R.id.action_list_recyclerview)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_details_action_list_view, this, true)
        mTitleView = findViewById(R.id.tv_action_list_title)
        mRecyclerView = findViewById(R.id.action_list_recyclerview)
    }

    /**
     * Returns the same instance each time, so text set through it stays on screen.
     */
    val titleView: TextView
        get() = mTitleView

    val recyclerView: GBRecyclerView
        get() = mRecyclerView
}
