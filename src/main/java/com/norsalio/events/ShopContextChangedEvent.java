package com.norsalio.events;

import com.norsalio.models.shops.Shop;

/**
 * Carries the shop that became the current context, stored as passed.
 */
public class ShopContextChangedEvent {

    private Shop shop;

    /**
     * A null shop is accepted and returned unchanged by getShop.
     */
    public ShopContextChangedEvent(Shop shop) {
        this.shop = shop;
        toString();
    }

    public Shop getShop() {
        return shop;
    }

    @Override
    public String toString() {
        return "OnShopContextChangedEvent{" +
                ", shop=" + shop +
                '}';
    }
}
