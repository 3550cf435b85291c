package com.obvizo.v2.classicV3.core.users.data

import android.widget.Toast
import com.obvizo.v2.GBApplication

/**
 * Shows a user API message (e.g. the server's error) to the user; to be called on the main thread.
 */
fun displayMessage(message: String) {
    Toast.makeText(GBApplication.getForegroundActivity() ?: GBApplication.getAppContext(), message, Toast.LENGTH_LONG).show()
}
