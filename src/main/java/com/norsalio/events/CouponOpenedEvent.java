package com.norsalio.events;

import com.norsalio.models.shops.Coupon;

/**
 * Holds one coupon reference, stored privately by the constructor without copying.
 */
public class CouponOpenedEvent {

    private Coupon coupon;

    public CouponOpenedEvent(Coupon coupon) {
        this.coupon = coupon;
    }
}
