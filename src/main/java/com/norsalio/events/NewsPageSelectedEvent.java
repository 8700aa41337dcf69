package com.norsalio.events;

/**
 * Signals that a news page was selected, with no payload.
 */
public class NewsPageSelectedEvent {

    public NewsPageSelectedEvent() {
    }
}
