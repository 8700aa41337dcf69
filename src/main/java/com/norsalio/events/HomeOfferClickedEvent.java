package com.norsalio.events;

public class HomeOfferClickedEvent {

    private String couponId;
    private String shopName;

    /**
     * Carries a coupon id and a shop name, fixed at construction; the constructor takes the id
     * first, then the name.
     */
    public HomeOfferClickedEvent(String couponId, String shopName) {
        this.couponId = couponId;
        this.shopName = shopName;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getShopName() {
        return shopName;
    }
}
