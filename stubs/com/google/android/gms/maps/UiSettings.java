/*
 * Stand-in for the Play services map renderer: the map's user controls. The stand-in map view
 * pans under a finger while gestures are on.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mGesturesEnabled = true;
    private boolean mMapToolbarEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        mGesturesEnabled = enabled;
    }

    boolean areGesturesEnabled() {
        return mGesturesEnabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mMapToolbarEnabled = enabled;
    }
}
