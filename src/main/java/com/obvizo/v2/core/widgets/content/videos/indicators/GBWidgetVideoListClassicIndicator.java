/*
 * Binds one video to a classic list row in a widget. getViewCell creates the WVideoListClassicCell
 * and initCell styles it. refreshCell sets the title, subtitle, duration and image, then runs the
 * inherited border, margin and corner handling. It also hides the divider on the widget's last
 * item and pads the row from the video data's padding flags. getUIParameters returns the
 * list-specific WVideoListClassicCellUIParameters, and refreshCell casts its incoming parameters
 * to that same type, so the two must agree.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.GBApplication;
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
import com.obvizo.v2.core.widgets.content.videos.views.WVideoListClassicCell;

public class GBWidgetVideoListClassicIndicator extends WidgetBaseIndicator {

    public GBWidgetVideoListClassicIndicator(GBWidgetItem gbWidgetItem) {
        super(gbWidgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder gbViewHolder, GBBaseRecyclerAdapter gbBaseRecyclerAdapter, CommonListCellBaseUIParameters uiParameters, int groupPos, int childPos) {
        // The base binding runs before the row-specific fields are set.
        super.refreshCell(gbViewHolder, gbBaseRecyclerAdapter, uiParameters, groupPos, childPos);
        WVideoListClassicCell listClassicCell = (WVideoListClassicCell) gbViewHolder.itemView;
        // uiParameters must be the list-specific type. Its mDefaultBitmap is used for the
        // thumbnail below.
        WVideoListClassicCell.WVideoListClassicCellUIParameters classicCellUIParameters = (WVideoListClassicCell.WVideoListClassicCellUIParameters) uiParameters;

        GBVideo object = getObjectData().getVideo();

        // Item title
        if (object.isAvailableForSubscription()) {
            // A font size of zero or less falls back to 20. For example, 0 gives 20 while 18 stays
            // 18.
            int titleSize = uiParameters.mTitleFont.getSize() > 0 ? uiParameters.mTitleFont.getSize() : 20;
            listClassicCell.mItemTitleView.configurePremiumItem(titleSize, object.getTitle());
        } else
            listClassicCell.mItemTitleView.configurePremiumItem(object.getTitle());

        // Item subtitle.
        String infoSubtitle = object.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // Shown only when infos are enabled and the text passes Utils.isStringNonNull. Otherwise
        // GONE frees the subtitle's space.
        if (uiParameters.mShowInfos && Utils.isStringNonNull(infoSubtitle)) {
            listClassicCell.mSubtitle.setVisibility(View.VISIBLE);
            listClassicCell.mSubtitle.setText(infoSubtitle);
        } else
            listClassicCell.mSubtitle.setVisibility(View.GONE);


        // Video duration
        if (object.getLength() > 0 && Utils.isStringNonNull(object.getDuration())) {
            // Needs both a positive length and a duration string passing Utils.isStringNonNull. A
            // length of 0 hides the label even when a duration string exists.
            listClassicCell.mDuration.setVisibility(View.VISIBLE);
            listClassicCell.mDuration.setText(object.getDuration());
        } else
            listClassicCell.mDuration.setVisibility(View.GONE);


        // With thumbnails off, no image request is made. Otherwise the medium thumbnail loads with
        // the list parameters' default bitmap, cached and faded in.
        if (uiParameters.mShowThumb) {
            // Item image
            GBImageLoader.Companion.init()
                    .url(object.getMediumThumbnailByDensity())
                    .displayInto(listClassicCell.mImage)
                    .defaultBitmap(classicCellUIParameters.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        }


        // The inherited helpers apply borders, margins and corners from the same UI parameters.
        manageBorders(listClassicCell, uiParameters);
        manageMargins(listClassicCell, uiParameters);
        manageWidgetCorners(listClassicCell, uiParameters);
        // Each row except the widget's last shows a bottom divider.
        listClassicCell.showBottomDivider(!widgetItem.isLastItem());

        // Read from the application resources. getDimensionPixelOffset truncates the gutter to
        // whole pixels.
        int paddingGutter = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.common_gutter);
        int paddingLeft = getObjectData().shouldApplyPaddingLeft() ? paddingGutter : 0;
        int paddingRight = getObjectData().shouldApplyPaddingRight() ? paddingGutter : 0;
        // Left, right and top follow the video data's flags, while the bottom is always one
        // gutter. Example: with a 16 px gutter, left and top applied and right not, this gives
        // (16, 16, 0, 16).
        listClassicCell.getContent().setPadding(
                paddingLeft,
                getObjectData().shouldApplyPaddingTop() ? paddingGutter : 0,
                paddingRight,
                paddingGutter
        );
        // The divider gets the same left and right insets as the content, so it lines up with the
        // padded row.
        listClassicCell.applyBottomDividerHorizontalMargins(
                getObjectData().shouldApplyPaddingLeft() ? paddingGutter : 0,
                getObjectData().shouldApplyPaddingRight() ? paddingGutter : 0);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // refreshCell and initCell cast the holder's itemView back to this type.
        WVideoListClassicCell listClassicCell = new WVideoListClassicCell(context);
        return listClassicCell;
    }

    @Override
    public void initCell(GBRecyclerViewHolder gbViewHolder, CommonListCellBaseUIParameters uiParameters) {
        WVideoListClassicCell listClassicCell = (WVideoListClassicCell) gbViewHolder.itemView;
        // uiParameters must be a WidgetCommonBaseUIParameters for this cast to succeed.
        listClassicCell.initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    @Override
    public WVideoListClassicCell.WVideoListClassicCellUIParameters getUIParameters(String sectionId) {
        // The data's parameters must be WVideoListClassicCellUIParameters. Any other parameter
        // type makes this cast throw.
        return (WVideoListClassicCell.WVideoListClassicCellUIParameters) getObjectData().getWidgetUiParameters();
    }

    @Override
    public GBWidgetVideo getObjectData() {
        // The base object data must be a GBWidgetVideo or this cast throws.
        return (GBWidgetVideo) super.getObjectData();
    }
}
