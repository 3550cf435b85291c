/*
 * Binds one map place from a GBWidgetMap to a WMapListClassicCell row. initCell only applies the
 * base UI parameters. refreshCell does the per-row work: the title, an optional address, then
 * either a thumbnail with a distance badge or a distance label without an image, chosen by
 * mShowThumb. It then applies borders, margins, corners, the divider and padding. The two distance
 * branches share one rule: the distance shows only when its string is valid, it is enabled for the
 * widget, and the place is not a subscription item lacking the full version.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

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
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.views.WMapListClassicCell;

public class GBWidgetMapListClassicIndicator extends WidgetBaseIndicator {

    public GBWidgetMapListClassicIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter dataAdapter, CommonListCellBaseUIParameters uiParams, int position, int viewType) {
        super.refreshCell(holder, dataAdapter, uiParams, position, viewType);

        WMapListClassicCell cell = (WMapListClassicCell) holder.itemView;
        // The same UI parameters object, cast to the list-specific type, which carries mShowThumb.
        WMapListClassicCell.WMapListClassicUIParameters parameters = (WMapListClassicCell.WMapListClassicUIParameters) uiParams;

        GBMaps place = getObjectData().getPlace();
        // Title and address
        if(place.isAvailableForSubscription()){
            // Subscription places use the premium title form with the title font size.
            cell.mItemTitleView.configurePremiumItem(uiParams.mTitleFont.getSize(), place.getTitle());
        }else{
            cell.mItemTitleView.configurePremiumItem(place.getTitle());
        }

        if (Utils.isStringNonNull(place.getAddress())) {
            // The address container is shown only for a non-null address. Otherwise GONE collapses
            // the whole address row.
            cell.mAddressContainer.setVisibility(View.VISIBLE);
            cell.mSubtitle.setText(place.getAddress());
        } else {
            cell.mAddressContainer.setVisibility(View.GONE);
        }

        // Display the thumb within the cell if necessary
        if (parameters.mShowThumb ) {
            // Image
            GBImageLoader.Companion.init().url(place.getMediumThumbnailByDensity()).displayInto(cell.mImage).defaultBitmap(parameters.mDefaultBitmap).useCache().addImagePlugin(new FadeDisplayImagePlugin()).loadImage();

            // Distance from user
            if(!Utils.isStringValid(place.getDistanceString()) || WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId())){
                // INVISIBLE keeps the badge's space on the thumbnail even when no distance is
                // shown.
                cell.mImageDistance.setVisibility(View.INVISIBLE);
            }else{
                // Subscription places that are not the full version hide the distance.
                if (place.isAvailableForSubscription() && !place.isFullVersion()) {
                    cell.mImageDistance.setVisibility(View.INVISIBLE);
                } else {
                    cell.mImageDistance.setVisibility(View.VISIBLE);
                    cell.mImageDistance.setText(place.getDistanceString());
                }
            }

        } else {
            // Distance from user
            if(!Utils.isStringValid(place.getDistanceString()) || WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId())){
                // In the no-image layout GONE frees the label's space, unlike the thumbnail branch
                // above, which keeps it.
                cell.mNoImageDistance.setVisibility(View.GONE);
            }else{
                if (place.isAvailableForSubscription() && !place.isFullVersion()) {
                    cell.mNoImageDistance.setVisibility(View.GONE);
                } else {
                    cell.mNoImageDistance.setVisibility(View.VISIBLE);
                    cell.mNoImageDistance.setText(place.getDistanceString());
                }
            }
        }

        // Base styling helpers, all driven by the same parameters object.
        manageBorders(cell, parameters);
        manageMargins(cell, parameters);
        manageWidgetCorners(cell, parameters);

        // The last item in the widget gets no bottom divider.
        cell.showBottomDivider(!widgetItem.isLastItem());

        // The gutter size, taken from application resources.
        int xmargin = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.common_gutter);
        // Padding is left, top, right, bottom. Left, top and right use the gutter only when the
        // matching data flag is set, and the bottom is always the gutter. With a 16 px gutter,
        // left and right flags set and no top flag, the padding is 16, 0, 16, 16.
        cell.getContent().setPadding(getObjectData().shouldApplyPaddingLeft() ? xmargin : 0,
                getObjectData().shouldApplyPaddingTop() ? xmargin : 0,
                getObjectData().shouldApplyPaddingRight() ? xmargin : 0,
                xmargin);

        // The divider is inset by the same left and right amounts as the content, so it lines up
        // with the text.
        cell.applyBottomDividerHorizontalMargins(getObjectData().shouldApplyPaddingLeft() ? xmargin : 0,
                                                 getObjectData().shouldApplyPaddingRight() ? xmargin : 0);

    }

    @Override
    public View getViewCell(Context context, ViewGroup container) {
        return new WMapListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters commonUiParams) {
        WMapListClassicCell cell = (WMapListClassicCell) holder.itemView;
        // Unlike the banner indicator, no width or padding is adjusted here. Per-row sizing
        // happens in refreshCell.
        cell.initUI((WidgetCommonBaseUIParameters) commonUiParams );
    }

    @Override
    public WMapListClassicCell.WMapListClassicUIParameters getUIParameters(String sectionId) {
        // Throws ClassCastException if the widget data holds any other parameters type.
        return (WMapListClassicCell.WMapListClassicUIParameters)getObjectData().getWidgetUiParameters();
    }

    @Override
    public GBWidgetMap getObjectData() {
        // Narrows the base data to GBWidgetMap, which supplies the place and the padding flags.
        return (GBWidgetMap)super.getObjectData();
    }

}
