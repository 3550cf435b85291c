/*
 * Binds one GlobalActionEntity to an ActionListCell row of a recycler list through the
 * GBRecyclerViewIndicator hooks. getViewCell creates the cell. initCell styles it with the
 * UIParams that getUIParameters returns. refreshCell fills its texts, shows or hides the optional
 * rows and wires tap handlers that open the action or store details screens for the bound entity.
 */
package com.obvizo.redux.companionapp.core.actions.list.indicators

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.redux.companionapp.core.actions.details.activity.ActionDetailsActivity
import com.obvizo.redux.companionapp.core.actions.list.views.ActionListCell
import com.obvizo.redux.companionapp.core.stores.details.activity.StoreDetailsActivity
import com.obvizo.redux.companionapp.core.utils.TimeParser
import com.obvizo.redux.companionapp.models.GlobalActionEntity

/**
 * Each instance wraps one entity, which the methods below read as objectData.
 */
class ActionListIndicator(dataObject: GlobalActionEntity) : GBRecyclerViewIndicator<ActionListCell, GlobalActionEntity, ActionListCell.UIParams>(dataObject)
{
	override fun getViewCell(context: Context?, parent:ViewGroup?): ActionListCell {
		return ActionListCell(context)
	}

	override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<ActionListCell>?, uiParameters: ActionListCell.UIParams?)
	{
		// The !! throws if null UIParams arrive; getUIParameters never returns null.
		gbRecyclerViewHolder?.view?.initUI(uiParameters!!)
	}

	override fun refreshCell(viewHolder: GBRecyclerViewHolder<ActionListCell>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: ActionListCell.UIParams?, position: Int, columnPosition: Int)
	{
		// The !! fails fast if the holder or its view is missing; after it, viewHolder is
		// smart-cast to non-null.
		val context = viewHolder?.view?.context!!

		// Listeners are set again on every refresh, so a recycled cell opens the entity it
		// currently shows. Tapping the container or the title leads to the same action details
		// screen.
		viewHolder.view?.actionCellContainer?.setOnClickListener {
			ActionDetailsActivity.startActivity(context, objectData.mActionID)
			Intent(context, Unit.javaClass)
		}

		viewHolder.view?.actionTitleView?.setOnClickListener {
			ActionDetailsActivity.startActivity(context, objectData.mActionID)
			Intent(context, Unit.javaClass)
		}

		// mStoreID serves both as the displayed store title and as the key for the store details
		// screen.
		viewHolder.view?.storeTitleView?.setOnClickListener {
			StoreDetailsActivity.startActivity(context, objectData.mStoreID)
			Intent(context, Unit.javaClass)
		}

		viewHolder.view?.actionTitleView?.text = objectData.mActionName
		viewHolder.view?.storeTitleView?.text = objectData.mStoreID
		viewHolder.view?.actionTimestampView?.text = TimeParser.timestampParser(objectData.mOnCreationTimestamp)

		val payloadJson = objectData.mPayloadJSON
		val requestType = objectData.getPayloadValueForKey("requestType")
		val requestUrl = objectData.getPayloadValueForKey("requestUrl")

		// Null and empty both hide the row, so "GET" shows "HTTP Method : GET" and "" hides it.
		// Both branches set visibility because a reused cell may keep the previous row's state.
		if(requestType != null && requestType != "") {
			viewHolder.view?.requestTypeView?.visibility = View.VISIBLE
			viewHolder.view?.requestTypeView?.text = "HTTP Method : $requestType"
		}
		else
			viewHolder.view?.requestTypeView?.visibility = View.GONE

		if(requestUrl != null && requestUrl != "") {
			viewHolder.view?.requestUrlView?.visibility = View.VISIBLE
			viewHolder.view?.requestUrlView?.text = "URL : $requestUrl"
		}
		else
			viewHolder.view?.requestUrlView?.visibility = View.GONE

		// Exactly one payload view is visible. A non-empty mPayloadJSON goes to the JSON viewer;
		// otherwise the raw mPayload is shown as plain text.
		if(payloadJson != null && payloadJson != "") {
			viewHolder.view?.jsonViewer?.visibility = View.VISIBLE
			viewHolder.view?.payloadTextView?.visibility = View.GONE

			viewHolder.view?.jsonViewer?.bindJson(payloadJson, false)
		}
		else {
			viewHolder.view?.payloadTextView?.visibility = View.VISIBLE
			viewHolder.view?.jsonViewer?.visibility = View.GONE

			viewHolder.view?.payloadTextView?.text = objectData.mPayload
		}

	}

	/**
	 * sectionId is ignored, so every row gets default UIParams: white background and black text.
	 */
	override fun getUIParameters(sectionId: String?): ActionListCell.UIParams {
		return ActionListCell.UIParams()
	}
}
