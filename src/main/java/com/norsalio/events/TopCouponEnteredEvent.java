package com.norsalio.events;

import com.norsalio.models.shops.Coupon;

/**
 * Carries the top coupon that was entered, stored as passed with no null check.
 */
public class TopCouponEnteredEvent {

    private Coupon coupon;

    public TopCouponEnteredEvent(Coupon coupon) {
        this.coupon = coupon;
    }

    public Coupon getCoupon() {
        return coupon;
    }
}
