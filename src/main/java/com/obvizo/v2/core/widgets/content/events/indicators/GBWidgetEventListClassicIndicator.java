/*
 * Fills a classic list-row cell for one event from the widget's GBWidgetEvent. getViewCell creates
 * the row, initCell applies the widget UI parameters, and refreshCell binds the title, address,
 * date and time. refreshCell then applies the shared border, margin and corner handling, a bottom
 * divider, and gutter padding. Date values come from inherited fields that are read after
 * super.refreshCell.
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
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventListClassicCell;
import com.obvizo.v2.data.SettingsConstants;

public class GBWidgetEventListClassicIndicator extends WidgetEventBaseIndicator {

	/*
	 * ---------- Constructor ----------
	 */
	public GBWidgetEventListClassicIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
    }

	/*
	 * ----- Implemented methods : WidgetEventBaseIndicator -----
	 */
	
	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		// A new row is built on every call, and parent is not used.
		return new WEventListClassicCell(context);
	}
	
	@Override
	public void initCell(GBRecyclerViewHolder rv, CommonListCellBaseUIParameters params) {
		// params must be a WidgetCommonBaseUIParameters and the item view must be this row type,
		// or the cast throws ClassCastException.
		WEventListClassicCell view = (WEventListClassicCell)rv.itemView;
		view.initUI((WidgetCommonBaseUIParameters)params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters tempParams, int position, int totalCount) {
		// The inherited date fields used further down are read only after this parent refresh.
		super.refreshCell(holder, adapter, tempParams, position, totalCount);

		WEventListClassicCell cell = (WEventListClassicCell) holder.itemView;

		// Title
		if (Utils.isStringNonNull(getObjectData().getGbEvent().getTitle())) {
			cell.getItemTitleView().setVisibility(View.VISIBLE);
			// Subscription items get a title size of 18 unless mTitleFont reports a positive size;
			// for example, a size of 16 gives 16, and 0 keeps 18.
			if (getObjectData().getGbEvent().isAvailableForSubscription()) {
                int titleSize = 18;
                if (tempParams.mTitleFont.getSize() > 0) {
                    titleSize = tempParams.mTitleFont.getSize();
                }
                cell.getItemTitleView().configurePremiumItem(titleSize, new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
            } else {
                cell.getItemTitleView().configurePremiumItem(new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
            }
		} else
			cell.getItemTitleView().setVisibility(View.GONE);
		
		// Location
		if (Utils.isStringNonNull(getObjectData().getGbEvent().getAddress()) && tempParams.mShowInfos) {
			cell.getViewAddressContainer().setVisibility(View.VISIBLE);
			cell.getViewTextAddress().setText(getObjectData().getGbEvent().getAddress());
		} else
			cell.getViewAddressContainer().setVisibility(View.GONE);

		
		// Date
		cell.setDateText(dayEvent, monthEvent, timeText,
				(mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay()));
		
		// Hour
		if (Utils.isStringNonNull(eventTime)){
			// Without a valid eventTime the time view is set to GONE, so the row shrinks.
			cell.getViewTextTexts().setVisibility(View.VISIBLE);
			cell.getViewTextTexts().setText(eventTime);
		}else
			cell.getViewTextTexts().setVisibility(View.GONE);
		
		// Borders, Margins, Corners
		manageBorders(cell, tempParams);
		manageMargins(cell, tempParams);
		manageWidgetCorners(cell, tempParams);

		// Divider
		cell.showBottomDivider(! widgetItem.isLastItem());

		// Padding
		int paddingAndMargins = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.common_gutter);
		// Bottom padding is always the gutter; left, top and right each use the gutter only when
		// their flag is set. With only the left flag set, this gives (gutter, 0, 0, gutter).
		cell.getViewLayoutContainer().setPadding(
				(getObjectData().shouldApplyPaddingLeft() ? paddingAndMargins : 0),
				(getObjectData().shouldApplyPaddingTop() ? paddingAndMargins : 0),
				(getObjectData().shouldApplyPaddingRight() ? paddingAndMargins : 0),
				paddingAndMargins);
		// The divider's side margins use the same left and right values as the padding, so the
		// divider lines up with the padded content.
		cell.applyBottomDividerHorizontalMargins(
				(getObjectData().shouldApplyPaddingLeft() ? paddingAndMargins : 0),
				(getObjectData().shouldApplyPaddingRight() ? paddingAndMargins : 0));

	}
	
	@Override
	public WEventListClassicCell.WEventListClassicUIParameters getUIParameters(String cellQualifier) {
		// The cast requires the widget's stored parameters to be WEventListClassicUIParameters,
		// whatever the cellQualifier.
		return (WEventListClassicCell.WEventListClassicUIParameters)getObjectData().getWidgetUiParameters();
    }

	@Override
	public GBWidgetEvent getObjectData(){
		// Narrows the inherited data to GBWidgetEvent; it throws ClassCastException for any other
		// type.
		return (GBWidgetEvent)super.getObjectData();
	}

}
