/*
 * Binds the single live-banner widget item to a WLiveBannerMinimalCell. The parameters come from
 * the item itself, so they are the WLiveBannerMinimalCell.UIParameters that
 * WidgetLoaderLiveBannerMinimal attaches. initCell styles the cell with them, and refreshCell
 * fills the header, title and image on each bind, then applies margins and corners.
 */
package com.obvizo.v2.core.widgets.content.live.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.live.views.WLiveBannerMinimalCell;
import com.obvizo.v2.data.Settings;

/**
 * The live-stream banner: the widget's header title, the live section's title over the live's
 * default thumbnail; the item's tap opens the section.
 */
public class GBWidgetLiveBannerMinimalIndicator extends WidgetBaseIndicator {

    public GBWidgetLiveBannerMinimalIndicator(GBWidgetItem item) {
        super(item);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WLiveBannerMinimalCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        ((WLiveBannerMinimalCell) holder.itemView).initUI((WLiveBannerMinimalCell.UIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int columnPosition) {
        super.refreshCell(holder, adapter, uiParameters, position, columnPosition);
        WLiveBannerMinimalCell cell = (WLiveBannerMinimalCell) holder.itemView;
        WLiveBannerMinimalCell.UIParameters params = (WLiveBannerMinimalCell.UIParameters) uiParameters;
        // The header text is the widget's header title setting. The large title is the title of
        // the item's parent section, not of any content item.
        cell.mHeader.setText(WidgetsSettings.getGbsettingsWidgetsHeaderTitle(widgetItem.getWidgetId()));
        cell.mTitle.setText(Settings.getGbsettingsSectionsTitle(widgetItem.getParentWidgetSectionId()));
        // The image is the live default thumbnail from the parameters, loaded with no default
        // bitmap, cache or plugin set.
        GBImageLoader.Companion.init().url(params.mLiveDefaultThumb).displayInto(cell.mImage);
        manageMargins(cell, uiParameters);
        manageWidgetCorners(cell, uiParameters);
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        // Returns the item's stored parameters, which is what makes the casts in initCell and
        // refreshCell hold.
        return getObjectData().getWidgetUiParameters();
    }
}
