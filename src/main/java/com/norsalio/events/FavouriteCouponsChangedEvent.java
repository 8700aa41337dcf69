package com.norsalio.events;

public class FavouriteCouponsChangedEvent {

    private boolean enabled;

    public FavouriteCouponsChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
