/*
 * Binds one event to a card row in a recycler list. getViewCell creates an EventListCardCell,
 * initCell hands it the section-wide EventsListCellUIParameters so the cell can find and style its
 * child views, and refreshCell then fills the row for its position. That position-based work
 * covers the date bullet, all-day icon, thumbnail, title, address, hour text, buy button, borders,
 * divider, corners and the buy-button click. refreshCell needs initCell to have run on the same
 * cell first, because the cell's getters return views that only its initUI assigns. The event, its
 * GroupInfo and the animation flag are set at construction and never change.
 */
package com.obvizo.v2.core.events.list.indicator;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.views.EventListCardCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class EventListCardIndicator extends GBRecyclerViewIndicator<View, Object, CommonListCellBaseUIParameters> {

    //region PROPERTIES
    private GBEvent gbEvent;
    /**
     * Grouping data for this event; may be null, in which case refreshCell treats the row as not
     * first in a group and hides the date bullet.
     */
    private GroupInfo groupInfo;
    /**
     * When true, the row at position 0 starts with its date bullet hidden, overriding the group
     * rule in refreshCell.
     */
    private boolean enableBulletAnimation;
    //endregion

    //region CONSTRUCTOR
    public EventListCardIndicator(GBEvent gbEvent, GroupInfo groupInfo, boolean enableBulletAnimation) {
        this.gbEvent = gbEvent;
        this.groupInfo = groupInfo;
        this.enableBulletAnimation = enableBulletAnimation;
    }
    //endregion

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new EventListCardCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder h, CommonListCellBaseUIParameters circularParam) {
        // The cast assumes the parameters came from getUIParameters; a plain
        // CommonListCellBaseUIParameters would throw ClassCastException here.
        if (h != null && h.itemView instanceof EventListCardCell){
            ((EventListCardCell) h.itemView).initUI((EventListCardCell.EventsListCellUIParameters) circularParam);
        }
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder h, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int greaterViewHeight) {
        // A missing holder or a different cell type makes the refresh a silent no-op.
        if (h == null || !(h.itemView instanceof EventListCardCell)) return;
        final EventListCardCell cell = (EventListCardCell) h.itemView;
        final EventListCardCell.EventsListCellUIParameters eventCardUiParameters = (EventListCardCell.EventsListCellUIParameters) uiParameters;

        // Only the first event of a group shows its date bullet; the others make it INVISIBLE
        // rather than GONE, so the space stays and the following rows line up with the first.
        if (getGroupInfo() != null && getGroupInfo().isFirstInTheGroup()) {
            cell.toggleDateContainer(true);
            Utils.setDateIndicatorsText(Utils.getDateIndicatorsValues(getObjectData(), eventCardUiParameters.mBulletDisplay), cell.getDateContainer());
        } else {
            cell.toggleDateContainer(false);
        }

        // An all-day event in HOUR mode has no hour to print, so the bullet swaps its day, month
        // and time texts for an all_day icon tinted with the section's date color.
        if (getObjectData().isAllDay() && eventCardUiParameters.mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR) {
            GBIcon icon = new GBIcon("all_day", eventCardUiParameters.mDateColor);
            cell.getAllDayIcon().setImageBitmap(DataManager.instance().getSettingsIcon(icon));
            cell.showAllDayIcon();
        } else {
            cell.hideAllDayIcon();
        }

        if (eventCardUiParameters.mShowThumb) {
            DataManager.instance().loadItemImage(
                    getObjectData().getXLargeThumbnailByDensity(),
                    cell.getImageV(),
                    eventCardUiParameters.mDefaultBitmap,
                    false,
                    true,
                    false
            );
            cell.getImageV().setVisibility(View.VISIBLE);
        } else {
            cell.getImageV().setVisibility(View.GONE);
        }

        // event title
        if (getObjectData().isAvailableForSubscription()) {
            // Items available for subscription pass the title font size along with the title;
            // others pass only the title.
            cell.getItemTitleView().configurePremiumItem(uiParameters.mTitleFont.getSize(), getObjectData().getTitle());
        } else
            cell.getItemTitleView().configurePremiumItem(getObjectData().getTitle());

        cell.getTitleV().setIncludeFontPadding(false);

        // event subtitle
        if (eventCardUiParameters.mShowInfos && Utils.isStringValid(getObjectData().getAddress())) {
            cell.getSubtitleV().setText(getObjectData().getAddress());
            cell.getSubtitleContainerV().setVisibility(View.VISIBLE);
        } else {
            cell.getSubtitleContainerV().setVisibility(View.GONE);
        }

        // event infos
        if (eventCardUiParameters.mShowInfos && Utils.isStringValid(Utils.getEventFormattedHour(getObjectData(), eventCardUiParameters.mBulletDisplay))) {
            cell.getInfosV().setText(Utils.getEventFormattedHour(getObjectData(), eventCardUiParameters.mBulletDisplay));
            cell.getInfosV().setVisibility(View.VISIBLE);
        } else {
            cell.getInfosV().setVisibility(View.GONE);
        }

        // buy ticket button
        if (Utils.isStringValid(getObjectData().getShopUrl()) && Settings.getGbsettingsSectionsBuyButtonEnabled(uiParameters.mSectionId)) {
            cell.getBuyButton().setText(Languages.getBuyTicket());
            cell.getBuyButton().setVisibility(View.VISIBLE);
        } else {
            cell.getBuyButton().setVisibility(View.GONE);
        }

        // cell border show / hide
        cell.showBorders(
                eventCardUiParameters.mMarginLeft > 0,
                position == 0 && eventCardUiParameters.mMarginTop > 0,
                eventCardUiParameters.mMarginRight > 0,
                position == adapter.getGBItemsCount() - 1 && eventCardUiParameters.mMarginBottom > 0);

        // custom divider
        boolean showDivider = true;
        // Like the bottom border and bottom corners, the divider treats getGBItemsCount() - 1 as
        // the last position: with 5 items only position 4 loses its divider.
        if (position == adapter.getGBItemsCount() - 1) {
            showDivider = false;
        }
        cell.showDivider(showDivider);

        // set corners radius
        cell.manageCorners(
                uiParameters.mBackgroundShape,
                position == 0,
                position == adapter.getGBItemsCount() - 1);

        // When enabled the bullet animation on first item, we don't want to show the date indicator first time
        //region ANIMATION
        if (position == 0 && enableBulletAnimation) {
            // This runs after the group check above, so it wins: with the flag set, row 0 stays
            // hidden even when it is first in its group.
            cell.toggleDateContainer(false);
        }
        //endregion

        //region CLICK ACTIONS
        if (cell.getContext() instanceof Activity) {

            //cell buy button actions
            cell.setOnActionButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is read from the event when the button is tapped, and the Activity
                    // cast is backed by the instanceof check around this listener, which is
                    // attached only when the cell's context is an Activity.
                    GBLinksManager.instance().processLink((Activity) cell.getContext(), getObjectData().getShopUrl(), eventCardUiParameters.mSectionId, false);
                }
            });
        }
        //endregion

        // Fix date indicator alignment
        if (eventCardUiParameters.mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR) {
            int bulletBGColor = eventCardUiParameters.mDateBackgroundColor;
            // A bullet background of 0, or one equal to the cell background, gives the bullet no
            // visible box; then its contents are pinned to the top and only the top padding is
            // dropped.
            if (bulletBGColor == 0 || bulletBGColor == eventCardUiParameters.mCellBackgroundColor) {
                final LinearLayout dateContainer = (LinearLayout) cell.getDateContainer();
                dateContainer.setVerticalGravity(Gravity.TOP);
                dateContainer.setPadding(dateContainer.getPaddingLeft(), 0, dateContainer.getPaddingRight(), dateContainer.getPaddingBottom());

                // All-day rows show the icon instead of the time text, so only timed events
                // realign the time view.
                if (!getObjectData().isAllDay()) {
                    final GBTextView timeView = cell.getDateContainer().findViewById(R.id.event_date_today_bullet);
                    timeView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                    timeView.setIncludeFontPadding(false);
                }
            }
        }
    }

    @Override
    public EventListCardCell.EventsListCellUIParameters getUIParameters(String sectionId) {
        // Builds a fresh parameter set from the section's settings on each call.
        return new EventListCardCell.EventsListCellUIParameters().generateParameters(sectionId);
    }


    @Override
    public GBEvent getObjectData() {
        return gbEvent;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    /**
     * Position of an event within a grouped list; refreshCell reads only isFirstInTheGroup.
     */
    public static class GroupInfo {

        //region PROPERTIES
        private int groupIndex;
        private boolean isFirstInTheGroup;
        //endregion

        //region CONSTRUCTOR
        public GroupInfo(int groupIndex, boolean isFirstInTheGroup) {
            this.groupIndex = groupIndex;
            this.isFirstInTheGroup = isFirstInTheGroup;
        }
        //endregion

        //region GETTERS
        public int getGroupIndex() {
            return groupIndex;
        }

        public boolean isFirstInTheGroup() {
            return isFirstInTheGroup;
        }
        //endregion
    }
}
