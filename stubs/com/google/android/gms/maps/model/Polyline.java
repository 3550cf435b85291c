/*
 * Stand-in for the Play services map renderer: a line on the stand-in map (its points, colour and
 * width, drawn by the map view).
 */
package com.google.android.gms.maps.model;

import java.util.List;
import java.util.function.Consumer;

public final class Polyline extends MapShape {

    private final PolylineOptions mOptions;

    public Polyline(PolylineOptions options, Runnable onChange, Consumer<Object> onRemove) {
        super(options.isVisible(), options.getZIndex(), options.isClickable(), onChange, onRemove);
        mOptions = options;
    }

    public List<LatLng> getPoints() {
        return mOptions.getPoints();
    }

    public int getColor() {
        return mOptions.getColor();
    }

    public float getWidth() {
        return mOptions.getWidth();
    }
}
