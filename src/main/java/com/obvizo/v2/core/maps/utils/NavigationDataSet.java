package com.obvizo.v2.core.maps.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GeoJSON layer read for a map section: its placemarks and the styles they name by id.
 */
public class NavigationDataSet {

    private final ArrayList<Placemark> mPlacemarks = new ArrayList<>();
    private final Map<String, NavigationDataSetStyle> mStyleMap = new LinkedHashMap<>();

    public ArrayList<Placemark> getPlacemarks() {
        return mPlacemarks;
    }

    /** Styles by id. */
    public Map<String, NavigationDataSetStyle> getStyleMap() {
        return mStyleMap;
    }

    public void addPlacemark(Placemark placemark) {
        mPlacemarks.add(placemark);
    }

    public void addStyle(NavigationDataSetStyle style) {
        mStyleMap.put(style.getId(), style);
    }
}
