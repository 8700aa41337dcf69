package com.norsalio.events;

public class PushStatusLoadedEvent {

    boolean success;
    boolean pushEnabled;

    public PushStatusLoadedEvent(boolean success, boolean pushEnabled) {
        this.success = success;
        this.pushEnabled = pushEnabled;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    /**
     * This constructor sets only success; pushEnabled stays false, Java's boolean default.
     */
    public PushStatusLoadedEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
