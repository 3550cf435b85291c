/*
 * Binds a photo widget item to a WPhotoBannerClassicCell in a recycler list. getViewCell creates
 * the view and initCell styles it with the UI parameters the item already carries. refreshCell
 * then loads the photo through the cached image loader with a fade, and sets the padding from the
 * common gutter. getObjectData narrows the bound item to GBWidgetPhoto for these steps.
 */
package com.obvizo.v2.core.widgets.content.photos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerClassicCell;

public class GBWidgetPhotoBannerClassicIndicator extends WidgetBaseIndicator {


    public GBWidgetPhotoBannerClassicIndicator(GBWidgetItem data) {
        super(data);
    }

    @Override
    public View getViewCell(Context parent, ViewGroup viewGroup) {
        return new WPhotoBannerClassicCell(parent);
    }


    @Override
    public void initCell(final GBRecyclerViewHolder holder, CommonListCellBaseUIParameters commonListCellBaseUIParameters) {
        ((WPhotoBannerClassicCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) commonListCellBaseUIParameters);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters cellParams, int position, int totalCount) {
        super.refreshCell(holder, adapter, cellParams, position, totalCount);

        final WPhotoBannerClassicCell cellView = (WPhotoBannerClassicCell) holder.itemView;

        // This reads the photo image URL without a null check, so the item must carry a photo with
        // an image.
        GBImageLoader.Companion.init()
                .url(getObjectData().getGbPhoto().getPhotoImage().getUrl())
                .displayInto(cellView.getViewImage())
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        // common_gutter in pixels is the single unit for every padding side.
        int singleMargin = cellView.getResources().getDimensionPixelSize(R.dimen.common_gutter);

        // Left padding follows the top border flag, and right padding is always applied. Example:
        // with a 16 px gutter, top border shown, top padding on and bottom padding off, the
        // padding is (16, 16, 16, 0).
        int paddingLeft = widgetItem.showBorderTop() ? singleMargin : 0;
        int paddingTop = getObjectData().shouldApplyPaddingTop() ? singleMargin : 0;
        int paddingRight = singleMargin;
        int paddingBottom = getObjectData().shouldApplyPaddingBottom() ? singleMargin : 0;
        cellView.setWidgetPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public GBWidgetPhoto getObjectData() {
        return (GBWidgetPhoto)super.getObjectData();
    }

    /**
     * The parameters come from the item itself, so parentWidgetSectionId is not used.
     */
    @Override
    public CommonListCellBaseUIParameters getUIParameters(String parentWidgetSectionId) {
        return getObjectData().getWidgetUiParameters();
    }
}
