/*
 * Builds a vertical list of article cells from the capped input, optionally interleaving native ad
 * items, then notifies that the data was refreshed. Ads are considered only when the ads module is
 * active, the native ads manager allows the section, the content did not come from cache, and the
 * widget setting enables them. The ads manager supplies how many ads fit the list. Each cell's
 * first/last, border, margin and corner flags come from its effective index in the combined
 * sequence of items and ads, and dataCount holds that sequence's length. The header hooks decide
 * header padding and border from the widget settings.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleListClassicCell;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderArticleListClassic extends WidgetLoaderContent {

	public WidgetLoaderArticleListClassic(Context context, String parentSectionWidgetId,  WidgetLoader.WidgetLoaderListener listener){
		super(context, parentSectionWidgetId, listener);
	}



	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> data) {

		// Copies at most mNbItems entries; the click listeners capture this list.
		final List<GBItem> items = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));

		mWidgetItems.clear();

		final WArticleListClassicCell.WArticleListClassicUIParameters uiParams = new WArticleListClassicCell.WArticleListClassicUIParameters();
		uiParams.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);

		// Only articles use this for their top and bottom corners; ads get corners at the ends
		// regardless.
		final boolean hasBackground = uiParams.mWidgetBackgroundColor != 0 || uiParams.mCellBackgroundColor != 0;

		// Holds whether the header is enabled; when true, the first item gets no top border or top
		// margin.
		final boolean isFirstElementOfListHidingHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		final String sectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId);
		final boolean shouldPushNativeAds = AdsModuleManager.getInstance().isModuleActivated() &&
			AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance().shouldDisplayNativeAds(sectionId) && !mIsContentFromCache;

		final boolean shouldAddNativeAds = shouldPushNativeAds && WidgetsSettings.getGbsettingsWidgetsNativeadsEnabled(mWidgetId);

		final int nativeAdsFrequency = WidgetsSettings.getGbsettingsWidgetsNativeadsFrequency(mWidgetId);
		final int nativeAdsIndex = WidgetsSettings.getGbsettingsWidgetsNativeadsIndex(mWidgetId);

		int numberOfAds = 0;
		// The expected combined length: all capped entries plus the number of ads granted by the
		// ads manager.
		int dataCount = items.size();

		if(shouldAddNativeAds) {
			numberOfAds = AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance().getNumberOfAdsForList(items.size(), nativeAdsIndex, nativeAdsFrequency);
			dataCount += numberOfAds;
		}

		int adsCount = 0;
		// Effective index just after the most recent ad, used to space the next one.
		int lastInsertedIndex = 0;

		for (int i = 0; i < items.size() ; i++) {
			if(items.get(i) instanceof  GBArticle) {
				final GBArticle article = (GBArticle) items.get(i);

				// Position counting the ads inserted so far. With index 3 and frequency 4: at i=2
				// an ad takes slot 2 and the article moves to 3; at i=5 the effective index is 6 ≥
				// 3+4−1, so an ad takes slot 6. numberOfAds stops insertion once the granted ads
				// are used.
				int effectiveIndex = i+adsCount;

				// Native ad goes before this article at the configured index, then every nativeAdsFrequency items
				if(shouldAddNativeAds && numberOfAds > 0 && ((i==(nativeAdsIndex-1)) || ((effectiveIndex > (nativeAdsIndex-1)) && (effectiveIndex >= (lastInsertedIndex+nativeAdsFrequency-1))))) {

					// The ad spans the full width and takes its border, margin and corner flags
					// from the slot it occupies.
					mWidgetItems.add(new GBWidgetNativeAd.Builder(mWidgetId, 101)
						.setSpanWidth(1.0F)
						.setIsFirstItem(effectiveIndex == 0)
						.setIsLastItem(effectiveIndex == dataCount - 1)
						.setParentWidgetSectionId(sectionId)
						.setShowBorderTop(effectiveIndex == 0 && !isFirstElementOfListHidingHeader)
						.setShowBorderBottom(effectiveIndex == dataCount - 1)
						.setShoulApplyMarginTop(effectiveIndex == 0 && !isFirstElementOfListHidingHeader)
						.setShoulApplyMarginBottom(effectiveIndex == dataCount - 1)
						.setShouldApplyPaddingLeft(shouldApplyHorizontalsPadding(uiParams))
						.setShouldApplyPaddingRight(shouldApplyHorizontalsPadding(uiParams))
						.setShouldApplyTopCorners(effectiveIndex == 0)
						.setShouldApplyBottomCorners(effectiveIndex == dataCount - 1)
						.setShouldApplyLeftCorners(true)
						.setShouldApplyRightCorners(true)
						.build());

					// The article now sits one slot below the ad, so effectiveIndex moves to
					// lastInsertedIndex, which equals the old value plus one.
					adsCount++;
					lastInsertedIndex = i+adsCount;
					numberOfAds--;
					effectiveIndex = lastInsertedIndex;
				}

				// Index into items, not the effective index, so it matches the list given to the
				// detail intent.
				final int itemPosition = i;

				// Top padding uses i == 0 rather than the effective index, so the first article
				// counts as first even when an ad precedes it.
				mWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, 2)
					.setArticle(article)
					.setWidgetUiParameters(uiParams)
					.setIsFirstItem(effectiveIndex == 0)
					.setSpanWidth(1.0F)
					.setId(article.getId())
					.setIsLastItem( effectiveIndex == dataCount - 1)
					.setParentWidgetSectionId(sectionId)
					.setShowBorderTop(effectiveIndex == 0 && !isFirstElementOfListHidingHeader)
					.setShowBorderBottom(effectiveIndex == dataCount - 1)
					.setShoulApplyMarginTop(effectiveIndex == 0 && !isFirstElementOfListHidingHeader)
					.setShoulApplyMarginBottom(effectiveIndex == dataCount - 1)
					.setShouldApplyPaddingTop(shouldApplyPaddingTop(uiParams, isFirstElementOfListHidingHeader, i == 0))
					.setShouldApplyPaddingLeft(shouldApplyHorizontalsPadding(uiParams))
					.setShouldApplyPaddingRight(shouldApplyHorizontalsPadding(uiParams))
					.setShouldApplyTopCorners(effectiveIndex == 0 && hasBackground)
					.setShouldApplyBottomCorners(effectiveIndex == dataCount - 1 && hasBackground)
					.setShouldApplyLeftCorners(true)
					.setShouldApplyRightCorners(true)
					.setClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final Intent intent;
							intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId,
								items,
								itemPosition,
								mContext);
							startActivityWithAnim(intent,
								R.anim.activity_forward_enter_lateral_animation,
								R.anim.activity_forward_exit_lateral_animation);

						}
					}).build());
			}
		}
		notifyDataRefreshed();
	}

	/**
	 * Horizontal padding applies when there are no horizontal margins or when any cell background,
	 * widget background or border color is set.
	 */
	private boolean shouldApplyHorizontalsPadding(WArticleListClassicCell.WArticleListClassicUIParameters uiParams) {
		return !uiParams.hasHorizontalMargins() || uiParams.mCellBackgroundColor != 0 || uiParams.mWidgetBackgroundColor != 0 || uiParams.mBorderColor != 0;
	}

	/**
	 * Every item except the first gets top padding. The first gets it without a header when the
	 * top margin is not positive or any background or border color is set. With a header, it gets
	 * it when a header background, cell background or header separator color is set.
	 */
	private boolean shouldApplyPaddingTop(WArticleListClassicCell.WArticleListClassicUIParameters uiParams, boolean hasHeader, boolean isFirstItem) {
		if(isFirstItem) {
			final boolean shouldApplyPaddingTopSpacing = (uiParams.mMarginTop <= 0 || uiParams.mWidgetBackgroundColor != 0 || uiParams.mBorderColor != 0 || uiParams.mCellBackgroundColor != 0) && !hasHeader;
			final boolean shouldApplyPaddingTopHeaderSeparator = (uiParams.mHeaderBackgroundColor != 0 || uiParams.mCellBackgroundColor != 0 || WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(uiParams.mWidgetId) != 0) && hasHeader;

			return shouldApplyPaddingTopSpacing || shouldApplyPaddingTopHeaderSeparator;
		} else{

			return true;
		}
	}

	/**
	 * The header gets top padding when no top margin is set or when any widget background, border
	 * or header background color is set.
	 */
	@Override
	protected boolean shouldApplyHeaderPaddingTop() {
		return !WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasTopMargin() || WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != 0 || WidgetsSettings.getGbsettingsWidgetsBordercolor(mWidgetId) != 0
			|| WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0;
	}

	/**
	 * Mirrors the cell rule, read straight from settings, with the header background color in
	 * place of the cell background color.
	 */
	@Override
	protected boolean shouldApplyHeaderHorizontalsPadding() {
		return !WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasHorizontalMargins() || WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0
			|| WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != 0 || WidgetsSettings.getGbsettingsWidgetsBordercolor(mWidgetId) != 0;
	}

	/**
	 * The header above this list always draws a top border.
	 */
	@Override
	protected boolean applyTopBorderToHeader() {
		return true;
	}
}
