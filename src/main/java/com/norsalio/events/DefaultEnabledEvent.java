package com.norsalio.events;

public class DefaultEnabledEvent {

    boolean enabled = true;

    /**
     * The no-argument constructor leaves enabled true, the field's initial value.
     */
    public DefaultEnabledEvent() {
    }

    public DefaultEnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
