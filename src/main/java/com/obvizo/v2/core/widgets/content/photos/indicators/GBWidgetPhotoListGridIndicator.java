/*
 * Binds a photo item to a WPhotoListGridCell within a multi-item grid row. The image is loaded
 * only when the photo has images, and the cell's default bitmap is set for that load. Borders and
 * corners are then applied, and the last item gets one extra corner pass. The border overrides
 * draw the left border only at the first position and the right border only at the last. Unlike
 * the banner indicators, getUIParameters builds fresh edge-to-edge params from the widget id on
 * each call.
 */
package com.obvizo.v2.core.widgets.content.photos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoListEdgeToEdgeCell;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoListGridCell;

public class GBWidgetPhotoListGridIndicator extends WidgetBaseIndicator {
    public GBWidgetPhotoListGridIndicator(GBWidgetItem data) {
        super(data);
    }

    @Override
    public View getViewCell(Context parent, ViewGroup viewGroup) {
        return new WPhotoListGridCell(parent);
    }


    @Override
    public void initCell(final GBRecyclerViewHolder holder, CommonListCellBaseUIParameters commonListCellBaseUIParameters) {
        ((WPhotoListGridCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) commonListCellBaseUIParameters);
    }


    @Override
    public void refreshCell(final GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters cellParams, int position, int totalCount) {
        super.refreshCell(holder, adapter, cellParams, position, totalCount);

        final WPhotoListGridCell cellView = (WPhotoListGridCell) holder.itemView;

        // When the image list is null or empty, no load starts. The URL itself still comes from
        // getPhotoImage, not from the list.
        if (getObjectData().getGbPhoto().getImages() != null && !getObjectData().getGbPhoto().getImages().isEmpty()) {
            GBImageLoader.Companion.init()
                    .url(getObjectData().getGbPhoto().getPhotoImage().getUrl())
                    .displayInto(cellView.getImageView())
                    .defaultBitmap(cellParams.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        }

        // Borders are set before corners, and both use the same cellParams.
        manageBorders(cellView, cellParams, totalCount, 2);
        manageWidgetCorners(cellView, cellParams);

        // For the last item, the corners are applied again after the generic pass, so this call
        // wins. It uses the item's left, right and bottom corner flags, with one flag forced to
        // false.
        if (widgetItem.isLastItem()) {
            cellView.manageWidgetCorners(cellParams.mBackgroundShape, widgetItem.shouldApplyLeftCorners(), false, widgetItem.shouldApplyRightCorners(), widgetItem.shouldApplyBottomCorners());
        }
    }

    /**
     * This creates a new parameter object on each call, keyed by the given section id and this
     * item's widget id.
     */
    @Override
    public CommonListCellBaseUIParameters getUIParameters(String parentWidgetSectionId) {
        return new WPhotoListEdgeToEdgeCell.WPhotoListEdgeToEdgeUIParameters().generateWidgetParameters(parentWidgetSectionId, getObjectData().getWidgetId());
    }

    @Override
    public GBWidgetPhoto getObjectData() {
        return (GBWidgetPhoto)super.getObjectData();
    }

    /**
     * The base rule still has to allow the border. Example: with totalCount 3, only position 0 can
     * draw a left border.
     */
    @Override
    protected boolean showLeftBorder(WidgetCommonBaseUIParameters cellParams, int position, int totalCount) {
        return super.showLeftBorder(cellParams, position, totalCount) && position == 0;
    }

    /**
     * Example: with totalCount 3, only position 2 can draw a right border. With totalCount 1,
     * position 0 can draw both borders.
     */
    @Override
    protected boolean showRightBorder(WidgetCommonBaseUIParameters cellParams, int position, int totalCount) {
        return super.showRightBorder(cellParams, position, totalCount) && position == totalCount - 1;
    }
}
