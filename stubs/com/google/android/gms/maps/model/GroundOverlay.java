/*
 * Stand-in for the Play services map renderer: an image laid on the stand-in map, kept with its
 * options until it is removed.
 */
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class GroundOverlay extends MapShape {

    public GroundOverlay(GroundOverlayOptions options, Runnable onChange, Consumer<Object> onRemove) {
        super(options.isVisible(), options.getZIndex(), options.isClickable(), onChange, onRemove);
    }
}
