/*
 * A RelativeLayout row that inflates the action list layout into itself and caches its child views
 * in fields. All three constructors run the same inflate-and-lookup steps, so every field is
 * assigned before any caller can read it. initUI applies text colours and readies the JSON viewer.
 * The read-only properties at the end hand the cached views to the binder, which fills and toggles
 * them for each entity.
 */
package com.obvizo.redux.companionapp.core.actions.list.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.views.JsonViewer

class ActionListCell : RelativeLayout {

	/**
	 * lateinit fields are assigned in every constructor. A read before assignment would throw, but
	 * that cannot happen once construction finishes.
	 */
	private lateinit var mActionCellContainer: RelativeLayout

	private lateinit var mActionTitleView: TextView

	private lateinit var mStoreTitleView: TextView

	private lateinit var mActionTimestampView: TextView

	private lateinit var mRequestTypeView: TextView

	private lateinit var mRequestUrlView: TextView

	private lateinit var mPayloadTextView: TextView

	private lateinit var mPayloadJsonViewer: JsonViewer

	constructor(context: Context?) : super(context) {

		// Passing this as root attaches the inflated views as children of this cell. That is why
		// the findViewById calls below, run on this, can find them.
		LayoutInflater.from(context).inflate(R.layout.action_list_cell, this)

		mActionCellContainer = findViewById(R.id.view_action_cell_container)

		mActionTitleView = findViewById(R.id.view_action_title)

		mStoreTitleView = findViewById(R.id.view_store_title)

		mActionTimestampView = findViewById(R.id.view_action_timestamp)

		mRequestTypeView = findViewById(R.id.view_store_request_type)

		mRequestUrlView = findViewById(R.id.view_store_request_url)

		mPayloadTextView = findViewById(R.id.action_payload_text)

		mPayloadJsonViewer = findViewById(R.id.action_payload_json_viewer)
	}

	/**
	 * Used when the cell is created from XML attributes. The setup is the same as in the first
	 * constructor.
	 */
	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

		LayoutInflater.from(context).inflate(R.layout.action_list_cell, this)

		mActionCellContainer = findViewById(R.id.view_action_cell_container)

		mActionTitleView = findViewById(R.id.view_action_title)

		mStoreTitleView = findViewById(R.id.view_store_title)

		mActionTimestampView = findViewById(R.id.view_action_timestamp)

		mRequestTypeView = findViewById(R.id.view_store_request_type)

		mRequestUrlView = findViewById(R.id.view_store_request_url)

		mPayloadTextView = findViewById(R.id.action_payload_text)

		mPayloadJsonViewer = findViewById(R.id.action_payload_json_viewer)
	}

	/**
	 * Same setup as the first constructor, with a default style attribute added.
	 */
	constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

		LayoutInflater.from(context).inflate(R.layout.action_list_cell, this)

		mActionCellContainer = findViewById(R.id.view_action_cell_container)

		mActionTitleView = findViewById(R.id.view_action_title)

		mStoreTitleView = findViewById(R.id.view_store_title)

		mActionTimestampView = findViewById(R.id.view_action_timestamp)

		mRequestTypeView = findViewById(R.id.view_store_request_type)

		mRequestUrlView = findViewById(R.id.view_store_request_url)

		mPayloadTextView = findViewById(R.id.action_payload_text)

		mPayloadJsonViewer = findViewById(R.id.action_payload_json_viewer)
	}

	fun initUI(uiParams: UIParams) {
		// Every text takes this shared resource colour except the timestamp. The timestamp alone
		// follows uiParams.textColor, so with default UIParams it is black.
		val textColor = this.context!!.resources.getColor(R.color.companion_list_text_color)
		mActionTitleView.setTextColor(textColor)
		mStoreTitleView.setTextColor(textColor)
		mActionTimestampView.setTextColor(uiParams.textColor)
		mRequestTypeView.setTextColor(textColor)
		mRequestUrlView.setTextColor(textColor)

		// Readies the viewer so that refreshCell can later pass it payloads through bindJson.
		mPayloadJsonViewer.initUI()
	}

	/**
	 * As a data class, UIParams compares and copies by both colours. The indicator always builds
	 * it with the defaults: white and black.
	 */
	data class UIParams(private val backgroundColor : Int = Color.WHITE, val textColor : Int = Color.BLACK) : BaseUIParameters()

	/**
	 * These getters return the cached views, so binding never repeats the findViewById lookups.
	 */
	val actionCellContainer: RelativeLayout
		get() = mActionCellContainer

	val actionTitleView: TextView
		get() = mActionTitleView

	val storeTitleView: TextView
		get() = mStoreTitleView

	val actionTimestampView: TextView
		get() = mActionTimestampView

	val requestTypeView: TextView
		get() = mRequestTypeView

	val requestUrlView: TextView
		get() = mRequestUrlView

	val payloadTextView: TextView
		get() = mPayloadTextView

	val jsonViewer: JsonViewer
		get() = mPayloadJsonViewer
}
