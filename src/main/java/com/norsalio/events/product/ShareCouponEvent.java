/*
 * Pairs a shop name with a coupon id. Both are set in the constructor, and neither has a setter.
 */
package com.norsalio.events.product;

public class ShareCouponEvent {

    private String shopName;
    private String couponId;

    public ShareCouponEvent(String shopName, String couponId) {
        this.shopName = shopName;
        this.couponId = couponId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getCouponId() {
        return couponId;
    }
}
