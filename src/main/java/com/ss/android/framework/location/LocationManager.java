package com.ss.android.framework.location;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.ss.android.network.api.JsonUtils;
import com.ss.android.utils.kit.Logger;

import java.util.List;
import java.util.Locale;

/**
 * The device's location from Android's own providers (no Play services): the newest last-known
 * fix, a one-shot fix on request, and the place it names (city, country) for the feed
 * requests. The last fix is kept in SharedPreferences so it survives a restart.
 */
public class LocationManager {
    private static final String TAG = "LocationManager";
    private static final String PREFS = "ss_location";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_ACCURACY = "accuracy";
    private static final String KEY_PROVIDER = "provider";
    private static final String KEY_TIME = "loc_time";
    private static final String KEY_CITY = "city";
    private static final String KEY_COUNTRY = "country";

    /** A stored fix older than this is refreshed by tryRefreshLocation. */
    static final long REFRESH_INTERVAL_MS = 10 * 60 * 1000L;
    /** A fix request stops listening after this long. */
    private static final long LOCATE_TIMEOUT_MS = 60 * 1000L;

    private static LocationManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationListener activeListener;

    private final Runnable stopLocating = new Runnable() {
        @Override
        public void run() {
            stopUpdates();
        }
    };

    private LocationManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The manager of the application the context belongs to. */
    public static synchronized LocationManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new LocationManager(app);
        }
        return instance;
    }

    private android.location.LocationManager system() {
        return (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean hasPermission(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean canLocate() {
        return hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                || hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Looks for a fix when the stored one is missing or older than ten minutes. */
    public void tryRefreshLocation() {
        Location last = getLastLocation();
        if (last == null || System.currentTimeMillis() - last.getTime() > REFRESH_INTERVAL_MS) {
            locate(false);
        }
    }

    /**
     * Asks the network provider (and GPS too when {@code gps} is set and allowed) for one new
     * fix on the main looper; the first fix is stored and the listening stops. Without a
     * location permission only the providers' last-known fixes are read.
     */
    public void locate(final boolean gps) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    locate(gps);
                }
            });
            return;
        }
        Location known = newestKnownLocation();
        if (known != null) {
            store(known);
        }
        android.location.LocationManager lm = system();
        if (lm == null || !canLocate()) {
            return;
        }
        stopUpdates();
        activeListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                store(location);
                stopUpdates();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            boolean requested = false;
            if (lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
                lm.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER, 0, 0,
                        activeListener, Looper.getMainLooper());
                requested = true;
            }
            if (gps && hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    && lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                lm.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 0, 0,
                        activeListener, Looper.getMainLooper());
                requested = true;
            }
            if (requested) {
                mainHandler.postDelayed(stopLocating, LOCATE_TIMEOUT_MS);
            } else {
                activeListener = null;
            }
        } catch (RuntimeException e) {
            // A provider refused (SecurityException, or none present): the last-known fix stays.
            Logger.w(TAG, "locate failed: " + e);
            activeListener = null;
        }
    }

    private void stopUpdates() {
        mainHandler.removeCallbacks(stopLocating);
        android.location.LocationManager lm = system();
        if (activeListener != null && lm != null) {
            try {
                lm.removeUpdates(activeListener);
            } catch (RuntimeException e) {
                Logger.w(TAG, "removeUpdates failed: " + e);
            }
        }
        activeListener = null;
    }

    /**
     * Whether asking for a new fix before an upload is pointless: locating is not allowed or
     * no provider is on, or a fix newer than {@code lastUploadTime} is already at hand. The
     * upload then goes at once with what is known.
     */
    public boolean isBlocked(long lastUploadTime) {
        android.location.LocationManager lm = system();
        if (lm == null || !canLocate()) {
            return true;
        }
        boolean providerOn;
        try {
            providerOn = lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)
                    || lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        } catch (RuntimeException e) {
            providerOn = false;
        }
        if (!providerOn) {
            return true;
        }
        Location last = getLastLocation();
        return last != null && last.getTime() > lastUploadTime;
    }

    /** The newest fix among the stored one and the providers' last-known ones; null if none. */
    public Location getLastLocation() {
        Location best = stored();
        Location known = newestKnownLocation();
        if (known != null && (best == null || known.getTime() > best.getTime())) {
            store(known);
            best = known;
        }
        return best;
    }

    private Location newestKnownLocation() {
        android.location.LocationManager lm = system();
        if (lm == null || !canLocate()) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (RuntimeException e) {
            Logger.w(TAG, "last known location failed: " + e);
        }
        return best;
    }

    private Location stored() {
        if (!prefs.contains(KEY_TIME)) {
            return null;
        }
        Location location = new Location(prefs.getString(KEY_PROVIDER, "stored"));
        location.setLatitude(Double.longBitsToDouble(prefs.getLong(KEY_LATITUDE, 0)));
        location.setLongitude(Double.longBitsToDouble(prefs.getLong(KEY_LONGITUDE, 0)));
        location.setAccuracy(prefs.getFloat(KEY_ACCURACY, 0f));
        location.setTime(prefs.getLong(KEY_TIME, 0));
        return location;
    }

    /** Keeps a fix newer than the stored one and looks up the place it names in the background. */
    private synchronized void store(final Location location) {
        if (location.getTime() <= prefs.getLong(KEY_TIME, 0)) {
            return;
        }
        prefs.edit()
                .putLong(KEY_LATITUDE, Double.doubleToRawLongBits(location.getLatitude()))
                .putLong(KEY_LONGITUDE, Double.doubleToRawLongBits(location.getLongitude()))
                .putFloat(KEY_ACCURACY, location.getAccuracy())
                .putString(KEY_PROVIDER, location.getProvider())
                .putLong(KEY_TIME, location.getTime())
                .remove(KEY_CITY)
                .remove(KEY_COUNTRY)
                .apply();
        if (!Geocoder.isPresent()) {
            return;
        }
        new JsonUtils("geocode", true) {
            @Override
            public void run() {
                try {
                    List<Address> found = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (found == null || found.isEmpty()) {
                        return;
                    }
                    synchronized (LocationManager.this) {
                        // A newer fix may have come in meanwhile; its place is looked up by itself.
                        if (prefs.getLong(KEY_TIME, 0) == location.getTime()) {
                            prefs.edit()
                                    .putString(KEY_CITY, found.get(0).getLocality())
                                    .putString(KEY_COUNTRY, found.get(0).getCountryCode())
                                    .apply();
                        }
                    }
                } catch (Exception e) {
                    Logger.w(TAG, "geocode failed: " + e);
                }
            }
        }.start();
    }

    /** The last fix as an Address (latitude, longitude, and city and country when known); null if none. */
    public Address getAddress() {
        Location location = getLastLocation();
        if (location == null) {
            return null;
        }
        Address address = new Address(Locale.getDefault());
        address.setLatitude(location.getLatitude());
        address.setLongitude(location.getLongitude());
        address.setLocality(prefs.getString(KEY_CITY, null));
        address.setCountryCode(prefs.getString(KEY_COUNTRY, null));
        return address;
    }

    /** When the last fix was taken (ms), or 0 without one. */
    public long getLocationTime() {
        Location location = getLastLocation();
        return location != null ? location.getTime() : 0L;
    }
}
