package com.norsalio.events;

/**
 * Signals a successful authentication by its type alone; it holds no data.
 */
public class AuthSucceededEvent {

    public AuthSucceededEvent() {
    }
}
