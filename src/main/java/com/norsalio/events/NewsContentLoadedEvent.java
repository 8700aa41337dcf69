package com.norsalio.events;

/**
 * Signals loaded news content with one flag read through getEnabled.
 */
public class NewsContentLoadedEvent {

    boolean enabled;

    public NewsContentLoadedEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

}
