/*
 * Answers the core's geoloc question from the app's runtime location permissions, read through the
 * application context, so no activity is needed.
 */
package com.obvizo.v2.geoloc.module

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.obvizo.v2.GBApplication
import com.obvizo.v2.modules.geoloc.interfaces.IGeolocModuleInterface

/**
 * Bridge of the geoloc module, created by GBGeolocModuleManager from its class name.
 */
class GBGeolocModuleBridge : IGeolocModuleInterface {

    override fun isForegroundPermissionGranted(): Boolean {
        val context = GBApplication.getAppContext()
        // Either grant is enough: coarse location alone still counts as foreground permission.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }
}
