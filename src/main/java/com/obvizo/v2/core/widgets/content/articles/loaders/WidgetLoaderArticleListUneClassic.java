/*
 * Turns a list of content items into the widget items of an article list, optionally mixing native
 * ads into it, then tells listeners the data is ready. createGBWidgetItemsFromDataList caps the
 * input at mNbItems, chooses display parameters per row (visual for the row at widget position 0,
 * classic for the rest), and computes each row's position with the ads counted in. That position
 * drives the first/last flags, borders, corners and margins. The header overrides decide header
 * padding and border from the same widget settings the rows use.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleListClassicCell;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleListVisualCell;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderArticleListUneClassic extends WidgetLoaderContent {
	
	public WidgetLoaderArticleListUneClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items) {
		
		//Getting data
		final ArrayList<GBItem> itemList = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
		// Rebuilt from scratch on every call, so earlier items and ads are dropped first.
		mWidgetItems.clear();
		boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		
		//Ui generation from settings
		final WArticleListVisualCell.WArticleListVisualCellUIParameters visualParameters = new WArticleListVisualCell.WArticleListVisualCellUIParameters();
		final WArticleListClassicCell.WArticleListClassicUIParameters classicParameters = new WArticleListClassicCell.WArticleListClassicUIParameters();
		// Starts every row as classic; only the row that lands at widget position 0 switches to
		// the visual parameters.
		WidgetCommonBaseUIParameters currentParameters = classicParameters;

		
		visualParameters.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);
		classicParameters.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);
		

		//Native ads data
		final String sectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId);
		// Ads need all four conditions: ads module active, ads allowed for the section, content
		// not served from cache, and ads enabled on this widget.
		final boolean shouldDisplayAds = ((AdsModuleManager.getInstance().isModuleActivated())
				&& (AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance().shouldDisplayNativeAds(sectionId))
				&& (!mIsContentFromCache) && (WidgetsSettings.getGbsettingsWidgetsNativeadsEnabled(mWidgetId)));

		final int frequency = WidgetsSettings.getGbsettingsWidgetsNativeadsFrequency(mWidgetId);
		final int firstPosition = WidgetsSettings.getGbsettingsWidgetsNativeadsIndex(mWidgetId) ;

		// Total row count including planned ads; the last-item flags compare each position against
		// nbItem - 1.
		int nbItem = itemList.size()  ;
		int nbAds = 0;

		//Algorithm used to insert ads in the list
		
		if (shouldDisplayAds)
		{
			// The ads manager decides how many ads fit this article count, so nbAds also caps how
			// many the loop below inserts.
			nbAds =  AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance().getNumberOfAdsForList(itemList.size(), firstPosition, frequency) ;
			nbItem += nbAds ;
		}
		int nbAdsAdded = 0;
		// Widget position of the article that follows the last inserted ad; the spacing check
		// counts from it.
		int lastAdPosition = 0;
		int currentItemsPosition = 0;

		while( currentItemsPosition < itemList.size() ) 
		{
		
			
			// Final copy of the index so the click listener keeps this row's index after the loop
			// moves on.
			final int currentItemToProcess = currentItemsPosition ;
			// The first input item uses layout type 3 and every other item uses type 2.
			int layoutType = 2;
			
			if (currentItemsPosition == 0) layoutType = 3;
			
            // Items that are not articles add no row, but they still use up an index in itemList.
            if (itemList.get(currentItemsPosition) instanceof GBArticle) 
		    {
		    	final GBArticle item = (GBArticle) itemList.get(currentItemsPosition);
		    	// Position in the widget, ads included
		    	int currentPosition = currentItemsPosition + nbAdsAdded;
		    	// Chosen before any ad is placed, so if an ad takes position 0 the first article
		    	// still keeps the visual parameters.
		    	if (currentPosition == 0) currentParameters = visualParameters;

				if ( shouldDisplayAds && ( nbAds > 0) )
				{
					// The index setting counts from 1, so subtract one to get a 0-based position.
					final int firstAdIndex = firstPosition - 1;
					//Punctual position, then one ad every frequency items
					if ( currentItemsPosition == firstAdIndex || ( currentPosition > firstAdIndex && currentPosition >= lastAdPosition + frequency - 1 ) )
					{
						 // Example with index 3 and frequency 4: an ad goes at position 2, the
						 // next article at 3, then the check fails at 4 and 5 and succeeds at 6 (6
						 // >= 3 + 4 - 1). That leaves frequency - 1 articles between ads until
						 // nbAds runs out.
						 mWidgetItems.add(new GBWidgetNativeAd.Builder(mWidgetId, 101)
						 .setSpanWidth((float) 1)
						 .setIsLastItem(currentPosition == (nbItem -1))
						 .setParentWidgetSectionId(sectionId)
						 .setShowBorderTop(currentPosition == 0 && !isHeaderEnabled)
						 .setShowBorderBottom( currentPosition == nbItem -1)
						 .setShoulApplyMarginTop(currentPosition == 0 && !isHeaderEnabled)
						 .setShoulApplyMarginBottom( currentPosition == nbItem -1)
						 .setShouldApplyPaddingLeft(shouldApplyHorizontalsPadding(currentParameters))
						 .setShouldApplyPaddingRight(shouldApplyHorizontalsPadding(currentParameters))
						 .setShouldApplyTopCorners(currentPosition==0)
						 .setShouldApplyBottomCorners(currentPosition == nbItem -1)
						 .setShouldApplyLeftCorners(true)
						 .setShouldApplyRightCorners(true)
						 .build());
						 nbAdsAdded++;
						 // Points at the position the current article now takes, directly after
						 // the ad.
						 lastAdPosition = currentItemsPosition + nbAdsAdded;
						 nbAds -- ;
						 // Moves the article one slot down so its border, corner and last-item
						 // flags match where it really ends up.
						 currentPosition = lastAdPosition ;  
					}
				}
				
				mWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, layoutType)
					.setArticle(item)
					.setSpanWidth((float) 1)
					.setId(item.getId())
					.setParentWidgetSectionId(sectionId)
					.setWidgetUiParameters(currentParameters)
					.setIsFirstItem(currentPosition == 0)
					.setIsLastItem(currentPosition == nbItem -1)
					.setShowBorderTop(currentPosition == 0 && !isHeaderEnabled)
					.setShouldApplyTopCorners(currentPosition==0)
					.setShowBorderBottom(currentPosition == nbItem -1)
					.setShouldApplyBottomCorners(currentPosition == nbItem -1)
					.setShoulApplyMarginTop(currentPosition == 0 && !isHeaderEnabled)
					.setShoulApplyMarginBottom(currentPosition == nbItem -1)
					.setShouldApplyPaddingLeft(shouldApplyHorizontalsPadding(currentParameters))
					.setShouldApplyPaddingRight(shouldApplyHorizontalsPadding(currentParameters))
					.setShouldApplyPaddingTop(currentItemsPosition != 0)
					.setShouldApplyLeftCorners(true)
					.setShouldApplyRightCorners(true)
					.setShouldBeginUnderNavbar(isUnderNavbarEnabled(currentPosition))
					.setClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Opens the detail screen with the whole capped list and this row's
							// index, so the user can move between articles from there.
							Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, itemList, currentItemToProcess, mContext);
							startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
						};
					})
					.build());
			
			}
			currentItemsPosition++;
			// Resets to classic after each row, so the visual parameters apply to at most one row.
			currentParameters = classicParameters;
		}
		// Called after the loop, once mWidgetItems holds every article and ad.
		notifyDataRefreshed();
		
	}
	
		
	/**
	 * Returns true when there are no horizontal margins, or when any of cell background, widget
	 * background or border color is set. A colored cell would otherwise meet its content at the
	 * edge.
	 */
	private boolean shouldApplyHorizontalsPadding(WidgetCommonBaseUIParameters uiParams)
	{
		return (!uiParams.hasHorizontalMargins()) || (uiParams.mCellBackgroundColor != 0) || (uiParams.mWidgetBackgroundColor != 0) || (uiParams.mBorderColor != 0);
	}
	
	@Override
	protected boolean applyTopBorderToHeader() {
		// Always draws a border on top of the header for this list.
		return true;
	}

	@Override
	protected boolean shouldApplyHeaderPaddingTop() {
		
		// Pads the header top when the widget has no top margin or any of widget background,
		// border or header background color is set.
		return ( !WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasTopMargin() ) || ( WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != 0  )  || (WidgetsSettings.getGbsettingsWidgetsBordercolor(mWidgetId) != 0 ) || ( WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0 ) ;
	}

	@Override
	protected boolean shouldApplyHeaderHorizontalsPadding() {
		// Pads the header sides under the same rule, but checks horizontal margins instead of the
		// top margin.
		return ( !WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasHorizontalMargins() )   || ( WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0 ) || ( WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != 0 ) ||  (WidgetsSettings.getGbsettingsWidgetsBordercolor(mWidgetId) != 0 ) ;
	}

}
