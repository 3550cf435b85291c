package com.obvizo.v2.classicV3.core.data.content

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.content.ItemsDiskCache
import java.io.File

/** The items a subscription unlocks, kept apart on disk under dirName/subscriptionId. */
class SubscriptionItemsDiskCache(dirName: String, subscriptionId: String) :
    ItemsDiskCache(File(File(GBApplication.getAppContext().cacheDir, dirName), subscriptionId)) {

    val subscriptionDir: File
        get() = dir
}
