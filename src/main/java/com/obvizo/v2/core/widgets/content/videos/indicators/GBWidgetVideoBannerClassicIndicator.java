/*
 * Binds one video to a classic banner cell inside a widget's recycler list. getViewCell builds the
 * WVideoBannerClassicCell, initCell styles it with the parameters from getUIParameters, and
 * refreshCell fills it from the GBWidgetVideo that getObjectData returns. The parameters come from
 * that same video data. The casts in refreshCell and initCell expect the holder's itemView to be
 * the cell type getViewCell creates.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoBannerClassicCell;

public class GBWidgetVideoBannerClassicIndicator extends WidgetBaseIndicator {

    public GBWidgetVideoBannerClassicIndicator(GBWidgetItem gbWidgetItem) {
        super(gbWidgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder gbViewHolder, GBBaseRecyclerAdapter gbBaseRecyclerAdapter, CommonListCellBaseUIParameters uiParameters, int groupPos, int childPos) {
        // The base binding runs first, and then the video-specific fields are set on the cell.
        super.refreshCell(gbViewHolder, gbBaseRecyclerAdapter, uiParameters, groupPos, childPos);
        // itemView must be the WVideoBannerClassicCell built by getViewCell, or this cast throws.
        WVideoBannerClassicCell bannerClassicCell = (WVideoBannerClassicCell) gbViewHolder.itemView;

        GBVideo object = getObjectData().getVideo();

        // Item title
        if (object.isAvailableForSubscription())
            bannerClassicCell.mItemTitleView.configurePremiumItem(uiParameters.mTitleFont.getSize(), object.getTitle());
        else
            bannerClassicCell.mItemTitleView.configurePremiumItem(object.getTitle());

        // Item subtitle
        String infoSubtitle = object.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // The subtitle shows only when the widget asks for infos and the formatted text passes
        // Utils.isStringNonNull. GONE, unlike INVISIBLE, also frees the space the subtitle would
        // take.
        if (uiParameters.mShowInfos && Utils.isStringNonNull(infoSubtitle)) {
            bannerClassicCell.mSubtitle.setVisibility(View.VISIBLE);
            bannerClassicCell.mSubtitle.setText(infoSubtitle);
        } else {
            bannerClassicCell.mSubtitle.setVisibility(View.GONE);
        }

        // Item duration
        if (object.getLength() > 0 && object.getLength() > 0) {
            // This runs only for a positive length. A length of zero or less hides the duration
            // label with GONE below.
            bannerClassicCell.mDuration.setVisibility(View.VISIBLE);
            bannerClassicCell.mDuration.setText(object.getDuration());
        } else
            bannerClassicCell.mDuration.setVisibility(View.GONE);


        // With thumbnails off, no image request is made. Otherwise the medium thumbnail is loaded
        // into mImage with mDefaultBitmap as its default bitmap, cached, and faded in.
        if (uiParameters.mShowThumb) {
            // Item image
            GBImageLoader.Companion.init()
                    .url(object.getMediumThumbnailByDensity())
                    .displayInto(bannerClassicCell.mImage)
                    .defaultBitmap(uiParameters.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        }

        // Paddings are common_gutter or 0 depending on the widget borders and position
        int paddingGutter = bannerClassicCell.getResources().getDimensionPixelSize(R.dimen.common_gutter);

        // Padding Left = common_gutter if border top
        int paddingLeft = widgetItem.showBorderTop() ? paddingGutter : 0;

        // Top and bottom gutters follow the video data's own flags, not the widget borders.
        int paddingTop = getObjectData().shouldApplyPaddingTop() ? paddingGutter : 0;

        // The right padding is one gutter whatever the borders are.
        int paddingRight = paddingGutter;

        int paddingBottom = getObjectData().shouldApplyPaddingBottom() ? paddingGutter : 0;

        // Example: with a 16 px gutter, border top shown, top padding applied and bottom padding
        // not applied, this receives (16, 16, 16, 0).
        bannerClassicCell.setWidgetPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // refreshCell and initCell cast the holder's itemView back to this type.
        WVideoBannerClassicCell videoBannerClassicCell = new WVideoBannerClassicCell(context);
        return videoBannerClassicCell;
    }

    @Override
    public void initCell(GBRecyclerViewHolder gbViewHolder, CommonListCellBaseUIParameters uiParameters) {
        WVideoBannerClassicCell bannerClassicCell = (WVideoBannerClassicCell) gbViewHolder.itemView;
        // uiParameters must be a WidgetCommonBaseUIParameters, which is the type getUIParameters
        // returns.
        bannerClassicCell.initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        // sectionId is ignored. The parameters come from the bound video data.
        return getObjectData().getWidgetUiParameters();
    }

    @Override
    public GBWidgetVideo getObjectData() {
        // Narrows the base object data. It must be a GBWidgetVideo or this cast throws
        // ClassCastException.
        return (GBWidgetVideo) super.getObjectData();
    }
}
