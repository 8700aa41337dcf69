/*
 * Holds one enabled flag that is fixed at construction and exposed by getEnabled.
 */
package com.norsalio.events;

public class NotificationsChangedEvent {

    private boolean enabled;

    public NotificationsChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
