/*
 * Carries a single shop name string that is set once and returned unchanged.
 */
package com.norsalio.events;

public class ShopFromNewspapersEvent {

    private String shopName;

    public ShopFromNewspapersEvent(String shopName) {
        this.shopName = shopName;
    }

    public String getShopName() {
        return shopName;
    }
}
