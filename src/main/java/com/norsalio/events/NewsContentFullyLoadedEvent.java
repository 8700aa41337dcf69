package com.norsalio.events;

/**
 * Signals that news content finished loading completely; it holds no data.
 */
public class NewsContentFullyLoadedEvent {

    public NewsContentFullyLoadedEvent() {
    }
}
