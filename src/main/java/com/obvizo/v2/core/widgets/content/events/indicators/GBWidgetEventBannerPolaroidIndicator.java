/*
 * Binds event widget items to WEventBannerPolaroidCell views. getViewCell creates the cell,
 * initCell styles it with the polaroid UIParameters, and refreshCell fills it on each bind using
 * the date texts the base indicator computes. getUIParameters builds those parameters fresh from
 * the widget settings on each call. initCell and refreshCell cast the parameters they receive to
 * that type.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.content.events.views.WEventBannerPolaroidCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Binds one event of a polaroid carousel to a full-screen cell: its picture, then its date
 * bullet, time, title and address in the headline fonts.
 */
public class GBWidgetEventBannerPolaroidIndicator extends WidgetEventBaseIndicator {

    public GBWidgetEventBannerPolaroidIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WEventBannerPolaroidCell(context);
    }

    /**
     * The cast expects the parameters produced by getUIParameters.
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
        ((WEventBannerPolaroidCell) holder.itemView).initUI((WEventBannerPolaroidCell.UIParameters) params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int columnPosition) {
        // The base computes the date bullet and time texts used below.
        super.refreshCell(holder, adapter, params, position, columnPosition);
        WEventBannerPolaroidCell cell = (WEventBannerPolaroidCell) holder.itemView;
        WEventBannerPolaroidCell.UIParameters uiParams = (WEventBannerPolaroidCell.UIParameters) params;
        GBEvent event = getObjectData().getGbEvent();

        // Loads the event's extra-large thumbnail for the screen density, with the default bitmap
        // from the parameters, the cache and a fade plugin.
        GBImageLoader.Companion.init()
                .url(event.getXLargeThumbnailByDensity())
                .displayInto(cell.getImage())
                .defaultBitmap(params.mDefaultBitmap)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        // A title that fails Utils.isStringNonNull hides the title view entirely.
        if (Utils.isStringNonNull(event.getTitle())) {
            cell.getItemTitleView().setVisibility(View.VISIBLE);
            // A subscribers' event gets the premium title, sized from the headline title font. The
            // size falls back to 30 when the font size is 0 or less: a size of 0 gives 30, while
            // 24 stays 24.
            if (event.isAvailableForSubscription()) {
                int titleSize = uiParams.mUneTitleFont.getSize() > 0 ? uiParams.mUneTitleFont.getSize() : 30;
                cell.getItemTitleView().configurePremiumItem(titleSize, event.getTitle());
            } else {
                cell.getItemTitleView().configurePremiumItem(event.getTitle());
            }
        } else {
            cell.getItemTitleView().setVisibility(View.GONE);
        }

        // The address shows only when the parameters allow infos and the event has an address;
        // otherwise its container is hidden.
        if (params.mShowInfos && Utils.isStringNonNull(event.getAddress())) {
            cell.getAddressContainer().setVisibility(View.VISIBLE);
            cell.getAddressText().setText(event.getAddress());
        } else {
            cell.getAddressContainer().setVisibility(View.GONE);
        }

        // The last argument is true only for an all-day event when the bullet display is HOUR.
        cell.setDateText(dayEvent, monthEvent, timeText, mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && event.isAllDay());

        // The time line is hidden when the base computed no eventTime.
        if (Utils.isStringNonNull(eventTime)) {
            cell.getTime().setVisibility(View.VISIBLE);
            cell.getTime().setText(eventTime);
        } else {
            cell.getTime().setVisibility(View.GONE);
        }
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        // New parameters are built on each call, read for the item's widget in the given section.
        return new WEventBannerPolaroidCell.UIParameters().generateWidgetParameters(sectionId, getObjectData().getWidgetId());
    }
}
