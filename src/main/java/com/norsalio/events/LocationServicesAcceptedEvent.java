package com.norsalio.events;

/**
 * Signals acceptance of location services, carrying nothing beyond its type.
 */
public class LocationServicesAcceptedEvent {

    public LocationServicesAcceptedEvent() {
    }
}
