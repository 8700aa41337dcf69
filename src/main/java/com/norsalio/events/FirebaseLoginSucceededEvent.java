package com.norsalio.events;

/**
 * Signals a completed Firebase login by its type alone, with no payload.
 */
public class FirebaseLoginSucceededEvent {

    public FirebaseLoginSucceededEvent() {
    }
}
