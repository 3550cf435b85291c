/*
 * Fills a headline-style event cell: a background image with the title, address, date and time,
 * from the widget's GBWidgetEvent. getViewCell creates the cell, initCell applies the widget
 * parameters, and refreshCell binds one event. It also shows or hides the background image
 * depending on whether a thumbnail URL exists, applies the shared borders, margins and corners,
 * and sets a divider and title padding. Its title size comes from mUneTitleFont, which only the
 * Une parameter type holds.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.text.SpannableString;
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
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventListUneCell;
import com.obvizo.v2.data.SettingsConstants;

public class GBWidgetEventListUneIndicator extends WidgetEventBaseIndicator {
	
	/*
	 * ---------- Constructor ----------
	 */
	
	public GBWidgetEventListUneIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	/*
	 * ----- Implemented methods : WidgetEventBaseIndicator -----
	 */
	
	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		// A new cell is built on every call, and parent is not used.
		return new WEventListUneCell(context);
	}
	
	@Override
	public void initCell(GBRecyclerViewHolder rv, CommonListCellBaseUIParameters params) {
		WEventListUneCell view = (WEventListUneCell)rv.itemView;
		// The item view must be a WEventListUneCell and params must be a
		// WidgetCommonBaseUIParameters, or the cast fails.
		view.initUI((WidgetCommonBaseUIParameters)params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter,CommonListCellBaseUIParameters tempParams, int position, int totalCount) {
		// The inherited date and time fields are read below only after this call.
		super.refreshCell(holder, adapter, tempParams, position, totalCount);

		WEventListUneCell cell = (WEventListUneCell) holder.itemView;
		// tempParams must really be a WEventListUneUIParameters, because mUneTitleFont is read
		// from it; any other type throws ClassCastException here.
		WEventListUneCell.WEventListUneUIParameters params = (WEventListUneCell.WEventListUneUIParameters)tempParams;

		// Title
		if (Utils.isStringNonNull(getObjectData().getGbEvent().getTitle())) {
			cell.getItemTitleView().setVisibility(View.VISIBLE);
			if (getObjectData().getGbEvent().isAvailableForSubscription()) {
                // The fallback size for subscription titles is 30 here; a positive mUneTitleFont
                // size replaces it, so 26 gives 26, and 0 keeps 30.
                int titleSize = 30;
                if (params.mUneTitleFont.getSize() > 0) {
                    titleSize = params.mUneTitleFont.getSize();
                }
                cell.getItemTitleView().configurePremiumItem(titleSize, new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
            } else {
                cell.getItemTitleView().configurePremiumItem(new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
            }
		} else
			cell.getItemTitleView().setVisibility(View.GONE);
		
		// Location
		if (Utils.isStringNonNull(getObjectData().getGbEvent().getAddress()) && tempParams.mShowInfos) {
			// The address shows only when it passes the check and mShowInfos is on.
			cell.getViewAddressContainer().setVisibility(View.VISIBLE);
			cell.getViewTextAddress().setText(getObjectData().getGbEvent().getAddress());
		} else
			cell.getViewAddressContainer().setVisibility(View.GONE);

		
		// Date
		cell.setDateText(dayEvent, monthEvent, timeText,
				(mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay()));
		
		// Hour
		if (Utils.isStringNonNull(eventTime)){
			// A failed check on eventTime sets the time view to GONE.
			cell.getViewTextTexts().setVisibility(View.VISIBLE);
			cell.getViewTextTexts().setText(eventTime);
		}else
			cell.getViewTextTexts().setVisibility(View.GONE);
		
		// Image
		String url = getObjectData().getGbEvent().getXLargeThumbnailByDensity();
		// The background view is hidden when the URL fails the check, so the loader runs only with
		// a usable URL.
		if (Utils.isStringNonNull(url)){
			cell.getViewImageBackground().setVisibility(View.VISIBLE);
			GBImageLoader.Companion.init()
                    .url(url)
                    .displayInto(cell.getViewImageBackground())
                    .defaultBitmap(tempParams.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
		}else
			cell.getViewImageBackground().setVisibility(View.GONE);

		// Borders, Margins, Corners
		manageBorders(cell, tempParams);
		manageMargins(cell, tempParams);
		manageWidgetCorners(cell, tempParams);

		// Divider
		if (!widgetItem.isFirstItem() && !widgetItem.isLastItem())
			cell.showBottomDivider(true);
		else
			cell.showBottomDivider(false);

		// Padding
		int paddingAndMargins = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.common_gutter);
		// Padding goes on the title view, not the container. Top and bottom are always the gutter,
		// and the sides depend on the left and right flags.
		cell.getItemTitleView().setPadding(
				(getObjectData().shouldApplyPaddingLeft() ? paddingAndMargins : 0),
				paddingAndMargins,
				(getObjectData().shouldApplyPaddingRight() ? paddingAndMargins : 0),
				paddingAndMargins);
		// Divider side margins match the title's side padding.
		cell.applyBottomDividerHorizontalMargins(
				(getObjectData().shouldApplyPaddingLeft() ? paddingAndMargins : 0),
				(getObjectData().shouldApplyPaddingRight() ? paddingAndMargins : 0));

	}
	
	@Override
	public WEventListUneCell.WEventListUneUIParameters getUIParameters(String cellQualifier) {
		// The widget's stored parameters must be WEventListUneUIParameters, whatever the
		// cellQualifier.
		return (WEventListUneCell.WEventListUneUIParameters)getObjectData().getWidgetUiParameters();
	}

	@Override
	public GBWidgetEvent getObjectData(){
		// Narrows the inherited data to GBWidgetEvent; it throws ClassCastException for any other
		// type.
		return (GBWidgetEvent)super.getObjectData();
	}

}
