/*
 * Takes one location snapshot when the object is built. The constructor asks both the GPS and the
 * network provider for their last fix and keeps the more recent one. The two getters only read
 * that stored Location, so a later position needs a new GPS_Tracker.
 */
package com.lu.linkedunion.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * Reads the device's last known position once, when created. Latitude and longitude are 0.0 when
 * location permission is missing or no provider has a position.
 */
public class GPS_Tracker {

    private Location location;

    public GPS_Tracker(Context context) {
        // The application context is used for the lookup, so a passed activity is not kept by the
        // permission check or the LocationManager call.
        location = getLastKnownLocation(context.getApplicationContext());
    }

    /**
     * The newer of the GPS and network providers' last positions.
     */
    private Location getLastKnownLocation(Context context) {
        // Either permission is enough; null is returned only when both fine and coarse location
        // are denied.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location last = locationManager.getLastKnownLocation(provider);
                // Newer means a strictly larger fix time, so on a tie the GPS fix, checked first,
                // is kept.
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // A provider that is absent or refused is logged and skipped, and the loop goes on
                // to the other one.
                AppLog.e("GPS_Tracker", e.getMessage());
            }
        }
        return best;
    }

    public double getLatitude() {
        // A null location yields 0.0 here and in getLongitude, which is indistinguishable from a
        // real fix at 0,0.
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }
}
