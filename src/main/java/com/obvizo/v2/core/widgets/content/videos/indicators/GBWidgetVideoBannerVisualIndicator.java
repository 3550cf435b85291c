/*
 * Binds one video to a visual banner cell. This variant loads the extra-large thumbnail and can
 * stretch its content to the screen width. getViewCell creates the WVideoBannerVisualCell, and
 * initCell styles it with the parameters from getUIParameters. refreshCell fills in the title,
 * subtitle, image, widths and padding from the GBWidgetVideo that getObjectData narrows. The casts
 * assume the holder's view and the object data are the types this class creates and reads.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators;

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
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoBannerVisualCell;

public class GBWidgetVideoBannerVisualIndicator extends WidgetBaseIndicator {

    public GBWidgetVideoBannerVisualIndicator(GBWidgetItem gbWidgetItem) {
        super(gbWidgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder gbViewHolder, GBBaseRecyclerAdapter gbBaseRecyclerAdapter, CommonListCellBaseUIParameters uiParameters, int groupPos, int childPos) {
        // The base binding runs first, and then the video fields are set on the cell.
        super.refreshCell(gbViewHolder, gbBaseRecyclerAdapter, uiParameters, groupPos, childPos);
        // itemView must be the WVideoBannerVisualCell from getViewCell, or this cast throws.
        WVideoBannerVisualCell bannerVisualCell = (WVideoBannerVisualCell) gbViewHolder.itemView;

        GBVideo object = getObjectData().getVideo();

        // Item title
        if (object.isAvailableForSubscription())
            bannerVisualCell.mItemTitleView.configurePremiumItem(uiParameters.mTitleFont.getSize(), object.getTitle(), true);
        else
            bannerVisualCell.mItemTitleView.configurePremiumItem(object.getTitle(), true);

        // Item subtitle
        String infoSubtitle = object.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // Shown only when infos are enabled and the formatted text passes Utils.isStringNonNull.
        // Otherwise GONE removes the subtitle from the layout.
        if (uiParameters.mShowInfos && Utils.isStringNonNull(infoSubtitle)) {
            bannerVisualCell.mSubtitle.setVisibility(View.VISIBLE);
            bannerVisualCell.mSubtitle.setText(infoSubtitle);
        } else
            bannerVisualCell.mSubtitle.setVisibility(View.GONE);

        // With thumbnails off, no request is made. Otherwise the extra-large thumbnail is loaded
        // with mDefaultBitmap as its default bitmap, cached, and faded in.
        if (uiParameters.mShowThumb) {
            // Item image
            GBImageLoader.Companion.init()
                    .url(object.getXLargeThumbnailByDensity())
                    .displayInto(bannerVisualCell.mImage)
                    .defaultBitmap(uiParameters.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        }

        // getDimensionPixelSize rounds the gutter dimension to whole pixels for the cell's
        // resources.
        int paddingGutter = bannerVisualCell.getResources().getDimensionPixelSize(R.dimen.common_gutter);

        // The full-width layout applies only when both the top and the bottom border are shown.
        // Otherwise this method leaves both widths as they are.
        if (widgetItem.showBorderTop() && widgetItem.showBorderBottom()){
        // This is the width UiUtils.getScreenWidth reports for the cell's context, not the
        // parent's measured width.
        int widgetWidth = UiUtils.getScreenWidth(bannerVisualCell.getContext());
            // Both views need FrameLayout parents, because their layout params are cast to
            // FrameLayout.LayoutParams.
            FrameLayout.LayoutParams widgetContentLP = (FrameLayout.LayoutParams) bannerVisualCell.getContent().getLayoutParams();
            // The inner content fills its container, and that container is then pinned to the
            // screen width below.
            widgetContentLP.width = FrameLayout.LayoutParams.MATCH_PARENT;
            bannerVisualCell.getContent().setLayoutParams(widgetContentLP);
            // setLayoutParams already requests a layout pass. invalidate also asks for a redraw.
            bannerVisualCell.invalidate();

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bannerVisualCell.getWidgetContent().getLayoutParams();
            lp.width = widgetWidth; // Set widget container width to screen width
            bannerVisualCell.getWidgetContent().setLayoutParams(lp);
            bannerVisualCell.invalidate();
        }

        // Padding Left = common_gutter if border top
        int paddingLeft = widgetItem.showBorderTop() ? paddingGutter : 0;
        // Top padding follows the video data's flag, not the widget border.
        int paddingTop = getObjectData().shouldApplyPaddingTop() ? paddingGutter : 0;
        // The right padding is one gutter in every case.
        int paddingRight = paddingGutter;
        int paddingBottom = getObjectData().shouldApplyPaddingBottom() ? paddingGutter : 0;
        // Example: with a 16 px gutter, border top shown, and neither vertical flag set, this
        // receives (16, 0, 16, 0).
        bannerVisualCell.setWidgetPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // The casts in refreshCell and initCell expect this exact cell type as the holder's
        // itemView.
        WVideoBannerVisualCell videoBannerVisualCell = new WVideoBannerVisualCell(context);
        return videoBannerVisualCell;
    }

    @Override
    public void initCell(GBRecyclerViewHolder gbViewHolder, CommonListCellBaseUIParameters uiParameters) {
        WVideoBannerVisualCell bannerVisualCell = (WVideoBannerVisualCell) gbViewHolder.itemView;
        // uiParameters must be a WidgetCommonBaseUIParameters, the type getUIParameters returns.
        bannerVisualCell.initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        // sectionId is ignored. The parameters come from the bound video data.
        return getObjectData().getWidgetUiParameters();
    }

    @Override
    public GBWidgetVideo getObjectData() {
        // The base object data must be a GBWidgetVideo or this cast throws.
        return (GBWidgetVideo) super.getObjectData();
    }
}
