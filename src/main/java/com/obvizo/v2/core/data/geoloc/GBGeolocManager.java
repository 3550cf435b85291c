/*
 * Gives the freshest position that the enabled location providers already hold, without asking for
 * a new fix. getInstance lazily creates one shared instance under a class lock, and that instance
 * keeps no state. getLastLocation checks permission, then compares each enabled provider's last
 * known fix by time.
 */
package com.obvizo.v2.core.data.geoloc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

/**
 * The device's position as last known by the system's location providers.
 */
public class GBGeolocManager {

    private static final String TAG = "GBGeolocManager";
    private static GBGeolocManager sInstance;

    public static synchronized GBGeolocManager getInstance() {
        if (sInstance == null) {
            sInstance = new GBGeolocManager();
        }
        return sInstance;
    }

    /** The most recent fix of any enabled provider; null without permission or fix. */
    public Location getLastLocation() {
        Context context = GBApplication.getAppContext();
        // Either fine or coarse permission is enough; only with both denied does it return null,
        // before LocationManager is touched.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // Keeps the newest fix: one at time 2000 replaces one at 1500, and an equal time
                // keeps the earlier provider's fix.
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            }
        } catch (SecurityException e) {
            // A permission revoked after the check ends the loop here; any fix found before that
            // is still returned.
            GBLog.w(TAG, "Location refused: " + e.getMessage());
        }
        return best;
    }
}
