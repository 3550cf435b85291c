/*
 * Binds a widget header item to a WHeaderCell in a recycler list. getViewCell creates the cell,
 * and initCell applies the shared colours plus a transparent background for template 21.
 * refreshCell then writes the title, the "more" button, borders, margins and title padding for the
 * current position. refreshCell casts its parameters to WidgetHeaderUIParameters, which
 * getUIParameters produces. The padding setters write flags on the item, and refreshCell reads
 * them back.
 */
package com.obvizo.v2.core.widgets.common.header.indicators;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.header.WidgetHeaderUIParameters;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.core.widgets.common.header.views.WHeaderCell;

@SuppressWarnings("rawtypes")
public class GBWidgetHeaderListIndicator extends WidgetBaseIndicator {

	public GBWidgetHeaderListIndicator(GBWidgetItem item) {
		super(item);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WHeaderCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParams) {
		// This cast relies on the parameters having come from getUIParameters.
		final WidgetCommonBaseUIParameters uiParameters = (WidgetCommonBaseUIParameters) uiParams;
		WHeaderCell cell = (WHeaderCell) holder.itemView;
		cell.initUI(uiParameters);
		
		final int templateId = WidgetsSettings.getGbsettingsWidgetsTemplate(uiParameters.mWidgetId);
		
		// Template 21 has a transparent widget background
		if(templateId == 21)
			cell.getWidgetContent().setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters listUIParameters, int position, int numberOfCells) {
		
		// The base refresh runs first, so the header-specific updates below override anything it
		// set on the same views.
		super.refreshCell(holder, adapter, listUIParameters, position, numberOfCells);
		
		WHeaderCell cell = (WHeaderCell) holder.itemView;
		
		// Update data
		
		cell.mTitle.setText(getObjectData().getTitle());
		// The "more" button, when the header shows one, opens the widget's section.
		WidgetHeaderUIParameters headerParameters = (WidgetHeaderUIParameters) listUIParameters;
		cell.mMoreButton.setVisibility(headerParameters.mMoreButtonDisplay ? View.VISIBLE : View.GONE);
		cell.mMoreButton.setGBSettingsFont(headerParameters.mMoreButtonFont);
		// The section id is read on every bind and captured by the click lambda, so a recycled
		// cell always opens the section of the item it shows now; the link is the custom scheme
		// followed by "section=" and the id.
		final String sectionId = widgetItem.getParentWidgetSectionId();
		cell.mMoreButton.setOnClickListener(view -> GBLinksManager.instance().navigateToSection(
				GBLinkContextBundle.createSectionContext(view.getContext(), CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + sectionId, null),
				sectionId, null));
		
		manageBorders(cell, listUIParameters);
		// The item's vertical-only flag is passed on here and also decides the side-border hiding
		// below.
		manageMargins(cell, listUIParameters, 0, 1, getObjectData().isOnlyVerticalMargins());
		
		// The common gutter dimension is used for each side of the title whose padding flag is
		// set.
		int paddingSixteenDp = (int) (GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.common_gutter));
		
		// This runs after manageBorders, so the left and right borders end up GONE here whatever
		// that call chose.
		if (getObjectData().isOnlyVerticalMargins()) {
			((WHeaderCell) holder.getView()).hideSideBorders();
		}
		
		
		// Each side gets either the gutter or 0 from its own flag on the item.
		cell.mTitle.setPadding(widgetItem.shouldApplyPaddingLeft() ? paddingSixteenDp : 0,
							   widgetItem.shouldApplyPaddingTop() ? paddingSixteenDp : 0,
							   widgetItem.shouldApplyPaddingRight() ? paddingSixteenDp : 0,
							   widgetItem.shouldApplyPaddingBottom() ? paddingSixteenDp : 0);
		
	}
	
	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		// A new parameter object is built on each call from the section id and this item's widget
		// id.
		WidgetCommonBaseUIParameters uiParams = new WidgetHeaderUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
		return uiParams;
	}
	
	@Override
	public GBWidgetHeader getObjectData() {
		// The cast assumes this indicator was created with a GBWidgetHeader item.
		return (GBWidgetHeader) widgetItem;
	}

	/**
	 * Sets only the item's left padding flag; the right flag is left as it is.
	 */
	public void setShouldApplyHorizontalsPadding(boolean shouldApplyHorizontalsPadding) {
		widgetItem.setShouldApplyPaddingLeft(shouldApplyHorizontalsPadding);
	}

	public void setShouldApplyPaddingTop(boolean shouldApplyPaddingTop) {
		widgetItem.setShouldApplyPaddingTop(shouldApplyPaddingTop);
	}

	public void setShouldApplyPaddingBottom(boolean shouldApplyPaddingBottom) {
		widgetItem.setShouldApplyPaddingBottom(shouldApplyPaddingBottom);
	}
}
