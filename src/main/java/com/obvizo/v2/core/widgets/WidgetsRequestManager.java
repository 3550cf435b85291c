package com.obvizo.v2.core.widgets;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;

import java.util.List;

/**
 * Fetches the content the widget loaders show, through the DataManager: one widget's content
 * source URL, or the content of several widgets gathered into one answer keyed by widget id.
 */
public class WidgetsRequestManager {

    private static final String TAG = WidgetsRequestManager.class.getSimpleName();
    private static WidgetsRequestManager sInstance;

    public static synchronized WidgetsRequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new WidgetsRequestManager();
        }
        return sInstance;
    }

    /**
     * Loads the items at url for one widget. With useCache the cached page (if any) is given
     * first, then the fresh one; with useGeoloc the URL's [GEOLOC] placeholder gets the position.
     */
    public void retrieveContentDataFromUrl(String url, IDataManager.ItemsListener listener, String sectionId,
                                           boolean useCache, boolean useGeoloc) {
        DataManager.instance().searchUsers(listener, url, sectionId, -1, null, useGeoloc, false, useCache, false, null);
    }

    /**
     * Loads the content of every given loader and answers once, when all have answered: the
     * items by widget id, or itemsNotRetrieved when none could be loaded. Nothing is asked for an
     * empty list.
     */
    public void retrieveAggregatedContentData(String sectionId, List<WidgetLoaderContent> loaders,
                                              IDataManager.ItemsAggregatListener listener, boolean forceRefresh) {
        if (loaders == null || loaders.isEmpty()) {
            return;
        }
        final IDataManager.ItemsAggregatedContainer container = new IDataManager.ItemsAggregatedContainer();
        final int[] pending = {loaders.size()};
        for (final WidgetLoaderContent loader : loaders) {
            final String widgetId = loader.mWidgetId;
            String url = loader.getContentSource().getRequestStringWithSortReplacement();
            DataManager.instance().searchUsers(new IDataManager.ItemsListener() {
                @Override
                public void itemsRetrieved(IDataManager.ItemsContainer items) {
                    container.itemsByIdMap.put(widgetId, items.items);
                    answered();
                }

                @Override
                public void itemsNotRetrieved() {
                    GBLog.w(TAG, "Content of widget " + widgetId + " not retrieved");
                    answered();
                }

                private void answered() {
                    if (--pending[0] > 0) {
                        return;
                    }
                    if (container.itemsByIdMap.isEmpty()) {
                        listener.itemsNotRetrieved();
                    } else {
                        listener.itemsRetrieved(container);
                    }
                }
            }, url, sectionId, -1, null, loader.getContentSource().useGeoloc(), false, false, forceRefresh, null);
        }
    }
}
