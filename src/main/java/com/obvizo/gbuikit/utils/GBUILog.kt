package com.obvizo.gbuikit.utils

import android.util.Log

/**
 * The UI kit's logger.
 */
object GBUILog {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
