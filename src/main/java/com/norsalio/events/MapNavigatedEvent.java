package com.norsalio.events;

import com.norsalio.models.shops.Shop;

/**
 * Signals navigation on the map; getShop and toString both read the shop field.
 */
public class MapNavigatedEvent {


    private Shop shop;

    public MapNavigatedEvent() {

    }

    public Shop getShop() {
        return this.shop;
    }

    @Override
    public String toString() {
        return "OnMapNavigatedEvent{" +
                "shop=" + shop +
                '}';
    }
}
