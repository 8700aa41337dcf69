// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest. The app sets
// it through obfuscated names: a(long) is the interval, b(long) the fastest interval and a(int) the
// priority, all in the real API's units (ms, ms, PRIORITY_* code); only the interval and the smallest
// displacement reach LocationManager.
package com.google.android.gms.location;

public class LocationRequest {
    long interval;
    float smallestDisplacement;

    public LocationRequest a(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest b(long millis) {
        return this;
    }

    public LocationRequest a(int priority) {
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }
}
