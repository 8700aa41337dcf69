package com.norsalio.events;

public class CouponsStateEvent {

    public boolean enabled;

    public CouponsStateEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
