package com.norsalio.events;

import com.norsalio.models.shops.Coupon;

/**
 * Event carrying one coupon, held by reference without copying.
 */
public class CouponEvent2  {

    private Coupon coupon;

    public CouponEvent2(Coupon coupon) {
        this.coupon = coupon;
    }

    public Coupon getCoupon() {
        return coupon;
    }

}
