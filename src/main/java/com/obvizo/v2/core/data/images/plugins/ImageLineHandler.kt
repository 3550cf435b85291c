package com.obvizo.v2.core.data.images.plugins

import android.util.Base64
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.images.cache.ImageCacheManager

/**
 * Reads, line by line, the text answer of getPublishedFiles: an url line, its content in base64 on
 * the next line, a dash line between files. Each file is saved in the settings image cache under
 * the relative path [mUrlMap] gives for its url; unknown urls are skipped.
 */
open class ImageLineHandler(private var mCurrentFile: String?,
                            private val mUrlMap: Map<String, String>,
                            private val mOnFileSaved: () -> Unit) : (String) -> Unit {

    constructor(currentFile: String?, urlMap: Map<String, String>, plugin: DownloadSettingsImagePlugin) :
            this(currentFile, urlMap, { plugin.listener?.progressIncrementation(1) })

    override fun invoke(line: String) {
        when {
            line.startsWith("http://") || line.startsWith("https://") -> mCurrentFile = mUrlMap[line]
            line.startsWith("----") -> mCurrentFile = null
            line.isNotEmpty() -> mCurrentFile?.let { file ->
                ImageCacheManager.mSettingsImageCache.saveDataStream(Base64.decode(line, Base64.DEFAULT).inputStream(), file)
                GBLog.d("ImageLineHandler", "Saved $file")
                mOnFileSaved()
            }
        }
    }
}

/** The same reading for the settings icons. */
class IconLineHandler(currentFile: String?, urlMap: Map<String, String>, plugin: DownloadSettingsIconsPlugin) :
        ImageLineHandler(currentFile, urlMap, { plugin.listener?.progressIncrementation(1) })
