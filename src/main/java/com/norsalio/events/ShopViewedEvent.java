package com.norsalio.events;

/**
 * Records the numeric id of a viewed shop.
 */
public class ShopViewedEvent {

    private int shopId;

    public ShopViewedEvent(int shopId) {
        this.shopId = shopId;
    }

    public int getShopId() {
        return shopId;
    }

    @Override
    public String toString() {
        // The id is printed under the key id, e.g. id=42.
        return "OnShopViewedEvent{" +
                "id=" + shopId +
                '}';
    }
}
