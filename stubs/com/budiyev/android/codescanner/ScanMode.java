/*
 * Stand-in for the com.budiyev code scanner library, which is not served here (see CodeScanner).
 */
package com.budiyev.android.codescanner;

/** SINGLE stops the preview after the first code, CONTINUOUS keeps decoding, PREVIEW only shows the camera. */
public enum ScanMode {
    SINGLE,
    CONTINUOUS,
    PREVIEW
}
