package com.norsalio.events;

/**
 * Signals a location change by its type alone; it carries no coordinates.
 */
public class LocationChangedEvent {

    public LocationChangedEvent() {
    }
}
