/*
 * Inflates a fixed layout into this RelativeLayout and hands out two of its children, a store
 * title TextView and an ActionDetailsRowCell for the payload, through read-only properties. All
 * three constructors repeat the same inflate-then-look-up steps, so both views are set however the
 * view is created.
 */
package com.obvizo.redux.companionapp.core.actions.details.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvizo.redux.R

class ActionDetailsInfoView : RelativeLayout {

    constructor(context: Context?) : super(context) {
        // Passing this as root with attachToRoot true adds the layout's views as children, which
        // is what lets the findViewById calls below find them.
        LayoutInflater.from(this.context).inflate(R.layout.companion_action_details_infos_view, this, true)

        mStoreTitleView = findViewById(R.id.tv_store_id_title)
        mPayloadCell = findViewById(R.id.action_payload_view)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.companion_action_details_infos_view, this, true)

        mStoreTitleView = findViewById(R.id.tv_store_id_title)
        mPayloadCell = findViewById(R.id.action_payload_view)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(this.context).inflate(R.layout.companion_action_details_infos_view, this, true)

        mStoreTitleView = findViewById(R.id.tv_store_id_title)
        mPayloadCell = findViewById(R.id.action_payload_view)
    }

    private lateinit var mStoreTitleView: TextView
    private lateinit var mPayloadCell: ActionDetailsRowCell

    val storeTitleView: TextView
        get() = mStoreTitleView

    val payloadCell: ActionDetailsRowCell
        get() = mPayloadCell
}
