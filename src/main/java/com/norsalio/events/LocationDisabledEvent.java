package com.norsalio.events;

/**
 * Signals that location is disabled; the event holds no data.
 */
public class LocationDisabledEvent {

    public LocationDisabledEvent() {
    }

}
