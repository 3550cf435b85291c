package com.obvizo.v2.modules.geoloc.interfaces

/**
 * API of the geofence module, reached through GeofenceModuleManager's bridge. The core reaches it
 * only to learn whether the module is there (GeofenceModuleManager.isModuleActivated).
 */
interface IGeofenceModuleInterface
