package com.norsalio.events;

/**
 * Signals that news content was scrolled; it carries no data.
 */
public class NewsContentScrolledEvent {

    public NewsContentScrolledEvent() {
    }
}
