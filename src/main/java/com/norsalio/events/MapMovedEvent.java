package com.norsalio.events;

/**
 * Signals that the map moved; it carries no position data.
 */
public class MapMovedEvent {

    public MapMovedEvent() {
    }
}
