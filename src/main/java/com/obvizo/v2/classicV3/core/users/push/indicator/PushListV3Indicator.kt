/*
 * Binds one GBPush to a PushListV3Cell row in a recycler list. The cell is styled once in
 * initCell, and each refresh fills in the push date and message and sets a click handler. On
 * click, a valid section id builds a deep link, optionally with an item, and otherwise the push
 * URL is used. When the view's context is an Activity, the link goes to GBLinksManager first, and
 * the internal browser opens only if the manager returns false. The UI parameters for the cell
 * come from Settings, keyed by the list's section.
 */
package com.obvizo.v2.classicV3.core.users.push.indicator

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.classicV3.core.users.push.views.PushListV3Cell
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.models.GBPush
import com.obvizo.v2.data.Settings
import java.lang.ref.WeakReference

class PushListV3Indicator(dataObject: GBPush) : GBRecyclerViewIndicator<PushListV3Cell, GBPush, PushListV3Cell.PushListV3CellUIParameters>(dataObject) {

    /**
     * The context is force-unwrapped, so a null context throws here.
     */
    override fun getViewCell(context: Context?, parent: ViewGroup?) = PushListV3Cell(context!!)

    override fun initCell(viewHolder: GBRecyclerViewHolder<PushListV3Cell>?, uiParameters: PushListV3Cell.PushListV3CellUIParameters?) {
        // A null holder or view skips the call entirely, but a null uiParameters throws.
        viewHolder?.view?.initUI(uiParameters!!)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<PushListV3Cell>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: PushListV3Cell.PushListV3CellUIParameters?, position: Int, columnPosition: Int) {
        // mPushDate and mPushTitle are lateinit fields assigned by initUI, so initCell must run on
        // this holder before any refresh, or reading them throws.
        viewHolder?.view?.mPushDate?.text = objectData.getFormattedDate(viewHolder?.view?.context)


        viewHolder?.view?.mPushTitle?.text = objectData.message

        // The listener is replaced on every refresh and reads objectData when clicked, so a
        // recycled holder opens the push it currently shows.
        viewHolder?.view?.setOnClickListener {

            var sectionId : String? = objectData.sectionId
            var itemId : String? = objectData.itemId
            var link : String? = objectData.url

            // A target section (and item) replaces the push URL with a deep link
            if (Utils.isStringValid(sectionId)) {
                // For example, sectionId "12" and itemId "7" give the scheme followed by
                // "section=12&item=7". An item id without a valid section id is ignored.
                link = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + sectionId
                if (Utils.isStringValid(itemId)) {
                    link += "&item=$itemId"
                }
            }

            // With no valid section id and no valid url, the click does nothing.
            if (!Utils.isStringValid(link)) {
                return@setOnClickListener
            }

            // Because of the short-circuit, a non-Activity context neither calls
            // processInternalLink nor opens the browser.
            if (viewHolder.view.context is Activity
                    && !GBLinksManager.instance().processInternalLink(link,
                            GBLinkContextBundle.createSectionContext(viewHolder.view.context, link, uiParameters?.sectionId))) {
                IntentUtils.openInternalBrowser(null, link, WeakReference((viewHolder.view.context) as Activity))
            }

        }

    }

    override fun getUIParameters(sectionId: String?) = PushListV3Cell.PushListV3CellUIParameters(
            sectionId,
            Settings.getGbsettingsSectionsPushTextfont(sectionId),
            Settings.getGbsettingsSectionsPushTitlefont(sectionId),
            Settings.getGbsettingsSeparatorcolor()
    )

}
