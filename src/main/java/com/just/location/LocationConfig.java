package com.just.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.just.location.database.DatabaseManager;
import com.just.location.database.LocationPoint;

import org.xutils.ex.DbException;

import java.util.List;

/**
 * Tracks the device's position through the platform's LocationManager. Between
 * requestLocationStart and requestLocationStop it asks for a fix every location interval, keeps
 * a fix that lies at least the distance threshold away from the last kept one, and every upload
 * interval hands the kept points not yet handed on to the callback. Settings take effect at once,
 * also while tracking. Methods are called on the main thread.
 */
public class LocationConfig implements LocationListener {
    private static final String TAG = "LocationConfig";

    /** Receives the kept points, oldest first, once per upload interval when there are any. */
    public interface Callback {
        void onUpload(List<LocationPoint> points);
    }

    private static LocationConfig instance;

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            upload();
            handler.postDelayed(this, uploadIntervalMs);
        }
    };
    private int locationIntervalMs = 10000;
    private int uploadIntervalMs = 20000;
    private int distanceThresholdMeters = 5;
    private Callback callback;
    private boolean started;
    private Location lastLocation;
    private Location lastKept;

    private LocationConfig(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationConfig getInstance(Context context) {
        if (instance == null) {
            instance = new LocationConfig(context.getApplicationContext());
        }
        return instance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setLocationIntervalMs(int locationIntervalMs) {
        this.locationIntervalMs = locationIntervalMs;
        if (started) {
            requestUpdates();
        }
    }

    public void setUploadIntervalMs(int uploadIntervalMs) {
        this.uploadIntervalMs = uploadIntervalMs;
        if (started) {
            handler.removeCallbacks(uploadTask);
            handler.postDelayed(uploadTask, uploadIntervalMs);
        }
    }

    public void setDistanceThresholdMeters(int distanceThresholdMeters) {
        this.distanceThresholdMeters = distanceThresholdMeters;
        if (started) {
            requestUpdates();
        }
    }

    /** Starts tracking (again, if already started). */
    public void requestLocationStart() {
        started = true;
        requestUpdates();
        handler.removeCallbacks(uploadTask);
        handler.postDelayed(uploadTask, uploadIntervalMs);
    }

    /** Stops tracking; kept points not handed on yet wait for the next start. */
    public void requestLocationStop() {
        started = false;
        locationManager.removeUpdates(this);
        handler.removeCallbacks(uploadTask);
    }

    public boolean isStarted() {
        return started;
    }

    /** The newest fix: the last one received, else the newest the platform knows; null if none. */
    public Location getLastLocation() {
        if (lastLocation != null) {
            return lastLocation;
        }
        Location newest = null;
        for (String provider : locationManager.getAllProviders()) {
            try {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (newest == null || known.getTime() > newest.getTime())) {
                    newest = known;
                }
            } catch (SecurityException e) {
                Log.w(TAG, "no location permission", e);
            }
        }
        return newest;
    }

    private void requestUpdates() {
        locationManager.removeUpdates(this);
        List<String> providers = locationManager.getAllProviders();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (providers.contains(provider)) {
                try {
                    locationManager.requestLocationUpdates(provider, locationIntervalMs, distanceThresholdMeters,
                            this, Looper.getMainLooper());
                } catch (SecurityException e) {
                    Log.w(TAG, "no location permission", e);
                }
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        if (lastKept != null && lastKept.distanceTo(location) < distanceThresholdMeters) {
            return;
        }
        lastKept = location;
        try {
            DatabaseManager.getInstance().getDb().save(new LocationPoint(location));
        } catch (DbException e) {
            Log.e(TAG, "keeping a location failed", e);
        }
    }

    private void upload() {
        if (callback == null) {
            return;
        }
        try {
            List<LocationPoint> points = DatabaseManager.getInstance().getDb().selector(LocationPoint.class)
                    .orderBy("id").findAll();
            if (points == null || points.isEmpty()) {
                return;
            }
            DatabaseManager.getInstance().getDb().delete(points);
            callback.onUpload(points);
        } catch (DbException e) {
            Log.e(TAG, "reading the kept locations failed", e);
        }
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
}
