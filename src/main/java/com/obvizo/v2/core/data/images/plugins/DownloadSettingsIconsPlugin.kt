/*
 * Downloads settings icons into the settings image cache, storing each under the relative path its
 * absolute URL maps to. For a capable phone and a large enough map, it first sends a single POST
 * for all of them and passes each response line to IconLineHandler. The per-URL loop then runs in
 * either case and skips any icon whose file already exists. The listener gets one progress step
 * per icon fetched by GET, or a failure callback that also ends the loop.
 */
package com.obvizo.v2.core.data.images.plugins

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.TAG
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import java.io.BufferedReader
import java.io.InputStreamReader

/*
 * DownloadSettingsIconsPlugin downloads only the given icons.
 */
class DownloadSettingsIconsPlugin(private val absoluteToRelativeUrlResourceMap: Map<String, String>?,
                                  val listener: OnDownloadSettingsIconListener?,
                                  private val phoneCanProcessNewDownload: Boolean) : AbsBaseImagePlugin() {

    /**
     * The bulk POST is tried only when the map holds more than this many entries, so 6 or more.
     */
    private val MIN_NB_ITEMS_BEFORE_NEW_DOWNLOAD_TYPE = 5

    interface OnDownloadSettingsIconListener {
        fun progressIncrementation(incrementProgress: Int)
        fun onIconDownloadFailed()
    }

    override fun runPluginBeforeHTTPRequest() {
        // A null map means nothing to download, and no listener callback is made.
        val absolutToRelativeUrlMap = absoluteToRelativeUrlResourceMap ?: return

        if (phoneCanProcessNewDownload && absolutToRelativeUrlMap.size > MIN_NB_ITEMS_BEFORE_NEW_DOWNLOAD_TYPE) {
            startNewDownloadSettingsIcons(absolutToRelativeUrlMap)
        }

        // Runs even after the bulk request: entries already in the cache are skipped and the rest
        // are fetched with one GET each.
        for (urlAPI in absolutToRelativeUrlMap.keys) {
            val remoteFile = absolutToRelativeUrlMap[urlAPI]
            val file = ImageCacheManager.mSettingsImageCache!!.getFile(remoteFile, false)

            //Check if file already exists on local filesystem.
            if (file.exists()) {
                GBLog.d(TAG, "Icon " + remoteFile!!.replace(".*/".toRegex(), "") + " already exists in cache, no need to download")
                continue
            }

            GBLog.d(TAG, "Downloading $urlAPI")
            val gbHTTPResult = GBNetworkManager.instance().get(urlAPI, null)

            // The first non-2XX response notifies the listener and returns, so the remaining icons
            // are not attempted and no further progress is reported.
            if (!gbHTTPResult.is2XX) {
                if (GBApplication.isSandboxApp())
                    GBLog.e(TAG, "404 on $urlAPI")
                else GBLog.important(TAG, "Fail to download icon: $urlAPI")
                listener?.onIconDownloadFailed()
                return
            } else if (!gbHTTPResult.is404) {
                ImageCacheManager.mSettingsImageCache!!.saveDataStream(gbHTTPResult.downloadStream, remoteFile)
            }
            listener?.progressIncrementation(1)
        }
    }

    /*
     * Download all settings icons at once through a single request.
     */
    private fun startNewDownloadSettingsIcons(absoluteToRelativeUrlResourceMap: Map<String, String>) {
        val uniqueKeys = absoluteToRelativeUrlResourceMap.keys

        GBLog.d(TAG, "New Download process with  " + uniqueKeys.size + " icons")

        val gbHTTPResult = GBNetworkManager.instance().post(
                GBApplication.getAppBaseUrl() + "/apiv3/getPublishedFiles",
                getParamsForPublishedFiles(uniqueKeys),
                20000, false)

        // On failure this only returns, and the per-URL loop in the caller still handles every
        // entry.
        if (!gbHTTPResult.is2XX) {
            GBLog.w(TAG, "Impossible to submit POST request")
            return
        }

        val reader = BufferedReader(InputStreamReader(gbHTTPResult.downloadStream))

        var line: String? = null

        try {
            // Each response line goes to IconLineHandler along with the map and this plugin. An
            // exception while reading is logged and ends only the bulk pass.
            reader.forEachLine(IconLineHandler(line, absoluteToRelativeUrlResourceMap, this))
        } catch (e: Exception) {

            GBLog.e(TAG, "Something went wrong in the download process of icons", e)
        }
    }

    /**
     * Packs all URLs into one value under the files[] key. For keys a and b, the loop builds
     * "&files[]=a&files[]=b", and removing the first "&files[]=" leaves "a&files[]=b".
     */
    private fun getParamsForPublishedFiles(iconsUrls: Set<String>): Map<String, String> {
        val apiParams = LinkedHashMap<String, String>()
        apiParams["format"] = "text"

        var iconsParams = ""
        for (imgUrl in iconsUrls) {
            iconsParams += "&files[]=$imgUrl"
        }
        apiParams["files[]"] = iconsParams.replaceFirst("&files\\[\\]=".toRegex(), "")

        return apiParams
    }

}
