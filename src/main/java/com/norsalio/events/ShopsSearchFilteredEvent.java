package com.norsalio.events;

/**
 * Carries a public enabled flag for filtered shop search results.
 */
public class ShopsSearchFilteredEvent {

    public boolean enabled;

    public ShopsSearchFilteredEvent(boolean enabled) {
        this.enabled = enabled;
    }

}
