// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest. The app sets
// it through obfuscated names: a(long) is the interval, b(long) the fastest interval and a(int) the
// priority, all in the real API's units (ms, ms, PRIORITY_* code).
package com.google.android.gms.location;

public class LocationRequest {
    long interval;
    long fastestInterval;
    int priority;
    float smallestDisplacement;

    public LocationRequest a(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest b(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }
}
