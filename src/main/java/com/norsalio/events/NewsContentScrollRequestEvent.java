package com.norsalio.events;

/**
 * Requests scrolling of news content, carrying one flag read through getEnabled.
 */
public class NewsContentScrollRequestEvent {

    boolean enabled;

    public NewsContentScrollRequestEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
