package com.obvizo.v2.core.data.appinfo.store

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.models.GBClassicAppInfo
import com.obvizo.v2.data.Settings
import java.io.File

/**
 * Reads the app's information (contact mail, policies, in-app products…) from the users API and
 * keeps the last copy on disk, so it is there at the next start before the network answers.
 */
object ClassicAppInfoManager {

    private const val TAG = "ClassicAppInfoManager"

    private val cacheFile: File
        get() = File(GBApplication.getAppContext().filesDir, GBApplication.getSandboxDirPrefix() + "classicAppInfo.json")

    private val appInfoUrl: String
        get() = String.format("https://users.example/userapi/v3/front/%s/app-info/", Settings.webzineid)

    /** The copy saved by the last successful download, or null. */
    fun loadCachedAppInfo(): GBClassicAppInfo? = try {
        if (cacheFile.exists()) GBClassicAppInfo(org.json.JSONObject(cacheFile.readText())) else null
    } catch (e: Exception) {
        GBLog.e(TAG, "Cached app info unreadable", e)
        null
    }

    /** Downloads the app info and saves it; null when the request fails. Call off the main thread. */
    fun downloadAppInfo(): GBClassicAppInfo? {
        val result = GBNetworkManager.instance().get(appInfoUrl, null)
        val json = if (result.is2XX) result.jsonBody else null
        if (json == null) {
            GBLog.w(TAG, "App info request failed with HTTP " + result.httpCode)
            return null
        }
        try {
            cacheFile.writeText(json.toString())
        } catch (e: Exception) {
            GBLog.e(TAG, "App info not cached", e)
        }
        return GBClassicAppInfo(json)
    }

    fun clearCache() {
        cacheFile.delete()
    }
}
