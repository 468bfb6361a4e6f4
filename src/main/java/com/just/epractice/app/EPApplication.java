/*
 * Application startup that sets up libraries, the user session, server configuration, location
 * tracking and push messaging in a fixed order. The location callback is installed on every
 * launch. Account info and location requests are started only when a local user is stored in
 * Prefs.
 */
package com.just.epractice.app;

import android.app.Application;

import com.just.core.net.RequestManager;
import com.just.epractice.model.LocalUser;
import com.just.epractice.push.PushMessageServiceHandler;
import com.just.epractice.util.Prefs;
import com.just.location.LocationConfig;
import com.just.mqtt.PushManager;

import org.xutils.x;

public class EPApplication extends Application {
    private AppConfig appConfig;
    LocationConfig locationManager = null;

    @Override
    public void onCreate() {
        super.onCreate();
        initSdks();
    }

    private void initSdks() {
        me.a.a.b.a(this);
        com.e.a.a_2.a(this);
        x.Ext.init(this);
        x.Ext.setDebug(true);
        // This must run before configureLocationIntervals and any other UserSession read, because
        // those reads load from preferences through the context set here.
        UserSession.getInstance().init(this);
        RequestManager.getInstance().setTimeout(20000);
        timber.log.Timber.plant(new timber.log.Timber.DebugTree());
        this.appConfig = new AppConfig();
        // The manifest address is read before applyConfig so that it reaches CoreConfig; in the
        // reverse order the built-in endpoints would stay in effect.
        this.appConfig.loadServerAddress(this);
        this.appConfig.applyConfig();
        this.locationManager = LocationConfig.getInstance(this);
        startLocationTracking();
        LocalUser localUser = Prefs.getLocalUser(this);
        // With no stored local user, CoreConfig keeps no account info and location requests are
        // never started here.
        if (localUser != null) {
            this.appConfig.setAccountInfo(localUser.getUserId(), localUser.getToken());
            this.locationManager.requestLocationStart();
        }
        PushManager.getInstance().init(getApplicationContext()).setMsgMode(1).setHandlerClass(PushMessageServiceHandler.class).applySettings();
    }

    private void startLocationTracking() {
        configureLocationIntervals();
        this.locationManager.setCallback(new LocationTraceUploader(this));
    }

    public void configureLocationIntervals() {
        int locationInterval;
        int uploadInterval;
        int distanceThreshold;
        // getParaValue returns an empty string for a missing name, and Integer.valueOf throws
        // NumberFormatException on it as well as on non-numeric text. Each value therefore falls
        // back to its own default: 10000, 20000 or 5.
        String paraLocationInterval = UserSession.getInstance().getParaValue("a013_location_interval");
        String paraUploadInterval = UserSession.getInstance().getParaValue("a013_upload_interval");
        String paraDistanceThreshold = UserSession.getInstance().getParaValue("a013_min_offset_distance");
        try {
            locationInterval = Integer.valueOf(paraLocationInterval).intValue();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            locationInterval = 10000;
        }
        try {
            uploadInterval = Integer.valueOf(paraUploadInterval).intValue();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            uploadInterval = 20000;
        }
        try {
            distanceThreshold = Integer.valueOf(paraDistanceThreshold).intValue();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            distanceThreshold = 5;
        }
        this.locationManager.setLocationIntervalMs(locationInterval);
        this.locationManager.setUploadIntervalMs(uploadInterval);
        this.locationManager.setDistanceThresholdMeters(distanceThreshold);
    }
}
