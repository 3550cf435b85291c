/*
 * Supplies cells for a recycler indicator built around one photo string. Each cell is a
 * VisualGrenadineSlideshowCell, and its image view is filled by DataManager from objectData, with
 * the defaultThumb bitmap passed along for the load. initCell does nothing, so all image work
 * happens in refreshCell on every bind. Every section gets a fresh default BaseUIParameters.
 */
package com.obvizo.v2.core.common.views.grenadine.visual.indicators

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.views.grenadine.visual.views.VisualGrenadineSlideshowCell
import com.obvizo.v2.core.data.content.DataManager

class VisualGrenadineSlideshowIndicator(photo:String? = "", private val defaultThumb:Bitmap?) : GBRecyclerViewIndicator<VisualGrenadineSlideshowCell, String, BaseUIParameters>(photo) {
    override fun getViewCell(context: Context, parent: ViewGroup): VisualGrenadineSlideshowCell = VisualGrenadineSlideshowCell(context)

    override fun refreshCell(
            gbRecyclerViewHolder: GBRecyclerViewHolder<VisualGrenadineSlideshowCell>?,
            adapter: GBBaseRecyclerAdapter<*>?,
            uiParameters: BaseUIParameters?,
            position: Int,
            columnPosition: Int
    ) {
        // The holder is asserted non-null, so a null holder throws NullPointerException before any
        // image is requested.
        DataManager.instance().loadItemImage(
                objectData,
                gbRecyclerViewHolder!!.view.mImageView,
                defaultThumb)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<VisualGrenadineSlideshowCell>?, uiParameters: BaseUIParameters?) {}

    override fun getUIParameters(sectionName: String): BaseUIParameters = BaseUIParameters()
}
