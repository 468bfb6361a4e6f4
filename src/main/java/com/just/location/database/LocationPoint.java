/*
 * Holds one recorded position as a row of the location_trace table, mapped through xUtils'
 * database annotations. The Location constructor copies the position and fix time, and the
 * no-argument constructor with the setters lets the database layer rebuild the rows it reads.
 */
package com.just.location.database;

import android.location.Location;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** One kept position of the trace. */
@Table(name = "location_trace")
public class LocationPoint {
    /**
     * The table assigns this key itself (autoGen); a point built from a Location starts with id 0.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private long id;
    @Column(name = "latitude")
    private double latitude;
    @Column(name = "longitude")
    private double longitude;
    @Column(name = "accuracy")
    private float accuracy;
    /** When the fix was taken, in milliseconds since 1970 (UTC). */
    @Column(name = "time")
    private long time;

    public LocationPoint() {
    }

    /**
     * Copies only these four values; the fix's provider, altitude, speed and bearing are not kept.
     */
    public LocationPoint(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();
        time = location.getTime();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
