package com.norsalio.events;

import com.norsalio.models.shops.Coupon;

/**
 * Wraps one coupon reference, set once in the constructor and kept private.
 */
public class CouponClickedEvent {

    private Coupon coupon;

    public CouponClickedEvent(Coupon coupon) {
        this.coupon = coupon;
    }
}
