/*
 * Carries one Coupon, set once by the constructor and read back through getCoupon.
 */
package com.norsalio.events;

import com.norsalio.models.shops.Coupon;

public class CouponEnteredEvent  {

    private Coupon coupon;

    public CouponEnteredEvent(Coupon coupon) {
        this.coupon = coupon;
    }

    public Coupon getCoupon() {
        return coupon;
    }

}
