/*
 * Turns a list of content items into one horizontal banner widget item whose child cells are
 * article cards, then notifies that the data was refreshed. The input is capped at mNbItems and
 * non-article entries are skipped. Each card's click opens the article detail screen at that
 * card's position in the capped list. The banner height comes from the screen width plus a label
 * zone sized by whether an info content type is configured. The header hook overrides decide
 * header spacing and border from the widget settings.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBannerCell;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleBannerVisualCell;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderArticleBannerVisual extends WidgetLoaderContent {

	public WidgetLoaderArticleBannerVisual(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener){
		super(context, parentSectionWidgetId, listener);
	}


	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> data) {

		// Copies the first mNbItems entries into a new list, or the whole list when it is shorter;
		// the click listeners capture this list.
		final List<GBItem> items = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));

		// Clearing first means a repeated call replaces the previous items instead of appending to
		// them.
		mWidgetItems.clear();

		mHeaderOnlyVerticalMargins = true;

		boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		// Card parameters come from generateWidgetBannerParameters, while the container's come
		// from generateWidgetParameters; both use the same section and widget ids.
		WidgetCommonBaseUIParameters uiParams = new WArticleBannerVisualCell.WidgetArticleBannerVisualCellUIParams();
		WidgetBannerCell.WidgetBannerCellUIParameters parentUiParams = new WidgetBannerCell.WidgetBannerCellUIParameters();

		uiParams.generateWidgetBannerParameters(mParentSectionWidgetId, mWidgetId);
		parentUiParams.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);

		final List<GBWidgetItem> cellsWidgetItems = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			if(items.get(i) instanceof GBArticle) {
				final GBArticle article = (GBArticle) items.get(i);

				// Index into items, counting skipped non-article entries, so it matches the list
				// handed to the detail intent.
				final int itemPosition = i;

				final GBWidgetItem widgetItem = new GBWidgetArticle.Builder(mWidgetId, 22)
					.setArticle(article)
					.setId(article.getId())
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setWidgetUiParameters(uiParams)
					.setShouldApplyPaddingTop(shouldApplyPaddingTop(parentUiParams, hasHeader))
					.setShouldApplyPaddingBottom(shouldApplyPaddingBottom(parentUiParams))
					.setClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId,
								items,
								itemPosition,
								mContext);
							startActivityWithAnim(intent,
								R.anim.activity_forward_enter_lateral_animation,
								R.anim.activity_forward_exit_lateral_animation);

						}
					})
					.setShowBorderTop(i == 0)
					.setShowBorderBottom(i == items.size() - 1)
					.build();

				cellsWidgetItems.add(widgetItem);
			}
		}

		// Uses the max label-zone dimension when an info content type string is valid, otherwise
		// the min one.
		final int labelZoneHeight = mContext.getResources().getDimensionPixelSize(Utils.isStringValid(WidgetsSettings.getGbsettingsWidgetsInfoContentType(mWidgetId)) ? R.dimen.widget_common_banner_visual_info_container_h_max : R.dimen.widget_common_banner_visual_info_container_h_min);
		// 90% of the screen width at a 3:4 ratio, e.g. 1080 px gives 1080 × 0.9 × 3 / 4 = 729.
		final double visualHeightAccordingRatio = UiUtils.getScreenWidth(mContext) * .9 * 3.0 / 4.0;

		// The visual height is truncated to an int before the label zone is added, e.g. 729 +
		// label zone.
		final int widgetHeight = (int) visualHeightAccordingRatio + labelZoneHeight;

		// With no articles, no banner is added, but listeners are still notified with an empty
		// item list.
		if (!cellsWidgetItems.isEmpty()) {
			// The banner gets a top margin only when there is no header; it always gets a bottom
			// margin.
			mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
				.setWidgetItemsList(cellsWidgetItems)
				.setWidgetHeight(widgetHeight)
				.setId(mWidgetId + "_BANNER")
				.setParentWidgetSectionId(mParentSectionWidgetId)
				.setWidgetUiParameters(parentUiParams)
				.setShoulApplyMarginTop(!hasHeader)
				.setShoulApplyMarginBottom(true)
				.build());
		}

		notifyDataRefreshed();
	}

	/**
	 * Cards get top padding when a header is shown, when the container has no positive top margin,
	 * or when a widget background color is set.
	 */
	private boolean shouldApplyPaddingTop(WidgetBannerCell.WidgetBannerCellUIParameters parentUiParams, boolean hasHeader) {
		return hasHeader || parentUiParams.mMarginTop <= 0 || (parentUiParams.mWidgetBackgroundColor != 0);
	}

	/**
	 * Same rule as the top, minus the header case, using the bottom margin.
	 */
	private boolean shouldApplyPaddingBottom(WidgetBannerCell.WidgetBannerCellUIParameters parentUiParams) {
		return parentUiParams.mMarginBottom <= 0 || (parentUiParams.mWidgetBackgroundColor != 0);
	}

	/**
	 * The header gets top padding when no top margin is configured or when a header or widget
	 * background color is set.
	 */
	@Override
	protected boolean shouldApplyHeaderPaddingTop() {
		return !WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasTopMargin() || WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId)  != 0 || WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId)  != 0;
	}

	/**
	 * The header gets bottom padding only when a header background or header separator color is
	 * set.
	 */
	@Override
	protected boolean shouldApplyHeaderPaddingBottom() {
		return WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0 || WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(mWidgetId) != 0;
	}

	/**
	 * The header above this banner never draws a top border.
	 */
	@Override
	protected boolean applyTopBorderToHeader() {
		return false;
	}

	/**
	 * The header always gets horizontal padding, whatever the margins.
	 */
	@Override
	protected boolean shouldApplyHeaderHorizontalsPadding() {
		return true;
	}
}
