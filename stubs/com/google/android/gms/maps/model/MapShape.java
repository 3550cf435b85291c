/*
 * Stand-in for the Play services map renderer (the served play-services-maps AAR needs the Google
 * Play services app, which this host lacks): what every live shape of the stand-in map shares —
 * its visibility, z-index, clickability and tag, kept for the map view that draws it.
 */
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

abstract class MapShape {

    private final Runnable mOnChange;
    private final Consumer<Object> mOnRemove;
    private boolean mVisible;
    private float mZIndex;
    private boolean mClickable;
    private Object mTag;

    MapShape(boolean visible, float zIndex, boolean clickable, Runnable onChange, Consumer<Object> onRemove) {
        mVisible = visible;
        mZIndex = zIndex;
        mClickable = clickable;
        mOnChange = onChange;
        mOnRemove = onRemove;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        changed();
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setZIndex(float zIndex) {
        mZIndex = zIndex;
        changed();
    }

    public float getZIndex() {
        return mZIndex;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    public boolean isClickable() {
        return mClickable;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    /** Takes the shape off its map. */
    public void remove() {
        mOnRemove.accept(this);
    }

    void changed() {
        mOnChange.run();
    }
}
