package com.norsalio.events;

/**
 * Same single-flag shape as NewsContentLoadedEvent, but a distinct type for subscribers.
 */
public class NewsContentLoadedDupEvent {

    boolean enabled;

    public NewsContentLoadedDupEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

}
