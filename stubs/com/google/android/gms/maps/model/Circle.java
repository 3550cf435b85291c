/*
 * Stand-in for the Play services map renderer: a circle on the stand-in map, kept with its
 * options until it is removed.
 */
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Circle extends MapShape {

    public Circle(CircleOptions options, Runnable onChange, Consumer<Object> onRemove) {
        super(options.isVisible(), options.getZIndex(), options.isClickable(), onChange, onRemove);
    }
}
