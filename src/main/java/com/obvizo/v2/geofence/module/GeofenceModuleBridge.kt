package com.obvizo.v2.geofence.module

import com.obvizo.v2.modules.geoloc.interfaces.IGeofenceModuleInterface

/**
 * Bridge of the geofence module, created by GeofenceModuleManager from its class name: its
 * presence is what makes the module count as activated.
 */
class GeofenceModuleBridge : IGeofenceModuleInterface
