/*
 * Wraps one coupon reference, assigned once in the constructor and kept private.
 */
package com.norsalio.events;

import com.norsalio.models.shops.Coupon;

public class CouponContextChangedEvent {

    private Coupon coupon;

    public CouponContextChangedEvent(Coupon coupon) {
        this.coupon = coupon;
    }
}
