/*
 * Stand-in for the Play services map renderer: makes pin images. A bitmap is copied, as the
 * renderer does, so the caller may recycle its own.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0 || hue >= 360) throw new IllegalArgumentException("hue must be in [0, 360): " + hue);
        return new BitmapDescriptor(null, hue);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) throw new NullPointerException("null image");
        return new BitmapDescriptor(image.copy(Bitmap.Config.ARGB_8888, false), 0);
    }
}
