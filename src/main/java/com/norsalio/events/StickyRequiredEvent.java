package com.norsalio.events;

/**
 * Marker event with no fields; only its type carries meaning.
 */
public class StickyRequiredEvent {

    public StickyRequiredEvent() {
    }
}
