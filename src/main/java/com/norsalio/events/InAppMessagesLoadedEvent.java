package com.norsalio.events;

public class InAppMessagesLoadedEvent {

    private boolean enabled;

    public InAppMessagesLoadedEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
