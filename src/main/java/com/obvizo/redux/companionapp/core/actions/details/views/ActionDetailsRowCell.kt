/*
 * Row view for action details that inflates its layout, keeps references to a title, an extra-info
 * text, a JsonViewer and a content text, and exposes them read-only for callers to fill. Each
 * constructor inflates and looks up the same four views. initUI then sets the text colors and
 * initializes the JSON viewer, so it has to be called after construction.
 */
package com.obvizo.redux.companionapp.core.actions.details.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.views.JsonViewer

class ActionDetailsRowCell : LinearLayout {
    /**
     * Colors passed to initUI, defaulting to a white background and black text.
     */
    data class UIParams(val backgroundColor: Int = Color.WHITE, val textColor: Int = Color.BLACK) :
        BaseUIParameters()

    /* ID that identifies the layout to be inflated */
    val ID: Int = R.layout.action_details_row_cell

    /* Constructors */
    constructor(context: Context?) : super(context) {
        // Property initializers such as ID run after the super call but before this body, so ID
        // already holds the layout id here. Inflating with a non-null root attaches the views to
        // this layout.
        LayoutInflater.from(this.context).inflate(ID, this)

        mActionTitleView = findViewById(R.id.action_details_row_title)
        mActionExtraInfoView = findViewById(R.id.action_details_row_extra_info)
        mActionJsonView = findViewById(R.id.action_detail_json_viewer)
        mActionContentView = findViewById(R.id.action_details_content)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(ID, this)

        mActionTitleView = findViewById(R.id.action_details_row_title)
        mActionExtraInfoView = findViewById(R.id.action_details_row_extra_info)
        mActionJsonView = findViewById(R.id.action_detail_json_viewer)
        mActionContentView = findViewById(R.id.action_details_content)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(this.context).inflate(ID, this)

        mActionTitleView = findViewById(R.id.action_details_row_title)
        mActionExtraInfoView = findViewById(R.id.action_details_row_extra_info)
        mActionJsonView = findViewById(R.id.action_detail_json_viewer)
        mActionContentView = findViewById(R.id.action_details_content)
    }

    /* View components */
    private lateinit var mActionTitleView: TextView
    private lateinit var mActionExtraInfoView: TextView
    private lateinit var mActionJsonView: JsonViewer

    private lateinit var mActionContentView: TextView

    val titleTextView: TextView
        get() = mActionTitleView

    val extraInfosTextView: TextView
        get() = mActionExtraInfoView


    /**
     * The title color comes from an app color resource rather than uiParams, while the extra-info
     * text takes uiParams.textColor. A different title color has to be set on titleTextView after
     * this call.
     */
    fun initUI(uiParams: UIParams) {
        mActionTitleView.setTextColor(context.resources.getColor(R.color.companion_list_text_color))
        mActionExtraInfoView.setTextColor(uiParams.textColor)
        mActionJsonView.initUI()
    }

    val jsonViewer: JsonViewer
        get() = mActionJsonView

    val contentTextView: TextView
        get() = mActionContentView
}
