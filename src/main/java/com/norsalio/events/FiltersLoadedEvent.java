/*
 * Carries one flag, fixed at construction and read back through getEnabled.
 */
package com.norsalio.events;

public class FiltersLoadedEvent {

    private boolean enabled;

    public FiltersLoadedEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
