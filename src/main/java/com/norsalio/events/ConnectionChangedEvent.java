package com.norsalio.events;

/**
 * Signals a connectivity change by its type alone, with no payload.
 */
public class ConnectionChangedEvent {

    public ConnectionChangedEvent() {
    }
}
