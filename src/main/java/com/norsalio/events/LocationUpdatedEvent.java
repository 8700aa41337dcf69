package com.norsalio.events;

import com.google.android.gms.maps.model.LatLng;
import com.norsalio.App;

/**
 * Carries a new LatLng position and, through the second constructor, a city name; that constructor
 * also calls clearConnectionCaches on App.getInstance().
 */
public class LocationUpdatedEvent {

    private LatLng latLng;
    private String cityName;

    /**
     * Leaves cityName null, so toString prints cityName='null', and makes no App call.
     */
    public LocationUpdatedEvent(LatLng latLng) {
        this.latLng = latLng;
    }

    public LocationUpdatedEvent(LatLng latLng, String cityName) {
        this.latLng = latLng;
        this.cityName = cityName;

        // Runs during construction, so creating the event is enough to trigger the call; a null
        // cityName does not skip it.
        App.getInstance().clearConnectionCaches();
    }

    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public String toString() {
        return "OnLocationUpdatedEvent{" +
                "latLng=" + latLng +
                ", cityName='" + cityName + '\'' +
                '}';
    }
}
