/*
 * The first enabled provider with a cached fix wins. Otherwise the helper asks the network
 * provider, or GPS when network is off, for one update on the main looper. Geocoding then runs on
 * a new thread through one lazily created shared Geocoder, and the result is posted back.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Locates the device with the platform's LocationManager (the last known place, else the next fix)
 * and turns the place into addresses with the Geocoder. The callback runs on the main thread, with
 * null when no place or address could be had.
 */
public class LocationHelper {
    /**
     * Single shared instance, so every caller reuses its one geocoder field.
     */
    public static final LocationHelper instance = new LocationHelper();
    private Geocoder geocoder;

    public interface LocationCallback {
        void onLocated(List<Address> addresses);
    }

    public void locate(Context context, final LocationCallback callback) {
        final Context app = context.getApplicationContext();
        final LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        try {
            // getProviders(true) lists only enabled providers; a cached fix is used however old it
            // is.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    geocode(app, last, callback);
                    return;
                }
            }
            String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            if (!manager.isProviderEnabled(provider)) {
                // On this path and the catch below, the callback runs at once on the calling
                // thread, not posted.
                callback.onLocated(null);
                return;
            }
            // Zero minTime and minDistance ask for the earliest fix; the listener removes itself
            // so one request geocodes once.
            manager.requestLocationUpdates(provider, 0, 0, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    manager.removeUpdates(this);
                    geocode(app, location, callback);
                }
            }, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // SecurityException covers a missing location permission.
            callback.onLocated(null);
        }
    }

    /** The one geocoder of the app. */
    public synchronized Geocoder geocoder(Context context) {
        // Synchronized so concurrent first calls build one Geocoder; the application context keeps
        // no activity alive.
        if (geocoder == null) {
            geocoder = new Geocoder(context.getApplicationContext(), Locale.CHINA);
        }
        return geocoder;
    }

    private void geocode(final Context context, final Location location, final LocationCallback callback) {
        new Thread(() -> {
            List<Address> addresses = null;
            try {
                // getFromLocation blocks, so it runs off the main thread with at most one result;
                // on an exception, null is passed on.
                addresses = geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final List<Address> found = addresses;
            new Handler(Looper.getMainLooper()).post(() -> callback.onLocated(found));
        }).start();
    }
}
