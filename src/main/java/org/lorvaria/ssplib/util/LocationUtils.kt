/*
 * Looks up the device's newest known position without asking for updates. It needs either location
 * permission, asks every enabled provider for its last fix, keeps the latest by time and maps it
 * to SspLocation.
 */
package org.lorvaria.ssplib.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.support.v4.content.ContextCompat

import org.lorvaria.ssplib.SspLocation

class LocationUtils {
    companion object {
        /**
         * The newest last known location of any enabled provider, or null without a location
         * permission or a fix.
         */
        @SuppressLint("MissingPermission")
        fun checkAndGetLocation(context: Context): SspLocation? {
            // Either fine or coarse permission is enough.
            val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
            if (!granted) {
                return null
            }
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
            // With a gps fix at time 100 and a network fix at time 200, the network fix wins.
            // Providers with no fix drop out.
            val location = manager.getProviders(true)
                .mapNotNull { manager.getLastKnownLocation(it) }
                .maxByOrNull { it.time } ?: return null
            return SspLocation(location.latitude, location.longitude)
        }
    }
}
