package com.obvizo.v2.core.common.music.utils;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class BitmapHelper {

    /**
     * Scales the bitmap down, keeping its ratio, so that it fits in maxWidth x maxHeight.
     * A bitmap that already fits is returned as it is.
     */
    public static Bitmap scaleBitmap(Bitmap src, int maxWidth, int maxHeight) {
        double scaleFactor = Math.min(((double) maxWidth) / src.getWidth(), ((double) maxHeight) / src.getHeight());
        if (scaleFactor >= 1) {
            return src;
        }
        return Bitmap.createScaledBitmap(src,
                (int) (src.getWidth() * scaleFactor), (int) (src.getHeight() * scaleFactor), false);
    }
}
