/*
 * Holds one enabled flag, set in the constructor and returned by getEnabled.
 */
package com.norsalio.events;

public class SubcategoriesLoadedEvent {

    private boolean enabled;

    public SubcategoriesLoadedEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
