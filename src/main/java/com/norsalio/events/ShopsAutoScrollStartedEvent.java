package com.norsalio.events;

/**
 * Signals that automatic scrolling of the shop list started.
 */
public class ShopsAutoScrollStartedEvent {

    public ShopsAutoScrollStartedEvent() {
    }
}
