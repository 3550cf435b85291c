package com.obvizo.v2.core.common.utils.activityresult

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import java.util.concurrent.atomic.AtomicInteger

/**
 * Starts activities for a result from anywhere (a fragment, a view): the request goes through the
 * foreground activity's result registry, and the callback gets the result once.
 */
object ActivityResultManager {

    private val TAG = ActivityResultManager::class.java.simpleName
    private val nextKey = AtomicInteger()

    /** Lets the user pick or capture a media; callback gets its uri, or null when cancelled. */
    @JvmStatic
    fun launchPickOrCaptureMedia(request: PickOrCaptureMediaRequest, callback: (Uri?) -> Unit) {
        val activity = GBApplication.getForegroundActivity() as? ComponentActivity
        if (activity == null) {
            GBLog.w(TAG, "No foreground activity to pick a media")
            callback(null)
            return
        }
        var launcher: ActivityResultLauncher<PickOrCaptureMediaRequest>? = null
        launcher = activity.activityResultRegistry.register(
            "pickOrCaptureMedia" + nextKey.incrementAndGet(),
            GBActivityResultContracts.PickOrCaptureMediaResultContract()
        ) { uri ->
            launcher?.unregister()
            callback(uri)
        }
        launcher.launch(request)
    }
}
