/*
 * Carries one shop name that is set in the constructor and has no setter.
 */
package com.norsalio.events;

public class NewspaperShopOpenedEvent {

    private String shopName;

    public NewspaperShopOpenedEvent(String shopName) {
        this.shopName = shopName;
    }

    public String getShopName() {
        return shopName;
    }
}
