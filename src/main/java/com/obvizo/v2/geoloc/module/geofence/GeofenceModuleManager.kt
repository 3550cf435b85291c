/*
 * Registers the geofence module as a singleton manager, giving its module name and the fully
 * qualified class name of its bridge.
 */
package com.obvizo.v2.geoloc.module.geofence

import com.obvizo.v2.modules.AbsBaseModuleManager
import com.obvizo.v2.modules.geoloc.interfaces.IGeofenceModuleInterface

object GeofenceModuleManager : AbsBaseModuleManager<IGeofenceModuleInterface>() {
    override fun getModuleName() = "GeofenceModule"
    override fun getBridgeClassName() = "com.obvizo.v2.geofence.module.GeofenceModuleBridge"
}
