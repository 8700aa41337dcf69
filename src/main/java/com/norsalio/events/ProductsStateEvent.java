package com.norsalio.events;

public class ProductsStateEvent {

    public boolean enabled;

    public ProductsStateEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
