/*
 * Carries one public flag, set by the constructor and still writable by receivers.
 */
package com.norsalio.events;

public class FavouriteCouponsChangedEvent {

    public boolean enabled;

    public FavouriteCouponsChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
