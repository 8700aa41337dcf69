/*
 * Wraps a single boolean that is set once in the constructor and then only read.
 */
package com.norsalio.events;

public class NotificationsLoadedEvent {

    private boolean enabled;

    public NotificationsLoadedEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
