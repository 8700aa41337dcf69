package com.norsalio.events;

/**
 * Signals that a cover is available; it carries no data.
 */
public class CoverProvidedEvent {

    public CoverProvidedEvent() {
    }
}
