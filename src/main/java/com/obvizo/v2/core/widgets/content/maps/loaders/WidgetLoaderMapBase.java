package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;

import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base of the place widget loaders: when the widget's content source uses the user's location,
 * the places are shown nearest first (places whose distance is unknown last).
 */
public abstract class WidgetLoaderMapBase extends WidgetLoaderContent {

    private static final GBMaps.DistanceComparator DISTANCE_COMPARATOR = new GBMaps.DistanceComparator();

    public WidgetLoaderMapBase(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer data) {
        if (mContentSource != null && mContentSource.useGeoloc() && data.items != null) {
            data.items = sortByDistance(data.items);
        }
        super.itemsRetrieved(data);
    }

    /** A copy of the items with the places nearest first; items that are not places go last. */
    protected List<GBItem> sortByDistance(List<GBItem> items) {
        List<GBItem> sorted = new ArrayList<>(items);
        Collections.sort(sorted, new Comparator<GBItem>() {
            @Override
            public int compare(GBItem a, GBItem b) {
                boolean aIsPlace = a instanceof GBMaps;
                boolean bIsPlace = b instanceof GBMaps;
                if (aIsPlace && bIsPlace) {
                    return DISTANCE_COMPARATOR.compare((GBMaps) a, (GBMaps) b);
                }
                return Boolean.compare(!aIsPlace, !bIsPlace);
            }
        });
        return sorted;
    }
}
