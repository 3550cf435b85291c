/*
 * Downloads settings images into the settings image cache after first passing the settings JSON to
 * SettingsFocalPointImagesManager.fetchSettingsImageIds. The flow matches the icon plugin. For
 * more than five entries on a capable phone, one POST fetches everything and ImageLineHandler
 * handles each response line. The per-URL loop then skips cached files and GETs the rest. A GET
 * body is saved only for a 2XX response whose httpCode is not -1.
 */
package com.obvizo.v2.core.data.images.plugins

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.TAG
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.settingsfocalpoint.SettingsFocalPointImagesManager
import java.io.BufferedReader
import java.io.InputStreamReader

/*
 * Download SettingsImage plugin is used to download
 * the images present in Settings.
 *
 */
class DownloadSettingsImagePlugin(private val tempSettings: JsonNode?,
                                  private val absoluteToRelativeUrlResourceMap: Map<String, String>?,
                                  val listener: OnDownloadSettingsListener?,
                                  private val phoneCanProcessNewDownload: Boolean) : AbsBaseImagePlugin() {

    private val MIN_NB_ITEMS_BEFORE_NEW_DOWNLOAD_TYPE = 5

    interface OnDownloadSettingsListener {
        fun progressIncrementation(incrementProgress: Int)
        fun onImageDownloadFailed()
    }

    override fun runPluginBeforeHTTPRequest()
    {
        // Runs before the null check on the map, so the settings are handed over even when there
        // is nothing to download.
        SettingsFocalPointImagesManager.getInstance().fetchSettingsImageIds(tempSettings)

        val absolutToRelativeUrlMap = absoluteToRelativeUrlResourceMap ?: return

        // The threshold is strict, so a map needs at least 6 entries for the bulk POST.
        if (phoneCanProcessNewDownload && absolutToRelativeUrlMap!!.size > MIN_NB_ITEMS_BEFORE_NEW_DOWNLOAD_TYPE) {
            startNewDownloadSettingsImages(absolutToRelativeUrlMap)
        }

        // Runs after the bulk attempt too: files already present are skipped, and each remaining
        // entry costs one GET.
        for (urlAPI in absolutToRelativeUrlMap.keys) {

            val remoteFile = absolutToRelativeUrlMap[urlAPI]
            val file = ImageCacheManager.mSettingsImageCache!!.getFile(remoteFile, false)

            //Check if file already exists in the settings image cache.
            if (file.exists()) {
                GBLog.d(TAG, "Image " + remoteFile!!.replace(".*/".toRegex(), "") + " already exists in cache, no need to download")
                continue
            }

            GBLog.d(TAG, "Downloading $urlAPI")
            val gbHTTPResult = GBNetworkManager.instance().get(urlAPI, null)

            // The first non-2XX response notifies the listener and stops the loop, so later images
            // are neither downloaded nor counted.
            if (!gbHTTPResult.is2XX) {
                if (GBApplication.isSandboxApp())
                    GBLog.e(TAG, "404 on $urlAPI")
                else GBLog.important(TAG, "Fail to download mImage: $urlAPI")
                listener?.onImageDownloadFailed()
                return
            } else if (gbHTTPResult.httpCode != -1 && !gbHTTPResult.is404) {
                ImageCacheManager.mSettingsImageCache!!.saveDataStream(gbHTTPResult.downloadStream, remoteFile)
            }
            listener?.progressIncrementation(1)
        }
    }

    /*
     * Download all settings images at once through a single request.
     */
    private fun startNewDownloadSettingsImages(absoluteToRelativeUrlResourceMap: Map<String, String>) {
        val uniqueKeys = absoluteToRelativeUrlResourceMap.keys

        GBLog.d(TAG, "New Download process with  " + uniqueKeys.size + " images")

        val gbHTTPResult = GBNetworkManager.instance().post(
                GBApplication.getAppBaseUrl() + "/apiv3/getPublishedFiles",
                getParamsForPublishedFiles(uniqueKeys),
                20000, false);

        // A failed bulk request is only logged, and the caller's loop still covers every entry.
        if (!gbHTTPResult.is2XX) {
            GBLog.w(TAG, "Impossible to submit POST request")
            return
        }

        val reader = BufferedReader(InputStreamReader(gbHTTPResult.downloadStream))

        var line: String? = null

        try {
            // ImageLineHandler receives each response line with the map and this plugin. A read
            // exception is logged and ends only the bulk pass.
            reader.forEachLine(ImageLineHandler(line, absoluteToRelativeUrlResourceMap, this))
        } catch (e: Exception) {
            GBLog.e(TAG, "Something went wrong in the download process of images", e)
        }
    }

    /**
     * Joins all URLs into one files[] value. For x, y and z, the loop gives
     * "&files[]=x&files[]=y&files[]=z", and stripping the first prefix leaves
     * "x&files[]=y&files[]=z".
     */
    private fun getParamsForPublishedFiles(imagesUrls: Set<String>): Map<String, String> {
        val apiParams = LinkedHashMap<String, String>()
        apiParams["format"] = "text"

        var imgParams = ""
        for (imgUrl in imagesUrls) {
            imgParams += "&files[]=$imgUrl"
        }
        apiParams["files[]"] = imgParams.replaceFirst("&files\\[\\]=".toRegex(), "")

        return apiParams
    }
}
