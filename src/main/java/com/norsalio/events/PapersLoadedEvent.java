package com.norsalio.events;

public class PapersLoadedEvent {

    private boolean enabled;

    public PapersLoadedEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
