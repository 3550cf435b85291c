/*
 * Stand-in for the com.budiyev code scanner library, which is not served here (see CodeScanner).
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Where the camera preview shows: black while no frame came, else the last frame the camera
 * stand-in ({@link CodeScanner#feedCameraFrame(Bitmap)}) delivered.
 */
public class CodeScannerView extends FrameLayout {

    private final ImageView mPreview;

    public CodeScannerView(Context context) {
        this(context, null);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mPreview = new ImageView(context);
        mPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void showFrame(Bitmap frame) {
        post(() -> mPreview.setImageBitmap(frame));
    }
}
