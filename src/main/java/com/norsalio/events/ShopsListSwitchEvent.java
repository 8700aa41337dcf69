package com.norsalio.events;

/**
 * Carries a public enabled flag for switching the shops list.
 */
public class ShopsListSwitchEvent {

    public boolean enabled = false;

    public ShopsListSwitchEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
