package com.norsalio.events;

/**
 * Signals that search results finished loading; it holds no results.
 */
public class SearchResultsLoadedEvent {

    public SearchResultsLoadedEvent() {
    }
}
