package com.norsalio.events;

public class FavouriteProductsChangedEvent {

    private boolean enabled;

    public FavouriteProductsChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
