package com.norsalio.events.product;

/**
 * Shop name and whether its link is an affiliate one, fixed at construction; the shop name may be null.
 */
public class ShopOutEvent {

    private String shopName;
    private boolean affiliate;

    public ShopOutEvent(String shopName, boolean affiliate) {
        this.shopName = shopName;
        this.affiliate = affiliate;
    }

    public boolean isAffiliate() {
        return affiliate;
    }

    public String getShopName() {
        return shopName;
    }
}
