/*
 * Binds event widget items to card-style WEventListCardCell views. getViewCell switches each new
 * cell to the CARD type and initCell styles it with the item's stored parameters. refreshCell
 * fills title, address, date bullet, hours and picture from the event and the base indicator's
 * date texts, then applies borders, margins and corners. The stored parameters are the
 * WEventListCardUIParameters that WidgetLoaderEventListCard attaches to every item it builds.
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
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.events.views.WEventListCardCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Binds one event of a card list to a WEventListCardCell: its picture above the date bullet, the
 * title, the hours and the address.
 */
public class GBWidgetEventListCardIndicator extends WidgetEventBaseIndicator {

    public GBWidgetEventListCardIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        WEventListCardCell cell = new WEventListCardCell(context);
        // Each new cell is switched to the CARD type here, before initCell styles it.
        cell.setCurrentCardViewType(WEventListCardCell.CardViewType.CARD);
        return cell;
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        ((WEventListCardCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int columnPosition) {
        // Must run first, because it sets dayEvent, monthEvent, timeText and eventTime, which are
        // used below.
        super.refreshCell(holder, adapter, uiParameters, position, columnPosition);
        WEventListCardCell cell = (WEventListCardCell) holder.itemView;
        GBEvent event = getObjectData().getGbEvent();
        // Whether this card begins under the navigation bar comes from the item, where the loader
        // sets it for the item's position.
        cell.setUnderNavbar(widgetItem.shouldBeginUnderNavbar());

        cell.getItemTitleView().setVisibility(Utils.isStringNonNull(event.getTitle()) ? View.VISIBLE : View.GONE);
        // A subscribers' event gets the premium sticker, sized as its title.
        int titleSize = ((WEventListCardCell.WEventListCardUIParameters) uiParameters).mUneTitleFont.getSize();
        // The cast above holds because getUIParameters returns the stored
        // WEventListCardUIParameters. The size falls back to 26 when the headline title size is 0
        // or less: 0 gives 26, while 20 stays 20.
        if (event.isAvailableForSubscription()) {
            cell.getItemTitleView().configurePremiumItem(titleSize > 0 ? titleSize : 26, event.getTitle());
        } else {
            cell.getItemTitleView().configurePremiumItem(event.getTitle());
        }
        boolean showAddress = uiParameters.mShowInfos && Utils.isStringNonNull(event.getAddress());
        cell.getViewAddressContainer().setVisibility(showAddress ? View.VISIBLE : View.GONE);
        // The address text is overwritten even when its container is hidden, so a reused cell does
        // not keep a previous event's address.
        cell.getViewTextAddress().setText(event.getAddress());
        // The last argument is true only for an all-day event when the bullet display is HOUR.
        cell.setDateText(dayEvent, monthEvent, timeText, mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && event.isAllDay());
        // Same pattern for the hours: visibility depends on eventTime, and the text is always
        // overwritten.
        cell.getViewTextDateHours().setVisibility(Utils.isStringNonNull(eventTime) ? View.VISIBLE : View.GONE);
        cell.getViewTextDateHours().setText(eventTime);
        GBImageLoader.Companion.init()
                .url(event.getXLargeThumbnailByDensity())
                .displayInto(cell.getViewImageThumbnail())
                .defaultBitmap(uiParameters.mDefaultBitmap)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        // Borders, margins and corners are reapplied on every bind from the same parameters.
        manageBorders(cell, uiParameters);
        manageMargins(cell, uiParameters);
        manageWidgetCorners(cell, uiParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        // Returns the parameters stored in the item, not new ones read from the settings.
        return getObjectData().getWidgetUiParameters();
    }
}
