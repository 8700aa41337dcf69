package com.norsalio.events;

public class CategoriesLoadedEvent {

    private boolean enabled;

    public CategoriesLoadedEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
