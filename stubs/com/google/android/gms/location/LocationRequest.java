// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest: the interval, the
// fastest interval and the priority, in the real API's units (ms, ms, PRIORITY_* code); only the
// interval and the smallest displacement reach LocationManager.
package com.google.android.gms.location;

public class LocationRequest {
    long interval;
    float smallestDisplacement;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }
}
