/*
 * Stand-in for the Play services map renderer: a filled shape on the stand-in map (its outline,
 * fill and stroke, drawn by the map view).
 */
package com.google.android.gms.maps.model;

import java.util.List;
import java.util.function.Consumer;

public final class Polygon extends MapShape {

    private final PolygonOptions mOptions;

    public Polygon(PolygonOptions options, Runnable onChange, Consumer<Object> onRemove) {
        super(options.isVisible(), options.getZIndex(), options.isClickable(), onChange, onRemove);
        mOptions = options;
    }

    public List<LatLng> getPoints() {
        return mOptions.getPoints();
    }

    public int getFillColor() {
        return mOptions.getFillColor();
    }

    public int getStrokeColor() {
        return mOptions.getStrokeColor();
    }

    public float getStrokeWidth() {
        return mOptions.getStrokeWidth();
    }
}
