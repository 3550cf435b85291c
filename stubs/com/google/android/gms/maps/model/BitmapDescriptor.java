/*
 * Stand-in for the Play services map renderer: a pin's image — a bitmap, or the default pin of a
 * hue, which the stand-in map view draws as a solid dot of that hue.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap mBitmap;
    private final float mHue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        mBitmap = bitmap;
        mHue = hue;
    }

    /** The image, null for a default pin. */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** The hue (0 to 360) of a default pin. */
    public float getHue() {
        return mHue;
    }
}
