/*
 * Stand-in for the com.budiyev code scanner library, which is not served here (see CodeScanner).
 */
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

/** Receives each code the scanner decoded (on the scanner's decoding thread). */
public interface DecodeCallback {

    void onDecoded(Result result);
}
