package com.norsalio.events;

/**
 * Signals that a search was performed, without carrying the query.
 */
public class SearchPerformedEvent {

    public SearchPerformedEvent() {
    }
}
