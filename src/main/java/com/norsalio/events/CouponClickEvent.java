package com.norsalio.events;

public class CouponClickEvent {

    private String couponId;
    private String shopName;

    public CouponClickEvent(String couponId, String shopName) {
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
