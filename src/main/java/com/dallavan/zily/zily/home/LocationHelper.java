/*
 * Picks the most accurate last-known position across every location provider and keeps it as
 * string latitude and longitude. It saves that pair through PreferenceUtils, and when no
 * coordinates are available it reloads the stored pair instead.
 */
package com.dallavan.zily.zily.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.quvideo.vivashow.library.commonutils.PreferenceUtils;

import java.util.List;

public class LocationHelper {
    private static final String LOG_TAG = "sam";

    /**
     * These hold the last coordinates as decimal strings and persist between calls on this
     * instance, so a call with no provider fix keeps the earlier pair and saves it again.
     */
    String latitude;
    String longitude;

    @SuppressLint("MissingPermission")
    public void updateLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getAllProviders();
        Location bestLocation = null;
        for (String provider : providers) {
            @SuppressLint("MissingPermission") Location location = locationManager.getLastKnownLocation(provider);
            if (location == null) {
                continue;
            }

            // Accuracy is a radius in metres, so smaller wins: a 12 m fix replaces a 40 m one.
            if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = location;
            }
        }

        if (bestLocation != null){
            latitude = String.valueOf(bestLocation.getLatitude());
            longitude = String.valueOf(bestLocation.getLongitude());
        }

        // fall back to the last stored coordinates when no fix is available
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            latitude = PreferenceUtils.getString("latitude", "");
            longitude = PreferenceUtils.getString("longitude", "");
        } else {
            PreferenceUtils.putString("latitude", latitude);
            PreferenceUtils.putString("longitude", longitude);
        }
    }
}
