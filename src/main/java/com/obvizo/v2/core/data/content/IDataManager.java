package com.obvizo.v2.core.data.content;

import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.models.GBPushSetting;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Callbacks and result containers of {@link DataManager}. Listeners are called on the main thread.
 */
public interface IDataManager {

    /** A downloaded image: the id the caller gave and the local file path. */
    interface ImageListener {
        void imageRetrieved(String id, String path);
    }

    interface ItemsListener {
        void itemsRetrieved(ItemsContainer container);

        void itemsNotRetrieved();
    }

    interface ItemsAggregatListener {
        void itemsRetrieved(ItemsAggregatedContainer container);

        void itemsNotRetrieved();
    }

    interface PushsListener {
        void pushsRetrieved(PushsContainer container);

        void pushsNotRetrieved();
    }

    interface PushSettingsCallback {
        void onSucess();

        void onSettingsLoaded(Map<String, List<GBPushSetting>> settings);

        void onError(String message);
    }

    /**
     * One page of a section's items. nextPage is the URL of the following page, null on the last
     * page; infos carries the page's extra model (GBTwitterPageInfos for a Twitter feed).
     */
    class ItemsContainer {
        public List<GBItem> items = new ArrayList<>();
        public String nextPage;
        public boolean isLoadMore;
        public boolean isFromCache;
        public Object infos;
    }

    /** Items of several sections fetched at once, by section id. */
    class ItemsAggregatedContainer {
        public Map<String, List<GBItem>> itemsByIdMap = new HashMap<>();
        public boolean isFromCache;
    }

    /** One page of received pushes; nextPage is -1 on the last page. */
    class PushsContainer {
        public List<GBPush> pushs = new ArrayList<>();
        public int nextPage = -1;
        public boolean isLoadMore;
        public boolean isFromCache;
    }
}
