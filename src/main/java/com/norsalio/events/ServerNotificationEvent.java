package com.norsalio.events;

/**
 * Signals a server notification by its type alone, with no content.
 */
public class ServerNotificationEvent {

    public ServerNotificationEvent() {
    }
}
