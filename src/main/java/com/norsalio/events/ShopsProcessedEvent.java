package com.norsalio.events;

/**
 * Both flags are required; unlike PushStatusLoadedEvent, there is no one-argument constructor.
 */
public class ShopsProcessedEvent {

    boolean hasShops;
    boolean refreshing;

    public ShopsProcessedEvent(boolean hasShops, boolean refreshing) {
        this.hasShops = hasShops;
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean hasShops() {
        return hasShops;
    }
}
