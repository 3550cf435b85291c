/*
 * A compound view for a store's details: a title, a plain text block of information and a
 * JsonViewer. Each constructor inflates the layout into this RelativeLayout and looks up the three
 * children once. Callers reach them through getters and fill them in; the view keeps no state of
 * its own beyond those references.
 */
package com.obvizo.redux.companionapp.core.stores.details.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.views.JsonViewer

class StoreDetailsInfoView : RelativeLayout {

    private lateinit var mTitleView: TextView
    private lateinit var mInfosView: TextView
    /**
     * Holds the JsonViewer declared in the layout, so which JSON it shows is decided by whoever
     * sets it through jsonViewer.
     */
    private lateinit var mJsonViewer: JsonViewer

    constructor(context: Context?) : super(context) {
        // Each of the three constructors runs the same inflation and lookups, so whichever one the
        // framework or the code calls, all three lateinit fields are set before any getter can
        // run.
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_details_info_view, this, true)
        mTitleView = findViewById(R.id.tv_store_title)
        mInfosView = findViewById(R.id.tv_store_infos)
        mJsonViewer = findViewById(R.id.store_action_json_viewer)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_details_info_view, this, true)
        mTitleView = findViewById(R.id.tv_store_title)
        mInfosView = findViewById(R.id.tv_store_infos)
        mJsonViewer = findViewById(R.id.store_action_json_viewer)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_store_details_info_view, this, true)
        mTitleView = findViewById(R.id.tv_store_title)
        mInfosView = findViewById(R.id.tv_store_infos)
        mJsonViewer = findViewById(R.id.store_action_json_viewer)
    }

    val titleView: TextView
        get() = mTitleView

    val infosView: TextView
        get() = mInfosView

    /**
     * The getters expose the children directly, so the view does not check or format what callers
     * put in them.
     */
    val jsonViewer: JsonViewer
        get() = mJsonViewer
}
