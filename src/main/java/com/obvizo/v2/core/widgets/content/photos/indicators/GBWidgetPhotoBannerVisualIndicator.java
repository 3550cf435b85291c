/*
 * Binds a photo widget item to a WPhotoBannerVisualCell, a banner with the image, a title and an
 * optional subtitle. refreshCell loads the image through the cached loader with a fade and fills
 * the title. It shows the subtitle only when the params allow infos and the formatted text passes
 * Utils.isStringNonNull. When both top and bottom borders are on, it widens the inner content to
 * the screen width. It then sets the padding the same way as the classic banner. UI parameters are
 * taken from the item.
 */
package com.obvizo.v2.core.widgets.content.photos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerVisualCell;

public class GBWidgetPhotoBannerVisualIndicator extends WidgetBaseIndicator {

    public GBWidgetPhotoBannerVisualIndicator(GBWidgetItem data) {
        super(data);
    }

    @Override
    public View getViewCell(Context parent, ViewGroup viewGroup) {
        return new WPhotoBannerVisualCell(parent);
    }


    @Override
    public void initCell(final GBRecyclerViewHolder holder, CommonListCellBaseUIParameters commonListCellBaseUIParameters) {
        ((WPhotoBannerVisualCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) commonListCellBaseUIParameters);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters cellParams, int position, int totalCount) {
        super.refreshCell(holder, adapter, cellParams, position, totalCount);

        final WPhotoBannerVisualCell cellView = (WPhotoBannerVisualCell) holder.itemView;

        GBImageLoader.Companion.init()
                .url(getObjectData().getGbPhoto().getPhotoImage().getUrl())
                .displayInto(cellView.getViewImage())
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        // The title is set with the cell's max-available-lines helper rather than plain setText.
        cellView.getViewTextTitle().setTextWithMaxAvailableLines(getObjectData().getGbPhoto().getTitle());

        // The subtitle is built from the info content type set for this widget id. Both branches
        // set the visibility, so a recycled cell never keeps the previous item's subtitle state.
        String subtitle = getObjectData().getGbPhoto().formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        if (cellParams.mShowInfos && Utils.isStringNonNull(subtitle)) {
            cellView.getViewTextSubtitle().setVisibility(View.VISIBLE);
            cellView.getViewTextSubtitle().setText(subtitle);
        }
        else {
            cellView.getViewTextSubtitle().setVisibility(View.GONE);
        }

        int singleMargin = cellView.getResources().getDimensionPixelSize(R.dimen.common_gutter);

        // This branch runs only when both borders are on. The outer content is set to
        // MATCH_PARENT, and the widget content is fixed to the full screen width in pixels. Both
        // casts need the views' parents to be FrameLayouts, or they throw ClassCastException.
        // Nothing resets these widths when the condition is false.
        if (widgetItem.showBorderTop() && widgetItem.showBorderBottom()) {
            int width = UiUtils.getScreenWidth(cellView.getContext());
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cellView.getContent().getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cellView.getContent().setLayoutParams(params);
            cellView.invalidate();
            params = (FrameLayout.LayoutParams) cellView.getWidgetContent().getLayoutParams();
            params.width = width;
            cellView.getWidgetContent().setLayoutParams(params);
            cellView.invalidate();
        }


        // The padding is the same as the classic banner's. Example: with a 20 px gutter, no top
        // border and both padding flags on, the padding is (0, 20, 20, 20).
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
     * The parameters come from the item, so parentWidgetSectionId is ignored.
     */
    @Override
    public CommonListCellBaseUIParameters getUIParameters(String parentWidgetSectionId) {
        return getObjectData().getWidgetUiParameters();
    }
}
