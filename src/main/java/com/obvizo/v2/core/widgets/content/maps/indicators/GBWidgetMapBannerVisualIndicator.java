/*
 * Binds one map place from a GBWidgetMap to a WMapBannerVisualCell inside a recycler list.
 * getViewCell creates the cell. initCell applies the cell's UI parameters, sizes the content when
 * both borders are shown and sets the widget padding. refreshCell fills the title, address,
 * distance and large thumbnail from the place. The casts require the holder's item view to be a
 * WMapBannerVisualCell and the widget data to be a GBWidgetMap carrying
 * WMapBannerVisualCell.UIParameters.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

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
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.views.WMapBannerVisualCell;

public class GBWidgetMapBannerVisualIndicator extends WidgetBaseIndicator {

    public GBWidgetMapBannerVisualIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter dataAdapter, CommonListCellBaseUIParameters uiParams, int position, int viewType) {
        super.refreshCell(holder, dataAdapter, uiParams, position, viewType);
        WMapBannerVisualCell cell = (WMapBannerVisualCell) holder.itemView;

        // Every value shown in the cell comes from the one place held by the map widget.
        GBMaps place = getObjectData().getPlace();
        // Title
        if(place.isAvailableForSubscription()){
            // Subscription places use the premium title form, which also takes the title font
            // size. Other places pass only the title.
            cell.mItemTitleView.configurePremiumItem(uiParams.mTitleFont.getSize(), place.getTitle());
        }else{
            cell.mItemTitleView.configurePremiumItem(place.getTitle());
        }
        cell.mSubtitle.setText(place.getAddress());

        // Distance from user
        if(!Utils.isStringValid(place.getDistanceString()) || WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId())){
            // The distance is hidden when its string is not valid or when distance is disabled for
            // this widget. INVISIBLE keeps the view's space, so the row layout does not shift.
            cell.mDistance.setVisibility(View.INVISIBLE);
        }else{
            // Subscription places that are not the full version hide the distance even when one
            // exists.
            if(place.isAvailableForSubscription() && !place.isFullVersion()){
                cell.mDistance.setVisibility(View.INVISIBLE);
            }else {
                cell.mDistance.setVisibility(View.VISIBLE);
                cell.mDistance.setText(place.getDistanceString());
            }
        }

        // Image
        GBImageLoader.Companion.init().url(place.getXLargeThumbnailByDensity()).displayInto(cell.mImage).defaultBitmap(uiParams.mDefaultBitmap).useCache().addImagePlugin(new FadeDisplayImagePlugin()).loadImage();
    }

    @Override
    public View getViewCell(Context context, ViewGroup container) {
        return new WMapBannerVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters commonUiParams) {

        WMapBannerVisualCell cell = (WMapBannerVisualCell) holder.itemView;
        // This cast only succeeds when getUIParameters yields WMapBannerVisualCell.UIParameters
        // for this widget.
        cell.initUI((WMapBannerVisualCell.UIParameters) commonUiParams );

        // The gutter size, used below for the padding.
        int xmargin = cell.getResources().getDimensionPixelSize(R.dimen.common_gutter);

        // With both borders shown, the content matches its parent's width and the inner widget
        // content is fixed to the screen width in pixels.
        if (widgetItem.showBorderTop() && widgetItem.showBorderBottom() ) {
            int screenWidth = UiUtils.getScreenWidth(cell.getContext());

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cell.getContent().getLayoutParams();
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            cell.getContent().setLayoutParams(lp);
            cell.invalidate();

            FrameLayout.LayoutParams wlp = (FrameLayout.LayoutParams) cell.getWidgetContent().getLayoutParams();
            wlp.width = screenWidth;
            cell.getWidgetContent().setLayoutParams(wlp);
            cell.invalidate();
        }

        // The first padding argument uses the gutter only when a top border is shown. The second
        // and fourth follow the data's top and bottom padding flags, and the third is always the
        // gutter. With a 16 px gutter, a top border, no top padding and bottom padding, the
        // arguments are 16, 0, 16, 16.
        cell.setWidgetPadding(widgetItem.showBorderTop() ? xmargin : 0,
                getObjectData().shouldApplyPaddingTop() ? xmargin : 0,
                xmargin,
                getObjectData().shouldApplyPaddingBottom() ? xmargin : 0 );

    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        // The parameters come from the widget data rather than being built per section.
        return getObjectData().getWidgetUiParameters();
    }

    @Override
    public GBWidgetMap getObjectData() {
        // Narrows the base data to GBWidgetMap. Any other data type throws ClassCastException
        // here.
        return (GBWidgetMap)super.getObjectData();
    }

}
