package com.obvizo.v2.core.widgets.content.photos.indicators;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.grenadine.visual.indicators.VisualGrenadineSlideshowIndicator;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetDelegateIndicator;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

/**
 * A page of the grenadine visual slideshow: the photo of a photo widget item, full size, shown by
 * the {@link VisualGrenadineSlideshowIndicator}; a tap runs the item's click action.
 */
public class GBWidgetPhotoGrenadineVisualIndicator extends WidgetDelegateIndicator {

    public GBWidgetPhotoGrenadineVisualIndicator(GBWidgetItem item) {
        super(item, new VisualGrenadineSlideshowIndicator(((GBWidgetPhoto) item).getGbPhoto().getPhotoImage().getUrl(), null));
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int columnPosition) {
        holder.itemView.setOnClickListener(widgetItem.getClickListener());
        super.refreshCell(holder, adapter, uiParameters, position, columnPosition);
    }
}
