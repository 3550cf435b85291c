package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListClassicCell;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListUneCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The loader for podcast list une classic
 */
public class WidgetLoaderPodcastListUneClassic extends WidgetLoaderPodcastBase {
  
  /**
   * Default constructor
   */
  public WidgetLoaderPodcastListUneClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
    super(context, widgetId, listener);
  }
  
  /**
   * Rebuilds mWidgetItems from the given items: the first sound gets the une cell parameters,
   * later ones the classic cell parameters, and native ads are inserted between them. Ends by
   * notifying that the data was refreshed.
   */
  @Override
  public void createGBWidgetItemsFromDataList(final List<GBItem> items) {
    super.createGBWidgetItemsFromDataList(items);
    
    // Create a copy of the sounds list, limited to the number of items to display
    final List<GBItem> itemsCopy = new ArrayList<>(items.subList(0, Math.min(items.size(), mNbItems)));
    // The list is cleared after the super call, so the items built below replace any the parent
    // may have added.
    mWidgetItems.clear();
    
    final boolean shouldDisplayHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
    
    // Generate common widget params
    WPodcastListUneCell.WidgetPodcastListVisualUIParams uneParameters = new WPodcastListUneCell.WidgetPodcastListVisualUIParams();
    uneParameters.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);
    WPodcastListClassicCell.WPodcastListClassicCellUIParameters classicParameters = new WPodcastListClassicCell.WPodcastListClassicCellUIParameters();
    classicParameters.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);
    
    final String widgetSectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId);
    
    // Check whether native ads are displayed, then get their frequency and index
    final boolean shouldDisplayNativeAds = (AdsModuleManager.getInstance().isModuleActivated() && AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance().shouldDisplayNativeAds(widgetSectionId) && !mIsContentFromCache && WidgetsSettings.getGbsettingsWidgetsNativeadsEnabled(mWidgetId));
    final int nativeAdFrequency = WidgetsSettings.getGbsettingsWidgetsNativeadsFrequency(mWidgetId);
    final int nativeAdStartIndex = WidgetsSettings.getGbsettingsWidgetsNativeadsIndex(mWidgetId);
    
    // Total row count (sounds plus ads), used to flag the last row.
    int rowCount = itemsCopy.size();
    // Calculate how many native ads we must display among the items if any
    int numberOfAdsToDisplayInList = 0;
    if (shouldDisplayNativeAds) {
      // Get how many ads we can display in this list
      numberOfAdsToDisplayInList = AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance().getNumberOfAdsForList(itemsCopy.size(), nativeAdStartIndex, nativeAdFrequency);
      rowCount += numberOfAdsToDisplayInList;
    }
    int adsAdded = 0;
    int lastAdIndex = 0;
    // The mNbItems bound is already enforced by itemsCopy, so only the size check limits the loop.
    for (int i=0; i< itemsCopy.size() && i < mNbItems ; i++){

      // A non-sound item is skipped without creating a row, but its index still counts toward i
      // and toward positions.
      if (!(itemsCopy.get(i) instanceof GBSound)){continue;}

      GBSound currentPodcast = (GBSound) itemsCopy.get(i);
      // This is the on-screen row index, since every ad inserted earlier pushes later sounds down
      // by one.
      int positionToEvaluate = i + adsAdded;
      // Only the very first row uses the une parameters. An ad that lands there keeps them, and
      // the sound after it falls back to the classic ones.
      WidgetCommonBaseUIParameters currentUiParameters = (positionToEvaluate == 0) ? uneParameters : classicParameters;

      // Create native ads if we should display
      if (shouldDisplayNativeAds && numberOfAdsToDisplayInList > 0) {
        // Check if we are at the index where we have to start displaying ads
        if (i == (nativeAdStartIndex - 1) || (positionToEvaluate > (nativeAdStartIndex - 1) && positionToEvaluate >= (lastAdIndex + nativeAdFrequency - 1))) {
          // Create an ad
          GBWidgetItem nativeAdItem = new GBWidgetNativeAd.Builder(mWidgetId, 103)
              .setSpanWidth(1f)
              .setIsLastItem(positionToEvaluate == rowCount - 1)
              .setParentWidgetSectionId(widgetSectionId)
              .setShowBorderTop(positionToEvaluate == 0 && !shouldDisplayHeader)
              .setShowBorderBottom(positionToEvaluate == rowCount - 1)
              .setShoulApplyMarginTop(positionToEvaluate == 0 && !shouldDisplayHeader)
              .setShoulApplyMarginBottom(positionToEvaluate == rowCount - 1)
              .setShouldApplyPaddingLeft(shouldApplyHorizontalsPadding(currentUiParameters))
              .setShouldApplyPaddingRight(shouldApplyHorizontalsPadding(currentUiParameters))
              .setShouldApplyTopCorners(positionToEvaluate == 0)
              .setShouldApplyBottomCorners(positionToEvaluate == rowCount - 1)
              .setShouldApplyLeftCorners(true)
              .setShouldApplyRightCorners(true)
              .build();
          mWidgetItems.add(nativeAdItem);

          // Increment the number of ads added
          adsAdded++;

          // This records the row just after the ad, which is where the current sound now sits.
          lastAdIndex = i + adsAdded;
          numberOfAdsToDisplayInList--;
          // The sound below the ad takes the next row, so its first, last, border and corner flags
          // follow the shifted position.
          positionToEvaluate = lastAdIndex;
        }
      }

      // Final copy of the index for the click listener
      final int j = i;
      // View type 8 applies to the first source item and 9 to the rest, decided by i and not by
      // the row position.
      GBWidgetItem singleItem = new GBWidgetPodcast.Builder(mWidgetId, i == 0 ? 8 : 9)
          .setGBSound(currentPodcast)
          .setPlaylist(getWidgetPlaylist())
          .setSpanWidth(1f) // List layout
          .setId(currentPodcast.getId())
          .setParentWidgetSectionId(widgetSectionId)
          .setWidgetUiParameters(currentUiParameters)
          .setIsFirstItem(positionToEvaluate == 0)
          .setIsLastItem(positionToEvaluate == rowCount - 1)
          .setShoulApplyMarginTop(positionToEvaluate == 0 && !shouldDisplayHeader)
          .setShoulApplyMarginBottom(positionToEvaluate == rowCount - 1)
          .setShowBorderTop(positionToEvaluate == 0 && !shouldDisplayHeader)
          .setShowBorderBottom(positionToEvaluate == rowCount - 1)
          .setShouldApplyPaddingLeft(shouldApplyHorizontalsPadding(currentUiParameters))
          .setShouldApplyPaddingRight(shouldApplyHorizontalsPadding(currentUiParameters))
          .setShouldApplyPaddingTop(i != 0) // No top padding for the first item
          .setShouldApplyTopCorners(positionToEvaluate == 0)
          .setShouldApplyBottomCorners(positionToEvaluate == rowCount - 1)
          .setShouldApplyLeftCorners(true)
          .setShouldApplyRightCorners(true)
          .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
          .setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Open the sound detail (player)
              SettingsConstants.Service serviceType = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
              // A non-numeric parent section id is passed as -1.
              int shelfIdParam = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;

              Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, itemsCopy, j, mContext, serviceType, shelfIdParam, mWidgetId);
              startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
            }
          })
          .build();
      mWidgetItems.add(singleItem);
    }
    notifyDataRefreshed();
  }

  /**
   * Horizontal padding is needed when the widget has no horizontal margins, or when any cell,
   * widget or border color is set.
   */
  private boolean shouldApplyHorizontalsPadding(WidgetCommonBaseUIParameters params){
    return !params.hasHorizontalMargins() || (params.mCellBackgroundColor != 0 || params.mWidgetBackgroundColor != 0 || params.mBorderColor != 0);
  }

  @Override
  protected boolean shouldApplyHeaderPaddingTop() {
    // When the margin top == 0 or the widget has a bg-color, we need to add a top padding
    return !WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasTopMargin() || WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != 0 || WidgetsSettings.getGbsettingsWidgetsBordercolor(mWidgetId) != 0 || WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0;
  }

  @Override
  protected boolean shouldApplyHeaderHorizontalsPadding() {
    // When the header has a bg-color or the widget has no horizontal margins (or a bg-color) we need a padding
    return !WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasHorizontalMargins() || WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0 || WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != 0 || WidgetsSettings.getGbsettingsWidgetsBordercolor(mWidgetId) != 0;
  }

  @Override
  protected boolean applyTopBorderToHeader() {
    // The content always has a top border
    return true;
  }

  @Override
  public boolean hasLimitedWidgetItems() {
    // Because this returns true, the list is capped at mNbItems items by the copy at the start of
    // createGBWidgetItemsFromDataList.
    return true;
  }
}
