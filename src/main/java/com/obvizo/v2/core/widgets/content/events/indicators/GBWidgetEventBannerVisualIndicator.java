/*
 * Fills a full-width event banner cell for a widget list from the widget's GBWidgetEvent.
 * getViewCell creates the cell, initCell applies its UI parameters, and refreshCell binds one
 * event on each refresh. refreshCell loads the event's extra-large thumbnail and shows or hides
 * the title, address, date and time. It then sizes the cell to the screen when both borders are
 * shown and sets the padding around it. Date and time values come from fields inherited from
 * WidgetEventBaseIndicator and are read only after super.refreshCell has run.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.text.SpannableString;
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
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventBannerVisualCell;
import com.obvizo.v2.data.SettingsConstants;

public class GBWidgetEventBannerVisualIndicator extends WidgetEventBaseIndicator {

	/*
	 * ---------- Constructor ----------
	 */
	
	public GBWidgetEventBannerVisualIndicator(GBWidgetItem widget) {
		super(widget);
	}

	/*
	 * ----- Implemented methods : WidgetEventBaseIndicator -----
	 */
	
	@Override
	public View getViewCell(Context context,ViewGroup parent) {
		// A new cell is built on every call, and parent is not used.
		return new WEventBannerVisualCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		// Both casts assume the holder wraps the cell from getViewCell and that params are the
		// banner cell's UIParameters; any other type throws ClassCastException.
		WEventBannerVisualCell view = (WEventBannerVisualCell)holder.itemView;
		view.initUI((WEventBannerVisualCell.UIParameters) params);
	}
	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String cellQualifier) {
		// cellQualifier is ignored, so every qualifier gets the same widget-level parameters.
		return getObjectData().getWidgetUiParameters();
	}
	
	@Override
	public GBWidgetEvent getObjectData(){
		// Narrows the inherited data to GBWidgetEvent; it throws ClassCastException if the widget
		// holds any other data type.
		return (GBWidgetEvent)super.getObjectData();
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters tempParams, int position, int totalCount) {
		// The parent refresh runs first, and the inherited dayEvent, monthEvent, timeText,
		// eventTime and mBulletDisplay fields are only read after it.
		super.refreshCell(holder, adapter, tempParams, position, totalCount);

		WEventBannerVisualCell cell = (WEventBannerVisualCell) holder.itemView;

		GBItem currentEvent = getObjectData().getGbEvent();
		// The thumbnail URL is not checked before loading, and mDefaultBitmap is handed to the
		// loader as the fallback image.
		GBImageLoader.Companion.init()
                .url(currentEvent.getXLargeThumbnailByDensity())
                .displayInto(cell.mImage)
                .defaultBitmap(tempParams.mDefaultBitmap)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

		// Title
		if (Utils.isStringNonNull(getObjectData().getGbEvent().getTitle())) {
			cell.getItemTitleView().setVisibility(View.VISIBLE);
			// Items available for subscription get the premium title at an explicit size: 18 when
			// mTitleFont's size is 0 or negative, otherwise the font's own size, so a size of 22
			// gives 22.
			if (getObjectData().getGbEvent().isAvailableForSubscription()) {
                int titleSize = 18;
                if (tempParams.mTitleFont.getSize() > 0) {
                    titleSize = tempParams.mTitleFont.getSize();
                }
                cell.getItemTitleView().configurePremiumItem(titleSize, new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
            } else {
                cell.getItemTitleView().configurePremiumItem(new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
            }
		} else {
			cell.getItemTitleView().setVisibility(View.GONE);
		}
		
		// Location
		if (Utils.isStringNonNull(getObjectData().getGbEvent().getAddress()) && tempParams.mShowInfos) {
			// The address row is shown only when the address passes the string check and
			// mShowInfos is on; otherwise the whole container is hidden.
			cell.getViewAddressContainer().setVisibility(View.VISIBLE);
			cell.getViewTextAddress().setText(getObjectData().getGbEvent().getAddress());
		} else {
			cell.getViewAddressContainer().setVisibility(View.GONE);
		}
		
		// Date
		cell.setDateText(dayEvent, monthEvent, timeText, 
				(mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay()));
		
		// Hour
		if (Utils.isStringNonNull(eventTime)){
			// The time line collapses with GONE when eventTime fails the check, so it takes no
			// space.
			cell.getViewTextTexts().setVisibility(View.VISIBLE);
			cell.getViewTextTexts().setText(eventTime);
		}else
			cell.getViewTextTexts().setVisibility(View.GONE);
		
		// Widget padding
		int widgetPadding =  cell.getResources().getDimensionPixelSize(R.dimen.common_gutter);
		// Only when both top and bottom borders are shown does the inner content fill its parent
		// and the widget content take the full screen width in pixels.
		if (widgetItem.showBorderTop() && widgetItem.showBorderBottom()) {
			int screenWidth = UiUtils.getScreenWidth(cell.getContext());
			FrameLayout.LayoutParams llcontent= (FrameLayout.LayoutParams)cell.getContent().getLayoutParams();
			llcontent.width = FrameLayout.LayoutParams.MATCH_PARENT;
			cell.getContent().setLayoutParams(llcontent);
			cell.invalidate();			
			FrameLayout.LayoutParams llwidgetcontent= (FrameLayout.LayoutParams)cell.getWidgetContent().getLayoutParams();
			llwidgetcontent.width = screenWidth;
			cell.getWidgetContent().setLayoutParams(llwidgetcontent);
			cell.invalidate();
		}
		// The first value follows showBorderTop, the second and fourth follow the event's top and
		// bottom padding flags, and the third is always the common gutter.
		cell.setWidgetPadding(
				(widgetItem.showBorderTop() ? widgetPadding : 0),
				(getObjectData().shouldApplyPaddingTop() ? widgetPadding : 0),
				widgetPadding,
				(getObjectData().shouldApplyPaddingBottom() ? widgetPadding : 0));
	}
	
}
