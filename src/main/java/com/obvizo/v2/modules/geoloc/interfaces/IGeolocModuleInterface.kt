package com.obvizo.v2.modules.geoloc.interfaces

/**
 * API of the geoloc module, reached through GBGeolocModuleManager's bridge.
 */
interface IGeolocModuleInterface {

    /** Whether the app may read the device's position while in the foreground. */
    fun isForegroundPermissionGranted(): Boolean
}
