/*
 * Static wrappers over android.util.Log, one per level, that turn a null message into the text
 * "null" before logging; important writes at warning level, and bigString splits a long text into
 * debug-level chunks.
 */
package com.obvizo.v2.core.common.utils;

import android.util.Log;

/**
 * Application logger over android.util.Log.
 */
public class GBLog {

    /**
     * Length of each bigString chunk, except possibly the last.
     */
    private static final int BIG_STRING_CHUNK_SIZE = 4000;

    public static void v(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void w(String tag, String message, Throwable throwable) {
        Log.w(tag, String.valueOf(message), throwable);
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    /** A message that is always worth reading in the log. */
    public static void important(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    /** Logs a text longer than logcat's line limit in chunks. */
    public static void bigString(String tag, StringBuilder text) {
        for (int start = 0; start < text.length(); start += BIG_STRING_CHUNK_SIZE) {
            // Math.min cuts the last chunk at the text's end: 9000 chars log as 0–4000, 4000–8000
            // and 8000–9000, while an empty builder logs nothing.
            Log.d(tag, text.substring(start, Math.min(text.length(), start + BIG_STRING_CHUNK_SIZE)));
        }
    }
}
