/*
 * Carries one flag, fixed at construction and read back through getEnabled.
 */
package com.norsalio.events;

public class BestProductsLoadedEvent {

    private boolean enabled;

    public BestProductsLoadedEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
