/*
 * Widget loader that fills its items from a remote content source. selfInit reads the item count
 * and content source from the widget settings, sets the per-page limit when the source has none,
 * and decides whether the widget is standalone. buildGBWidgetItems merges the widget's
 * "contentSource" with the parent section's source (used for sorting) and asks
 * WidgetsRequestManager to fetch it, with this loader as the items listener. On success,
 * itemsRetrieved records the cache flag and passes the items to the subclass's
 * createGBWidgetItemsFromDataList. On failure, itemsNotRetrieved may strip native ads and
 * republish before reporting the failure.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ContentSourceUtils;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd;

import java.util.List;
import java.util.ListIterator;

public abstract class WidgetLoaderContent extends WidgetLoader implements IDataManager.ItemsListener {

    /**
     * Null until selfInit runs.
     */
    protected GBContentSource mContentSource;
    protected boolean mHeaderOnlyVerticalMargins = false;
    protected boolean mIsContentFromCache = false;


    //region ---------- Constructor ----------
    public WidgetLoaderContent() {
    }

    /**
     * The super constructor calls this class's selfInit, so mContentSource and mStandalone are
     * ready when it returns.
     */
    public WidgetLoaderContent(Context context, String widgetId, WidgetLoaderListener widgetLoaderListener) {
        super(context, widgetId, widgetLoaderListener);
    }
    //endregion


    public abstract void createGBWidgetItemsFromDataList(List<GBItem> dataList);


    @Override
    public void buildGBWidgetItems() {
        String sectionId = mParentSectionWidgetId;
        // The section's content source only supplies the sort settings that replace those in the
        // widget's own request string.
        GBContentSource contentSourceForSorting = ContentSourceUtils.INSTANCE.getContentSource(sectionId, -1);

        GBContentSource widgetContentSource = new GBContentSource(
                Settings.getObject(WidgetsSettings.getGbsettingsWidgets(mWidgetId), "contentSource"),
                contentSourceForSorting);

        // Also passes whether the item list is still empty and whether the source uses
        // geolocation.
        WidgetsRequestManager.getInstance().retrieveContentDataFromUrl(
                widgetContentSource.getRequestStringWithSortReplacement(),
                WidgetLoaderContent.this,
                mParentSectionWidgetId,
                mWidgetItems.isEmpty(),
                widgetContentSource.useGeoloc()
        );
    }


    @Override
    protected void notifyDataRefreshed() {
        // If data loaded successfully and the header is enabled, add header
        if(WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId) && !mWidgetItems.isEmpty()) {
            addHeaderWidgetItem(mHeaderOnlyVerticalMargins);
        }

        super.notifyDataRefreshed();
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer data) {

        // Set before the subclass builds items so that code can read the flag.
        setIsContentFromCache(data.isFromCache);

        createGBWidgetItemsFromDataList(data.items);
    }

    @Override
    public void itemsNotRetrieved() {
        // Native ads are pruned only when the ads module is active, native ads are disabled for
        // this widget and the manager says the section should not show them. The ads are then
        // refreshed and the trimmed list is published.
        if(AdsModuleManager.getInstance().isModuleActivated() && !WidgetsSettings.getGbsettingsWidgetsNativeadsEnabled(mWidgetId) && !AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance().shouldDisplayNativeAds(mParentSectionWidgetId)) {
            // A ListIterator is used so items can be removed during the loop without a
            // ConcurrentModificationException.
            for(ListIterator<GBWidgetItem> iterator = mWidgetItems.listIterator(); iterator.hasNext();)   {
                GBWidgetItem item = iterator.next();
                if(item instanceof GBWidgetNativeAd) {
                    iterator.remove();
                }
            }

            AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance().refreshAds();
            // Calling super skips this class's header insertion. notifyDataNotRetrieved still runs
            // after it, so the listener gets both callbacks on this path.
            super.notifyDataRefreshed(); // publish the list without its native ads
        }

        notifyDataNotRetrieved();
    }


    @Override
    public void selfInit() {
        // A value of -1 leaves the source's per-page value untouched; any other value, such as 6,
        // becomes the per-page limit when the source has none.
        mNbItems = getItemsNumber();
        mContentSource = WidgetsSettings.getGbsettingsWidgetsContentSourceObject(mWidgetId, mParentSectionWidgetId);

        // ---------- Limitation of the number of displayed items ----------
        // Without a per-page value in the content source, use the widget's number of items
        if (!mContentSource.hasPerpageValue() && mNbItems != -1) {
            mContentSource.setPerpageValue(mNbItems);
        }

        // Checks if the widget is standalone or not
        mStandalone = WidgetsSettings.getGbsettingsWidgetsNotaggregate(mWidgetId)
                || GBApplication.isStaging()
                || mContentSource.isSortingRandom()
                || mContentSource.useGeoloc()
        ;
    }

    protected int getItemsNumber() {
        return WidgetsSettings.getGbsettingsWidgetsNbitems(mWidgetId);
    }

    /**
     * For templates outside this list, only the first item of the first widget, with no header,
     * sits under the navbar. For listed templates, it is true whenever the navbar is translucent;
     * otherwise it needs no header, navbar effect 1 and a position after the first. For example, a
     * listed template that is not translucent, has no header and effect 1 gives false at position
     * 0 and true at position 1.
     */
    protected boolean isUnderNavbarEnabled(int position) {
        boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        int templateId = WidgetsSettings.getGbsettingsWidgetsTemplate(mWidgetId);

        if (templateId != 1 && templateId != 11 && templateId != 3 && templateId != 4
                && templateId != 5 && templateId != 6 && templateId != 14 && templateId != 15) {
            // if first widget
            return mIsFirstWidget && position == 0 && !hasHeader;
        }

        return mIsNavbarTranslucent || (!hasHeader && NavbarSettings.getGbsettingsSectionsNavbarEffect(mParentSectionWidgetId) == 1 && position > 0);
    }

    /**
     * True when the item's row from Utils, plus one, equals the number of rows Utils computes for
     * totalItemCount and nbCol.
     */
    public boolean isItemPositionInLastRaw(int position, int totalItemCount, int nbCol) {
        int nbRaw = Utils.calculateTotalNumberRaws(totalItemCount, nbCol);
        int curRaw = Utils.calculateRawPositionOfItem(position, nbCol) +1;
        return nbRaw == curRaw;
    }

    public GBContentSource getContentSource() {
        return mContentSource;
    }

    /**
     * Returns this so calls can be chained.
     */
    protected WidgetLoaderContent setIsContentFromCache(boolean isFromCache) {
        mIsContentFromCache = isFromCache;
        return this;
    }
}
