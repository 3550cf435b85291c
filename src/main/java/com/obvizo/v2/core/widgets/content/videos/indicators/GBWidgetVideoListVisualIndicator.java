/*
 * Binds one video to a visual list row in a widget. getViewCell creates the WVideoListVisualCell
 * and initCell styles it with the parameters from getUIParameters. refreshCell sets the title,
 * subtitle and duration, and requests the extra-large thumbnail without checking mShowThumb and
 * without a default bitmap. It then applies the inherited borders, margins and corners, the
 * last-item divider rule, and padding from the video data's flags. The casts assume the holder's
 * view and the incoming parameters are the list-visual types.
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
import com.obvizo.v2.core.widgets.content.videos.views.WVideoListVisualCell;

public class GBWidgetVideoListVisualIndicator extends WidgetBaseIndicator {

    public GBWidgetVideoListVisualIndicator(GBWidgetItem gbWidgetItem) {
        super(gbWidgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder gbViewHolder, GBBaseRecyclerAdapter gbBaseRecyclerAdapter, CommonListCellBaseUIParameters uiParameters, int groupPos, int childPos) {
        // The base binding runs before the row-specific fields are set.
        super.refreshCell(gbViewHolder, gbBaseRecyclerAdapter, uiParameters, groupPos, childPos);
        // itemView must be the WVideoListVisualCell built by getViewCell.
        WVideoListVisualCell listVisualCell = (WVideoListVisualCell) gbViewHolder.itemView;
        // uiParameters must be the list-visual parameter type, or this cast throws.
        WVideoListVisualCell.WVideoListVisualCellUIParameters listUIParameters = (WVideoListVisualCell.WVideoListVisualCellUIParameters) uiParameters;

        GBVideo object = getObjectData().getVideo();

        // Item title
        if (object.isAvailableForSubscription()) {
            // A font size of zero or less falls back to 25. For example, 0 gives 25 while 30 stays
            // 30.
            int titleSize = uiParameters.mTitleFont.getSize() > 0 ? uiParameters.mTitleFont.getSize() : 25;
            listVisualCell.mItemTitleView.configurePremiumItem(titleSize, object.getTitle());
        } else
            listVisualCell.mItemTitleView.configurePremiumItem(object.getTitle());

        // Item subtitle
        String infoSubtitle = object.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // Shown only when infos are enabled and the text passes Utils.isStringNonNull. GONE
        // removes the subtitle from the layout.
        if (uiParameters.mShowInfos && Utils.isStringNonNull(infoSubtitle)) {
            listVisualCell.mSubtitle.setVisibility(View.VISIBLE);
            listVisualCell.mSubtitle.setText(infoSubtitle);
        } else {
            listVisualCell.mSubtitle.setVisibility(View.GONE);
        }

        // Video duration
        if (object.getLength() > 0 && Utils.isStringNonNull(object.getDuration())) {
            // Needs a positive length and a non-null duration string. When hidden below, INVISIBLE
            // rather than GONE keeps the label's space, so the row layout does not shift.
            listVisualCell.mDuration.setVisibility(View.VISIBLE);
            listVisualCell.mDuration.setText(object.getDuration());
        } else
            listVisualCell.mDuration.setVisibility(View.INVISIBLE);

        // Item image
        GBImageLoader.Companion.init()
                .url(object.getXLargeThumbnailByDensity())
                .displayInto(listVisualCell.mImage)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        // The inherited helpers apply borders, margins and corners from the same UI parameters.
        manageBorders(listVisualCell, uiParameters);
        manageMargins(listVisualCell, uiParameters);
        manageWidgetCorners(listVisualCell, uiParameters);
        // Each row except the widget's last shows a bottom divider.
        listVisualCell.showBottomDivider(!widgetItem.isLastItem());

        // getDimensionPixelOffset truncates the gutter from the application resources to whole
        // pixels.
        int paddingGutter = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.common_gutter);
        int paddingLeft = getObjectData().shouldApplyPaddingLeft() ? paddingGutter : 0;
        int paddingRight = getObjectData().shouldApplyPaddingRight() ? paddingGutter : 0;
        // Top and bottom are always one gutter, and only left and right follow the flags. Example:
        // with a 16 px gutter and only left applied, this gives (16, 16, 0, 16).
        listVisualCell.mContentContainer.setPadding(
                paddingLeft,
                paddingGutter,
                paddingRight,
                paddingGutter
        );
        // The divider insets match the content's left and right padding, so it aligns with the
        // row.
        listVisualCell.applyBottomDividerHorizontalMargins(
                getObjectData().shouldApplyPaddingLeft() ? paddingGutter : 0,
                getObjectData().shouldApplyPaddingRight() ? paddingGutter : 0);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // refreshCell and initCell cast the holder's itemView back to this type.
        WVideoListVisualCell listVisualCell = new WVideoListVisualCell(context);
        return listVisualCell;
    }

    @Override
    public void initCell(GBRecyclerViewHolder gbViewHolder, CommonListCellBaseUIParameters uiParameters) {
        WVideoListVisualCell listVisualCell = (WVideoListVisualCell) gbViewHolder.itemView;
        // uiParameters must be a WidgetCommonBaseUIParameters for this cast.
        listVisualCell.initUI((WidgetCommonBaseUIParameters) uiParameters);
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
