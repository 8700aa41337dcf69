package com.norsalio.events;

/**
 * Reports whether location is now enabled, as one flag read through getEnabled.
 */
public class LocationStateChangedEvent {

    boolean enabled = false;

    public LocationStateChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}
