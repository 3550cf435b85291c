package com.obvizo.v2.core.data.images.plugins

import com.obvizo.v2.core.data.images.models.GBImageData
import kotlinx.coroutines.CompletableDeferred

/**
 * A plugin that may finish later than runPluginBeforeHTTPRequest returns: the loader waits until
 * it calls finishExecution (or hands its image through loadImageOnMainThread).
 */
abstract class AbsSynchronizedImagePlugin : AbsBaseImagePlugin() {

    private val mExecution = CompletableDeferred<Unit>()

    fun finishExecution() {
        mExecution.complete(Unit)
    }

    /** Suspends the loader until the plugin has finished. */
    suspend fun awaitExecution() = mExecution.await()

    /** Gives the plugin's image to its loader, which shows it, and finishes the plugin. */
    fun loadImageOnMainThread(plugin: AbsSynchronizedImagePlugin, imageData: GBImageData?) {
        plugin.mImageLoader?.mImageData = imageData
        plugin.finishExecution()
    }
}
