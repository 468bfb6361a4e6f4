package com.just.epractice;

import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;

import com.just.epractice.app.EPApplication;
import com.just.epractice.app.UserSession;
import com.just.location.LocationConfig;
import com.just.location.database.DatabaseManager;
import com.just.location.database.LocationPoint;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.DbManager;

import java.util.List;

import static com.just.epractice.Messages.advance;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, job 4: a location fix reaches the server; then the intervals the login's parameters set. */
public class LocationTraceTest extends AppTestBase {

    static Location fix(double longitude, double latitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    static LocationConfig tracker() {
        return LocationConfig.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aReportedFixReachesTheServer() {
        loginStudent(); // starts the trace with the login's intervals: upload every 300 s
        tracker().onLocationChanged(fix(118.78, 31.95));
        advance(300_000);
        waitFor(() -> server.getLocations().contains("\"118.78\"") && server.getLocations().contains("\"31.95\""));
    }

    /** The platform request the tracker holds for GPS. */
    static LocationRequest asked() {
        LocationManager platform = ReflectionHelpers.getField(tracker(), "locationManager");
        return shadowOf(platform).getLocationRequests(LocationManager.GPS_PROVIDER).get(0);
    }

    static int kept(DbManager db) throws Exception {
        List<LocationPoint> points = db.findAll(LocationPoint.class);
        return points == null ? 0 : points.size();
    }

    @Test
    public void intervalsComeFromTheLoginsParametersElseTheDefaults() throws Exception {
        loginStudent(); // a013_location_interval 60000, a013_upload_interval 300000, a013_min_offset_distance 50
        assertEquals(60000, asked().getIntervalMillis());
        assertEquals(50f, asked().getMinUpdateDistanceMeters(), 0);
        DbManager db = DatabaseManager.getInstance().getDb();
        db.delete(LocationPoint.class);
        tracker().onLocationChanged(fix(100, 20));
        tracker().onLocationChanged(fix(100, 20.0002)); // about 22 m off: under the 50 m threshold
        assertEquals(1, kept(db));

        // a value that is not a number, and missing ones, give the defaults: 10 s, upload 20 s, 5 m
        UserSession.getInstance().setFileList(new org.b.a.f("[{\"paraname\":\"a013_location_interval\",\"paravalue\":\"1分钟\"}]"));
        ((EPApplication) RuntimeEnvironment.getApplication()).configureLocationIntervals();
        assertEquals(10000, asked().getIntervalMillis());
        assertEquals(5f, asked().getMinUpdateDistanceMeters(), 0);
        tracker().onLocationChanged(fix(100, 20.0002));
        assertEquals(2, kept(db));
        advance(19_000);
        assertEquals(2, kept(db));
        advance(1_000);
        assertEquals(0, kept(db)); // handed to the uploader
    }
}
