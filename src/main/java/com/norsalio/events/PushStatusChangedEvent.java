package com.norsalio.events;

public class PushStatusChangedEvent {

    boolean success;
    boolean pushEnabled;

    public PushStatusChangedEvent(boolean success, boolean pushEnabled) {
        this.success = success;
        this.pushEnabled = pushEnabled;
    }

    /**
     * With this constructor, pushEnabled keeps Java's default of false, so isPushEnabled returns false.
     */
    public PushStatusChangedEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }
}
