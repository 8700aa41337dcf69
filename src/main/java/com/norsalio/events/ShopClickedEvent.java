package com.norsalio.events;

/**
 * Signals a shop click; it does not say which shop.
 */
public class ShopClickedEvent {

    public ShopClickedEvent() {
    }
}
