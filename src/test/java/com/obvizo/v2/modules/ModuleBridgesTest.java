/*
 * Checks that a module manager switches on only when its bridge class is present. The geoloc and
 * geofence managers return bridges of the expected types, and geoloc calls reach the live
 * permission state. The AppsFlyer manager, whose bridge class is absent, is off and returns a null
 * bridge.
 */
package com.obvizo.v2.modules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.externalstats.module.appsflyerstats.AppsFlyerStatsModuleManager;
import com.obvizo.v2.geofence.module.GeofenceModuleBridge;
import com.obvizo.v2.geoloc.module.GBGeolocModuleBridge;
import com.obvizo.v2.geoloc.module.geofence.GeofenceModuleManager;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class ModuleBridgesTest {

    @Test
    public void aModuleIsActivatedWhenTheBridgeItNamesIsThereAndCallsReachIt() {
        GBGeolocModuleManager geoloc = GBGeolocModuleManager.getInstance();
        ShadowLooper.idleMainLooper();
        assertTrue(geoloc.isModuleActivated());
        assertTrue(geoloc.getBridgeImplementation() instanceof GBGeolocModuleBridge);
        assertTrue(GeofenceModuleManager.INSTANCE.getBridgeImplementation() instanceof GeofenceModuleBridge);

        // The answer follows the application's current permission state: false before Robolectric
        // grants ACCESS_FINE_LOCATION and true immediately after, on the same bridge.
        assertFalse(geoloc.getBridgeImplementation().isForegroundPermissionGranted());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(geoloc.getBridgeImplementation().isForegroundPermissionGranted());
    }

    @Test
    public void aModuleWhoseBridgeIsMissingIsOff() {
        // the AppsFlyer SDK is not part of this build: its module's bridge class is absent
        assertFalse(AppsFlyerStatsModuleManager.INSTANCE.isModuleActivated());
        assertNull(AppsFlyerStatsModuleManager.INSTANCE.getBridgeImplementation());
    }
}
